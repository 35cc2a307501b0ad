package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.CouponItem;
import com.evlarix.bsbdj.entity.FilterResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sort tabs of a goods search: {"items": [{"name", "sort", "value", "order"}]}; order 1 sorts
 * up and 0 down (a tab with either can be flipped), any other order has no direction.
 */
public class SearchSortParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        FilterResponse out = new FilterResponse();
        ArrayList<CouponItem> items = new ArrayList<>();
        JSONArray a = new JSONObject(in).optJSONArray("items");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            CouponItem item = new CouponItem();
            item.setName(o.optString("name"));
            item.setSort(o.optInt("sort"));
            item.setValue(o.optInt("value"));
            item.setOrder(o.optInt("order", -1));
            items.add(item);
        }
        out.setItems(items);
        return out;
    }
}
