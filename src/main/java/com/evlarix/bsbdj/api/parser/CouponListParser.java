/*
 * Maps the "items" array of a JSON object to Coupon entries in a CouponList. parse hands off to
 * parseCouponList.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListParser extends JsonParser {
	@Override
	public Object parse(String json) throws JSONException {
		return parseCouponList(json);
	}

	public CouponList parseCouponList(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		CouponList list = new CouponList();
		JSONArray dataList = result.optJSONArray("items");
		// A missing or non-array "items" returns an empty CouponList rather than throwing.
		if(dataList == null)
			return list;
		ArrayList<Coupon> coupons = new ArrayList<Coupon>();
		for(int i=0; i < dataList.length(); i++) {
			JSONObject data = dataList.optJSONObject(i);
			Coupon item = new Coupon();
			item.setId(data.optInt("couponId"));
			// optDouble gives NaN for an absent value or minCharge, since no default is passed.
			// exclusive is true only for the integer 1.
			item.setValue(data.optDouble("value"));
			item.setExclusive(data.optInt("exclusive") == 1);
            item.setMinCharge(data.optDouble("minCharge"));
			item.setTitle(data.optString("name"));
			item.setInfo(data.optString("info"));
			item.setExpireOn(data.optString("expiredAt"));
			// Every parsed coupon starts selected, which keeps it out of
			// CouponList.getAvailableCoupons.
			item.setSelected(true);
			coupons.add(item);
		}
		list.setCoupons(coupons);
		return list;
	}
}
