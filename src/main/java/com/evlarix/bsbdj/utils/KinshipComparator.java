/*
 * Ranks birthday entries by the relationship term found in each name, so names holding
 * higher-weight terms sort first. The constructors fill termGroups in a fixed order chosen by
 * mode, then buildWeights gives each group a weight equal to its distance from the end of that
 * list. compare finds the first group with a term contained in each name and subtracts the two
 * weights; names matching no group weigh 0 and sort last. Mode 0 puts family terms ahead of
 * siblings and other terms; mode 1 drops the family groups, appends manager and prefix groups, and
 * weighs any name longer than five characters as 0.
 */
package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.entity.BirthdayEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class KinshipComparator implements Comparator {

    /**
     * Any value other than 0 or 1 registers only the shared groups that both modes use.
     */
    private int mode = 0;//0：包含家庭称呼 1：不含家庭称呼，另含经理及前缀
    /**
     * 爸爸相关的称呼
     */
    private String[] fatherTerms = {"爸", "爹", "老豆"};

    /**
     * 妈妈相关的称呼
     */
    private String[] motherTerms = {"妈"};

    /**
     * 老公相关的称呼
     */
    private String[] husbandTerms = {"老公"};


    /**
     * 老婆相关的称呼
     */
    private String[] wifeTerms = {"老婆", "媳妇"};


    /**
     * 儿子相关的称呼
     */
    private String[] childTerms = {"儿子", "仔"};


    /**
     * 女儿相关的称呼
     */
    private String[] daughterTerms = {"女儿", "女"};

    /**
     * 爷爷相关的称呼
     */
    private String[] grandfatherTerms = {"爷"};

    /**
     * 奶奶相关的称呼
     */
    private String[] grandmotherTerms = {"奶"};

    /**
     * 公公相关的称呼
     */
    private String[] maleGrandTerms = {"公"};

    /**
     * 婆婆相关的称呼
     */
    private String[] motherInLawTerms = {"婆","姥"};

    /**
     * 哥哥相关的称呼
     */
    private String[] elderBrotherTerms = {"哥"};

    /**
     * 姐姐相关的称呼
     */
    private String[] elderSisterTerms = {"姐"};

    /**
     * 弟弟相关的称呼
     */
    private String[] youngerBrotherTerms = {"弟"};

    /**
     * 妹妹相关的称呼
     */
    private String[] youngerSisterTerms = {"妹"};

    /**
     * 孙子相关的称呼
     */
    private String[] grandsonTerms = {"孙"};

    /**
     * 亲爱的、宝贝等
     */
    private String[] endearmentTerms = {"宝贝","爱","亲"};

    /**
     * 姨
     */
    private String[] auntTerms = {"姨"};

    /**
     * 伯
     */
    private String[] uncleTerms = {"伯"};

    /**
     * 叔
     */
    private String[] youngerUncleTerms = {"叔"};

    /**
     * 婶
     */
    private String[] marryTerms = {"婶"};

    /**
     * 舅
     */
    private String[] maternalUncleTerms = {"舅"};

    /**
     * 姑
     */
    private String[] auntByFatherTerms = {"姑"};

    /**
     * 客户
     */
    private String[] clientTerms = {"客","户"};

    /**
     * 导师
     */
    private String[] mentorTerms = {"师","长"};

    /**
     * 经理
     */
    private String[] managerTerms = {"经理"};

    /**
     * 前缀
     */
    private String[] prefixTerms = {"小", "大","阿","啊"};

    /**
     * 用于排序，该称呼在第几个位置
     */
    private ArrayList<String[]> termGroups = new ArrayList<>();

    /**
     * 用于计算该组称呼的权重
     */
    private HashMap<String[], Integer> termWeights;

    /**
     * mode must be set before registerGroups runs, because that method reads it to choose which
     * groups to add.
     */
    public KinshipComparator(int mode) {
        this.mode = mode;
        if (termWeights == null) {
            termWeights = new HashMap<>();
        }
        registerGroups();
        buildWeights();
    }

    /**
     * Leaves mode at 0, so the family groups are registered.
     */
    public KinshipComparator() {
        if (termWeights == null) {
            termWeights = new HashMap<>();
        }
        registerGroups();
        buildWeights();
    }

    private void registerGroups() {
        // 通用家庭成员称呼的权重排在其他名称的权重前面例如爸爸妈妈老公老婆姥爷的都排在其他的前面
        if(mode==0){
            termGroups.add(fatherTerms);
            termGroups.add(motherTerms);
            termGroups.add(husbandTerms);
            termGroups.add(wifeTerms);
            termGroups.add(childTerms);
            termGroups.add(daughterTerms);
            termGroups.add(grandfatherTerms);
            termGroups.add(grandmotherTerms);
            termGroups.add(maleGrandTerms);
            termGroups.add(motherInLawTerms);
            termGroups.add(grandsonTerms);
        }


        // 以下称呼按添加顺序依次递减权重
        termGroups.add(elderBrotherTerms);
        termGroups.add(elderSisterTerms);
        termGroups.add(youngerBrotherTerms);
        termGroups.add(youngerSisterTerms);
        termGroups.add(endearmentTerms);
        termGroups.add(auntTerms);
        termGroups.add(uncleTerms);
        termGroups.add(youngerUncleTerms);
        termGroups.add(marryTerms);
        termGroups.add(maternalUncleTerms);
        termGroups.add(auntByFatherTerms);
        termGroups.add(clientTerms);
        termGroups.add(mentorTerms);
        // Added last, so in mode 1 the manager group weighs 2 and the prefix group 1.
        if(mode==1){
            termGroups.add(managerTerms);
            termGroups.add(prefixTerms);
        }

    }

    /**
     * Mode 0 registers 24 groups, giving the father group 24 and the mentor group 1; mode 1
     * registers 15, giving the elder-brother group 15. The map is keyed by array identity, which
     * works because lookups pass back the same array instances stored in termGroups.
     */
    public void buildWeights() {
        // 按照遍历的顺序比较，如果第一个对象有包含termGroups中的每一个部分出现在第二个对象前面则返回-1，即默认第一个比较小
        // 给每个称呼组定权重
        for (int i = 0; i < termGroups.size(); i++) {
            String[] groups = termGroups.get(i);
            termWeights.put(groups, termGroups.size() - i);
        }
    }

    /**
     * Returns weight2 - weight1, so the higher weight sorts earlier. In mode 0 a name with 爸
     * (weight 24) against one with 哥 (weight 13) gives 13 - 24 = -11, placing the first name
     * ahead.
     */
    public int compareRelation(BirthdayEntry o1, BirthdayEntry o2) {
        String[] t1 = findTermGroup(o1.getName());
        String[] t2 = findTermGroup(o2.getName());

        int weight1 = 0;
        // In mode 1 a name longer than five characters weighs 0 whatever terms it contains.
        if (mode == 1 && o1.getName().length()>5) {
            weight1 = 0;
        } else {
            // A name matching no group yields a null key; HashMap.get(null) returns null here, so
            // the weight is 0.
            weight1 = termWeights.get(t1) != null ? termWeights.get(t1).intValue() : 0;
        }
        int weight2 = 0;
        if (mode == 1 && o2.getName().length()>5) {
            weight2 = 0;
        } else {
            weight2 = termWeights.get(t2) != null ? termWeights.get(t2).intValue() : 0;
        }

        return weight2 - weight1;
    }

    /**
     * Scans groups in registration order and returns the first one holding any term contained in
     * termName, so order settles overlaps: in mode 0, 姥爷 matches the 爷 group, which is registered
     * before the group holding 姥. Returns null when nothing matches.
     */
    public String[] findTermGroup(String termName) {
        String[] groupResult = null;
        for (String[] group : termGroups) {
            for (String name : group) {
                if (termName.contains(name)) {
                    groupResult = group;
                    return groupResult;
                }
            }
        }

        return null;
    }

    @Override
    public int compare(Object objectL, Object objectR) {
        BirthdayEntry t1 = (BirthdayEntry) objectL;
        BirthdayEntry t2 = (BirthdayEntry) objectR;
        return compareRelation(t1,t2);
    }
}
