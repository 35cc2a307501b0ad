package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** An order's status, shown price text and amount (sent in hundredths, kept in whole units). */
public class OrderInfoParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        OrderInfo info = new OrderInfo();
        info.setStatus(o.optInt("status"));
        info.setPriceText(o.optString("price_text"));
        info.setPayValue(o.optInt("price") / 100.0);
        return info;
    }
}
