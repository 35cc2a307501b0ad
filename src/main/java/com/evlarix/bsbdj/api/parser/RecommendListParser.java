package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.PageResult;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * People recommended for the birthday book: {"items": [{"id", "name", "gender", "avatar",
 * "birth_y", "birth_m", "birth_d", "birth_is_lunar", "reason"}]}.
 */
public class RecommendListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseRecommends(json);
    }

    public PageResult parseRecommends(String json) throws JSONException {
        PageResult result = new PageResult();
        ArrayList<UserProfile> list = new ArrayList<UserProfile>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            UserProfile p = new UserProfile();
            p.setId(o.optString("id"));
            p.setName(o.optString("name"));
            p.setGender(o.optInt("gender"));
            p.setAvatar(o.optString("avatar"));
            p.setBirthYear(o.optInt("birth_y"));
            p.setBirthMonth(o.optInt("birth_m"));
            p.setBirthDay(o.optInt("birth_d"));
            p.setBirthIsLunar(o.optInt("birth_is_lunar"));
            p.setReason(o.optString("reason"));
            list.add(p);
        }
        result.setItems(list);
        return result;
    }
}
