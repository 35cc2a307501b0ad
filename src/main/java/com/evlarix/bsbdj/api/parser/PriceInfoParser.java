/*
 * Parses a price-selection JSON object into a ChannelSelection: uri becomes its name, the prices
 * array its items and the senior array its other items. Both arrays go through parsePriceArray,
 * which turns each entry into a PriceItem tagged with its position.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ChannelSelection;
import com.evlarix.bsbdj.entity.PriceItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfoParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parsePriceInfo(in);
    }

    public ChannelSelection parsePriceInfo(String in) throws JSONException {
        ChannelSelection selection = new ChannelSelection();
        JSONObject json = new JSONObject(in);
        selection.setName(json.optString("uri"));
        // has() only checks that the key exists, and parsePriceArray then expects the value to be
        // an array.
        if (json.has("prices")) {
            selection.setItems(parsePriceArray(json, "prices"));
        }
        if (json.has("senior")) {
            selection.setOtherItems(parsePriceArray(json, "senior"));
        }
        return selection;
    }

    private ArrayList<PriceItem> parsePriceArray(JSONObject json, String key) {
        ArrayList<PriceItem> priceItems = new ArrayList<>();
        JSONArray priceArray = json.optJSONArray(key);
        for (int j = 0; j < priceArray.length(); j++) {
            PriceItem pi = new PriceItem();
            JSONObject priceObject = priceArray.optJSONObject(j);
            // The index records the position in the source array. For example, the third price
            // gets index 2.
            pi.setIndex(j);
            // optDouble has no explicit default here, so a missing price reads as NaN.
            pi.setPrice(priceObject.optDouble("price"));
            // is_default and is_recommend are true only for the value 1.
            pi.setDefault(priceObject.optInt("is_default") == 1);
            pi.setRecommend(priceObject.optInt("is_recommend") == 1);
            pi.setAnswerNumber(priceObject.optInt("answer_number"));
            pi.setCouponId(priceObject.optString("coupon_id"));
            pi.setExplain(priceObject.optString("explain"));
            priceItems.add(pi);
        }
        return priceItems;
    }
}
