package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.CouponItem;
import com.evlarix.bsbdj.entity.FilterGroup;
import com.evlarix.bsbdj.entity.SpecData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The spec filters of a category: {"groups": [{"name", "multi", "conditions": ["6寸", ...]}]}. */
public class SpecFilterParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        SpecData out = new SpecData();
        ArrayList<FilterGroup> groups = new ArrayList<>();
        JSONArray a = new JSONObject(in).optJSONArray("groups");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            FilterGroup group = new FilterGroup();
            group.setName(o.optString("name"));
            ArrayList<CouponItem> conditions = new ArrayList<>();
            JSONArray c = o.optJSONArray("conditions");
            for (int j = 0; c != null && j < c.length(); j++) {
                CouponItem condition = new CouponItem();
                condition.setName(c.getString(j));
                condition.setGroupName(group.getName());
                condition.setMultiSelect(o.optInt("multi") == 1);
                conditions.add(condition);
            }
            group.setConditions(conditions);
            groups.add(group);
        }
        out.setGroups(groups);
        return out;
    }
}
