package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.MatchResult;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contacts that matched a user: {"items": [{"id" (the contact's match id as sent), "uid",
 * "nickname", "remark"}]}. Contacts without a match are not listed.
 */
public class MatchResultParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseMatches(json);
    }

    public MatchResult parseMatches(String json) throws JSONException {
        MatchResult result = new MatchResult();
        HashMap<Long, UserProfile> profiles = new HashMap<Long, UserProfile>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            UserProfile p = new UserProfile();
            p.setMatchId(o.optLong("id"));
            p.setUserId(o.optString("uid"));
            p.setNickname(o.optString("nickname"));
            p.setRemark(o.optString("remark"));
            profiles.put(p.getMatchId(), p);
        }
        result.setProfiles(profiles);
        return result;
    }
}
