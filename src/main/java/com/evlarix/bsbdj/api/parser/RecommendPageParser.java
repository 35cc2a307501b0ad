package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.RecommendItem;
import com.evlarix.bsbdj.entity.RecommendPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of recommended goods: {"items": [{"title", "img", "mask", "link", "price", "priceText",
 * "oriPrice"}], "recommendId"}; recommendId asks for the page after it.
 */
public class RecommendPageParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        JSONObject json = new JSONObject(in);
        RecommendPage page = new RecommendPage();
        ArrayList<RecommendItem> items = new ArrayList<>();
        JSONArray a = json.optJSONArray("items");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            RecommendItem item = new RecommendItem();
            item.setTitle(o.optString("title"));
            item.setImageUrl(o.optString("img"));
            item.setMaskUrl(o.optString("mask"));
            item.setLink(o.optString("link"));
            item.setPrice(o.optDouble("price", 0));
            item.setPriceText(o.optString("priceText"));
            item.setOriginalPrice(o.optDouble("oriPrice", 0));
            items.add(item);
        }
        page.setItems(items);
        page.setNextRecommendId(json.optString("recommendId"));
        return page;
    }
}
