package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.GoodsItem;
import com.evlarix.bsbdj.entity.GoodsPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of found goods: {"items": [{"id", "name", "img", "cover", "price", "leftInfo",
 * "rightInfo", "url", "intro"}]}.
 */
public class GoodsPageParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        GoodsPage out = new GoodsPage();
        ArrayList<GoodsItem> items = new ArrayList<>();
        JSONArray a = new JSONObject(in).optJSONArray("items");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            GoodsItem item = new GoodsItem();
            item.setId(o.optString("id"));
            item.setName(o.optString("name"));
            item.setImage(o.optString("img"));
            item.setCover(o.optString("cover"));
            item.setPrice(o.optDouble("price", 0));
            item.setLeftInfo(o.optString("leftInfo"));
            item.setRightInfo(o.optString("rightInfo"));
            item.setUrl(o.optString("url"));
            item.setIntro(o.optString("intro"));
            items.add(item);
        }
        out.setItems(items);
        return out;
    }
}
