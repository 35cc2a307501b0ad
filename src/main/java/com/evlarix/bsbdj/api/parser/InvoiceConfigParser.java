package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.DeliveryFee;
import com.evlarix.bsbdj.entity.DeliveryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The invoice kinds a product offers: {"items": [{"kind", "rate", "description"}]}. Kinds 1 and 2
 * are paper invoices (2 sent to an address), 3 an electronic one; rate is the tax rate added.
 */
public class InvoiceConfigParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        JSONObject json = new JSONObject(in);
        DeliveryFee config = new DeliveryFee();
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            ArrayList<DeliveryItem> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                DeliveryItem item = new DeliveryItem();
                item.setKind(o.optInt("kind"));
                item.setType(o.optInt("kind") == 2 ? 2 : 1);
                item.setRate(o.optDouble("rate", 0));
                item.setDescription(o.optString("description"));
                list.add(item);
            }
            config.setItems(list);
        }
        return config;
    }
}
