/*
 * Parses a user-info response into a PostResult. result and message become its code and message,
 * user_type becomes its id, an optional profile object becomes a Master, and an optional info
 * object becomes a LevelInfo whose item list holds CertificationItems. parse forwards to
 * parseUserInfo.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.PostResult;
import com.evlarix.bsbdj.entity.LevelInfo;
import com.evlarix.bsbdj.entity.Master;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseUserInfo(in);
    }

    public PostResult parseUserInfo(String in) throws JSONException {
        PostResult r = new PostResult();
        JSONObject json = new JSONObject(in);
        // A missing result code reads as 0.
        r.setCode(json.optInt("result"));
        r.setMessage(json.optString("message"));
        // user_type is read with optString, so a numeric value is kept as its text form.
        r.setId(json.optString("user_type"));
        // The profile is attached only when it is a JSON object, and only nickname and avatar are
        // copied.
        if (json.optJSONObject("profile") != null) {
            JSONObject pjson = json.optJSONObject("profile");
            Master m = new Master();
            m.setNickname(pjson.optString("nickname"));
            m.setAvatar(pjson.optString("avatar"));
            r.setPost(m);
        }
        // Any "info" key sets an author LevelInfo. Its item list is filled only when "items" is
        // an array.
        if (json.has("info")) {
            JSONObject object = json.optJSONObject("info");
            LevelInfo author = new LevelInfo();
            if (object.optJSONArray("items") != null) {
                JSONArray itemArray = object.optJSONArray("items");
                ArrayList<LevelInfo.CertificationItem> items = new ArrayList<>();
                // Items keep their source order. exp, credit and next_level_distance stay strings,
                // while exp_at_this_level and exp_level_length are ints that default to 0.
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject item = itemArray.optJSONObject(i);
                    LevelInfo.CertificationItem item1 = new LevelInfo.CertificationItem();
                    item1.setName(item.optString("name"));
                    item1.setUri(item.optString("uri"));
                    item1.setExp(item.optString("exp"));
                    item1.setCredit(item.optString("credit"));
                    item1.setLevelName(item.optString("level_name"));
                    item1.setNextLevelDistance(item.optString("next_level_distance"));
                    item1.setExpAtThisLevel(item.optInt("exp_at_this_level"));
                    item1.setExpLevelLength(item.optInt("exp_level_length"));
                    items.add(item1);
                }
                author.setItems(items);
            }
            r.setAuthor(author);
        }
        return r;
    }
}
