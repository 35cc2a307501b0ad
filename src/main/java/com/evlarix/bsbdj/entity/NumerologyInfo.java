package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.io.Serializable;

public class NumerologyInfo implements ApiEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private Fate user;
    private Fate partner;
    private String key;
    private String keyDescn;
    private int relationshipInt;
    private String relationshipDescn;
    private String relationshipSlogan;
    private String jiXing;
    private String jiXingDescn;
    private int score;
    private String impactDesc;
    private String impactInfo;
    private String relationDesc;
    private String relationInfo;

    public Fate getUser() {
        return user;
    }

    public void setUser(Fate user) {
        this.user = user;
    }

    public Fate getPartner() {
        return partner;
    }

    public void setPartner(Fate partner) {
        this.partner = partner;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyDescn() {
        return keyDescn;
    }

    public void setKeyDescn(String keyDescn) {
        this.keyDescn = keyDescn;
    }

    public int getRelationshipInt() {
        return relationshipInt;
    }

    public void setRelationshipInt(int relationshipInt) {
        this.relationshipInt = relationshipInt;
    }

    public String getRelationshipDescn() {
        return relationshipDescn;
    }

    public void setRelationshipDescn(String relationshipDescn) {
        this.relationshipDescn = relationshipDescn;
    }

    public String getRelationshipSlogan() {
        return relationshipSlogan;
    }

    public void setRelationshipSlogan(String relationshipSlogan) {
        this.relationshipSlogan = relationshipSlogan;
    }

    public String getJiXing() {
        return jiXing;
    }

    public void setJiXing(String jiXing) {
        this.jiXing = jiXing;
    }

    public String getJiXingDescn() {
        return jiXingDescn;
    }

    public void setJiXingDescn(String jiXingDescn) {
        this.jiXingDescn = jiXingDescn;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getImpactDesc() {
        return impactDesc;
    }

    public void setImpactDesc(String impactDesc) {
        this.impactDesc = impactDesc;
    }

    public String getImpactInfo() {
        return impactInfo;
    }

    public void setImpactInfo(String impactInfo) {
        this.impactInfo = impactInfo;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public String getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(String relationInfo) {
        this.relationInfo = relationInfo;
    }

    /** The fate of the friend the reading is about. */
    public Fate getContactNumerology() {
        return partner;
    }

    /** The user's own fate. */
    public Fate getUserNumerology() {
        return user;
    }
}
