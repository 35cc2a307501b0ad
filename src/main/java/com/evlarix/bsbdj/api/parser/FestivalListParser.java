package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CategoryListResult;
import com.evlarix.bsbdj.entity.FestivalItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The coming festivals: {"items": [{"title", "date", "img", "count" (days to go), "uri"}]}. */
public class FestivalListParser extends JsonParser<CategoryListResult> {
    @Override
    public CategoryListResult parse(String json) throws JSONException {
        CategoryListResult r = new CategoryListResult();
        ArrayList<FestivalItem> list = new ArrayList<FestivalItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            FestivalItem f = new FestivalItem();
            f.setTitle(o.optString("title"));
            f.setDate(o.optString("date"));
            f.setImageUrl(o.optString("img"));
            f.setCount(o.optInt("count"));
            f.setUri(o.optString("uri"));
            list.add(f);
        }
        r.setItems(list);
        return r;
    }
}
