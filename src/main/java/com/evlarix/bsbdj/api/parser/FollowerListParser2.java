/*
 * Reads a follower page from JSON into a FollowerList: a total count, a uri, and each user reduced
 * to a string map of avatar and is_follow. A JSONException is caught inside parseFollowers, so
 * malformed JSON gives back a FollowerList instead of an exception.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.FollowerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerListParser2 extends JsonParser {
    @Override
    public Object parse(String in) {
        return parseFollowers(in);
    }

    public FollowerList parseFollowers(String in) {
        FollowerList fl = new FollowerList();
        // If the string is not valid JSON, the empty catch below returns fl with no fields set and
        // no user list.
        try {
            JSONObject json = new JSONObject(in);
            fl.setTotalNumber(json.optInt("total_number"));
            fl.setUri(json.optString("uri"));
            JSONArray users = json.optJSONArray("users");
            List<Map<String, String>> userlist = new ArrayList<>();
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject jo = users.optJSONObject(i);
                    // Array slots that are not JSON objects are skipped, so the user list can be
                    // shorter than users.length().
                    if (jo != null) {
                        Map<String, String> user = new HashMap<>();
                        user.put("avatar", jo.optString("avatar"));
                        // is_follow is stored as text: 1 becomes "1", and a missing or non-numeric
                        // value becomes "0".
                        user.put("is_follow", jo.optInt("is_follow") + "");
                        userlist.add(user);
                    }
                }
            }
            // setUsers gets a list even when users is absent, and in that case the list is empty.
            fl.setUsers(userlist);

        } catch (JSONException e) {

        }
        return fl;
    }
}
