/*
 * Parses a grouped list response into a GroupListResult. Each element of "items" becomes a Group
 * with its name, its image and its "data" array copied as a list of strings. Groups keep the order
 * of the array.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.GroupListResult;
import com.evlarix.bsbdj.entity.Group;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListParser extends JsonParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseGroupList(jsonStr);
    }

    /**
     * 解析话题分组列表
     */
    public GroupListResult parseGroupList(String jsonStr) throws JSONException {
        GroupListResult result = new GroupListResult();

        JSONObject obj_all = new JSONObject(jsonStr);
        if (obj_all.has("items")) {

            JSONArray obj = obj_all.optJSONArray("items");
            // An "items" value that is not an array, or has no elements, returns the result
            // without setGroups being called.
            if (obj == null || obj.length() <= 0) {
                return result;
            }
            ArrayList<Group> alGroup = new ArrayList<Group>();

            for (int i = 0; i < obj.length(); i++) {
                Group group = new Group();
                JSONObject jObject = obj.optJSONObject(i);
                group.setName(jObject.optString("name"));
                group.setImage(jObject.optString("image"));
                if (jObject.has("data")) {
                    JSONArray jsonary = jObject.optJSONArray("data");
                    // A missing or empty "data" array leaves the group's data unset instead of
                    // giving it an empty list.
                    if (jsonary != null && jsonary.length() > 0) {
                        ArrayList<String> al_data = new ArrayList<String>();

                        for (int j = 0; j < jsonary.length(); j++) {
                            // optString turns non-string elements into text, so a number 7 is
                            // stored as "7".
                            String data = jsonary.optString(j);
                            al_data.add(data);
                        }

                        group.setData(al_data);
                    }

                }
                alGroup.add(group);
            }
            result.setGroups(alGroup);
        }
        return result;
    }
}
