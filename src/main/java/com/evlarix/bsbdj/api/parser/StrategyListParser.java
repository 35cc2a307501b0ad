package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.GoodsItem;
import com.evlarix.bsbdj.entity.Strategy;
import com.evlarix.bsbdj.entity.StrategyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Gift strategies found by a search ("items": id, title, image_url and their "products").
 */
public class StrategyListParser extends JsonParser<StrategyResponse> {
    @Override
    public StrategyResponse parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        ArrayList<Strategy> strategies = new ArrayList<>();
        JSONArray array = o.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            Strategy s = new Strategy();
            s.setId(jo.optString("id"));
            s.setTitle(jo.optString("title"));
            s.setImageUrl(jo.optString("image_url"));
            ArrayList<GoodsItem> products = new ArrayList<>();
            JSONArray goods = jo.optJSONArray("products");
            for (int j = 0; goods != null && j < goods.length(); j++) {
                JSONObject g = goods.getJSONObject(j);
                GoodsItem item = new GoodsItem();
                item.setId(g.optString("id"));
                item.setName(g.optString("name"));
                item.setImageUrl(g.optString("image_url"));
                item.setCoverUrl(g.optString("cover_url"));
                item.setPrice(g.optDouble("price"));
                item.setUrl(g.optString("url"));
                products.add(item);
            }
            s.setProducts(products);
            strategies.add(s);
        }
        StrategyResponse response = new StrategyResponse();
        response.setStrategies(strategies);
        return response;
    }
}
