/*
 * Builds a DeliveryFee from a JSON object string, turning each entry of its items array into a
 * DeliveryItem with fare, tips and delivery method. parse simply forwards to parseDeliveryFee.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.DeliveryFee;
import com.evlarix.bsbdj.entity.DeliveryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryFeeParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseDeliveryFee(in);
    }

    public DeliveryFee parseDeliveryFee(String in) throws JSONException {
		JSONObject json = new JSONObject(in);
		DeliveryFee fee = new DeliveryFee();
		JSONArray items = json.optJSONArray("items");
		// With no items array the fee is returned with its item list left unset, not given an
		// empty list.
		if (items != null) {
			ArrayList<DeliveryItem> it = new ArrayList<>();
			for (int i = 0; i < items.length(); i++) {
				DeliveryItem item = new DeliveryItem();
				JSONObject jb = items.optJSONObject(i);
				// The explicit default makes a missing fare read as 0; deliverMethod also falls
				// back to 0 through optInt.
				item.setFare(jb.optDouble("fare", 0));
				item.setTips(jb.optString("tips"));
				item.setDeliverMethod(jb.optInt("deliverMethod"));
				it.add(item);
			}
			fee.setItems(it);
		}
		return fee;
    }
}
