package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.FeedListResult;
import com.evlarix.bsbdj.entity.Category2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An "items" array of tabs ({"id", "type", "title"}) as a FeedListResult. */
public class FeedTabsParser extends JsonParser {

    @Override
    public Object parse(String result) throws JSONException {
        FeedListResult tabs = new FeedListResult();
        ArrayList<Category2> list = new ArrayList<>();
        JSONArray items = new JSONObject(result).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject tj = items.optJSONObject(i);
            if (tj == null) continue;
            Category2 tab = new Category2();
            tab.setId(tj.optInt("id"));
            tab.setType(tj.optString("type"));
            tab.setTitle(tj.optString("title"));
            list.add(tab);
        }
        tabs.setItems(list);
        return tabs;
    }
}
