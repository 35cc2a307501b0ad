/*
 * Parses the "items" array of a JSON object into a CouponList, one Coupon per array element in
 * array order.
 */
package com.evlarix.bsbdj.api;

import java.util.ArrayList;

import com.evlarix.bsbdj.api.CouponList.Coupon;
import com.evlarix.bsbdj.api.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

class CouponParser extends JsonParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseCoupons(response);
	}

	public CouponList parseCoupons(String response) throws JSONException {
		CouponList couponList = new CouponList();

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("items")) {
			JSONArray itemArray = jsonObject.optJSONArray("items");
			// When "items" is missing, not an array or empty, the new CouponList is returned with
			// its initial empty list.
			if (itemArray != null && itemArray.length() > 0) {
				ArrayList<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject itemObject = itemArray.optJSONObject(i);

					// The throwaway CouponList only supplies the enclosing instance that the inner
					// Coupon class requires; coupons are gathered in the local list and attached
					// after the loop.
					Coupon coupon = new CouponList().new Coupon();

					coupon.setCode(itemObject.optString("code"));
					coupon.setAmount(itemObject.optDouble("amount", 0.0));
					// Only an "enable" value of exactly 1 counts as enabled; 0, 2 or a missing key
					// all give false.
					coupon.setEnabled(itemObject.optInt("enable") == 1);
					coupon.setExpiredAt(itemObject.optString("expiredAt"));
					coupon.setLabel(itemObject.optString("label"));

					coupons.add(coupon);
				}
				couponList.setCoupons(coupons);
			}
		}
		
		return couponList;
	}
}
