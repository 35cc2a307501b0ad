/*
 * Builds a UserProfile2 from a JSON object whose fields sit at the top level, not under "data" or
 * "items". Most fields are copied one-to-one, with org.json defaults for missing keys, and string
 * arrays go through parseStringList. The nested sections audio, bottom_buttons,
 * official_certification and reward_rank are parsed only when present. Fields stored as booleans
 * are true only for the value 1.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.entity.Action;
import com.evlarix.bsbdj.entity.AvatarList;
import com.evlarix.bsbdj.entity.LevelInfo;
import com.evlarix.bsbdj.entity.LevelInfo.CertificationItem;
import com.evlarix.bsbdj.entity.LevelInfo.CertificationMark;
import com.evlarix.bsbdj.entity.UserProfile2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileParser3 extends JsonParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseUserProfile(jsonStr);
    }

    /**
     * 解析用户资料
     */
    public UserProfile2 parseUserProfile(String jsonStr) throws JSONException {
        UserProfile2 profile = new UserProfile2();
        // Throws JSONException when jsonStr is not a JSON object.
        JSONObject obj = new JSONObject(jsonStr);

        profile.setId(obj.optString("id"));
        profile.setNickname(obj.optString("nickname"));

        profile.setAge(obj.optInt("age"));
        profile.setGender(obj.optInt("gender"));
        profile.setAstroName(obj.optString("astro_name"));
        profile.setAddress(obj.optString("address"));

        // parseStringList returns an empty list for a missing array, so labels, achievements and
        // badges always receive a list.
        profile.setLabels(parseStringList(obj.optJSONArray("label")));
        profile.setAvatar(obj.optString("avatar"));
        profile.setCredit(obj.optInt("credit"));
        profile.setLevel(obj.optInt("level"));
        profile.setLevelLogo(obj.optString("level_logo"));
        profile.setNextLevelExp(obj.optInt("next_level_exp"));
        profile.setLevelExp(obj.optInt("level_exp"));
        profile.setLevelUpExp(obj.optInt("level_up_exp"));
        profile.setNextLevel(obj.optInt("next_level"));
        profile.setFollowingCnt(obj.optInt("following_cnt"));
        profile.setFollowerCnt(obj.optInt("follower_cnt"));

        profile.setPostCollectionCnt(obj.optInt("post_collection_cnt"));
        profile.setAvatar(obj.optString("avatar"));
        profile.setStatus(obj.optInt("status"));
        profile.setLevelLogo(obj.optString("level_logo"));

        // With the default of 0, a missing show_age key means false.
        profile.setShowAge(obj.optInt("show_age", 0) == 1);
        profile.setAchievements(parseStringList(obj.optJSONArray("achievement")));
        profile.setBadges(parseStringList(obj.optJSONArray("badges")));
        profile.setDefaultNickname(obj.optInt("is_default_nickname") == 1);
        profile.setSignature(obj.optString("signature"));
        profile.setProfession(obj.optString("profession"));
        profile.setFollow(obj.optInt("is_follow") == 1);

        profile.setIsTarotMaster(obj.optInt("is_tarotMaster"));
        profile.setShowEarnings(obj.optInt("show_earnings"));

        profile.setCountryCode(obj.optString("country_code"));
        // era is set only when the key exists, while country_code above becomes "" when missing.
        if (obj.has("era")) {
            profile.setEra(obj.optString("era"));
        }
        // As with parseStringList, a missing identities or backgrounds array gives an empty list,
        // not an unset field.
        JSONArray jsIdentities = obj.optJSONArray("identities");
        List<String> identities = new ArrayList<String>();
        if (jsIdentities != null) {
            for (int i = 0; i < jsIdentities.length(); i++) {
                identities.add(jsIdentities.optString(i));
            }
        }
        profile.setIdentities(identities);
        //个人设置
        profile.setSetAudio(obj.optInt("set_audio"));
        profile.setSetBackgrounds(obj.optInt("set_backgrounds"));
        JSONArray jsBackground = obj.optJSONArray("backgrounds");
        List<String> backgrounds = new ArrayList<String>();
        if (jsBackground != null) {
            for (int i = 0; i < jsBackground.length(); i++) {
                backgrounds.add(jsBackground.optString(i));
            }
        }
        profile.setBackgrounds(backgrounds);
        // This audio section keeps only the URL and duration, fewer fields than the audio block in
        // FeedListParser.
        JSONObject accompany = obj.optJSONObject("audio");
        if (accompany != null) {
            AccompanyRecord ar = new AccompanyRecord();
            ar.setAudioUrl(accompany.optString("audio_url"));
            ar.setAudioMins(accompany.optInt("audio_mins"));
            profile.setAudio(ar);
        }
        // Bottom buttons are set only when the value is an array; an empty array sets an empty
        // action list.
        JSONArray buttonList = obj.optJSONArray("bottom_buttons");
        if (buttonList != null) {
            List<Action> actions = new ArrayList<Action>();
            for (int i = 0; i < buttonList.length(); i++) {
                JSONObject actionJson = buttonList.optJSONObject(i);
                Action action = new Action();
                action.setName(actionJson.optString("name"));
                action.setUri(actionJson.optString("uri"));
                actions.add(action);
            }
            profile.setBottomButtons(actions);
        }

        // Builds a LevelInfo from the certification label, its items and its marks.
        if (obj.has("official_certification")) {
            JSONObject cert = obj.optJSONObject("official_certification");
            LevelInfo level = new LevelInfo();
            level.setLabel(cert.optString("label"));
            JSONArray items = cert.optJSONArray("items");
            ArrayList<CertificationItem> al_items = new ArrayList<CertificationItem>();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    CertificationItem item = new CertificationItem();
                    // getJSONObject throws JSONException for an element that is not an object, and
                    // the exception propagates out of parseUserProfile.
                    JSONObject jo = items.getJSONObject(i);
                    item.setName(jo.optString("name"));
                    item.setUri(jo.optString("uri"));
                    // exp, credit and next_level_distance are kept as strings; a numeric 120
                    // becomes "120".
                    item.setExp(jo.optString("exp"));
                    item.setCredit(jo.optString("credit"));
                    item.setLevelName(jo.optString("level_name"));
                    item.setNextLevelDistance(jo.optString("next_level_distance"));
                    al_items.add(item);
                }
                level.setItems(al_items);
            }
            JSONArray marks = cert.optJSONArray("marks");
            ArrayList<CertificationMark> al_mark = new ArrayList<LevelInfo.CertificationMark>();
            if (marks != null) {
                for (int i = 0; i < marks.length(); i++) {
                    JSONObject jo = marks.getJSONObject(i);
                    CertificationMark mark = new CertificationMark();
                    mark.setId(jo.optInt("id"));
                    mark.setKeyword(jo.optString("keyword"));
                    mark.setCount(jo.optInt("count"));
                    al_mark.add(mark);
                }
                level.setMarks(al_mark);
            }

            profile.setOfficialCertification(level);
        }

        // 打赏排行榜
        if (obj.has("reward_rank")) {
            // The AvatarList is set on the profile whenever the key exists; if the value is not an
            // object, the list stays empty.
            AvatarList list = new AvatarList();
            JSONObject jsRewardRank = obj.optJSONObject("reward_rank");
            if (jsRewardRank != null) {
                list.setRewardCount(jsRewardRank.optInt("reward_count"));
                list.setUri(jsRewardRank.optString("uri"));
                List<String> fans_avatar = new ArrayList<String>();
                JSONArray jsAvatarArr = jsRewardRank.optJSONArray("fans_avatar");
                if (jsAvatarArr != null) {
                    for (int j = 0; j < jsAvatarArr.length(); j++) {
                        fans_avatar.add(jsAvatarArr.optString(j));

                    }
                }

                list.setFansAvatars(fans_avatar);
            }
            profile.setRewardRank(list);
        }

        return profile;
    }


    /**
     * JSONArray 转 ArrayList
     */
    private ArrayList<String> parseStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

}
