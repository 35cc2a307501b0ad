/*
 * Parses a user's coupons from an "items" array into a CouponList. parseUserCouponList walks the
 * array and hands each element to parseCoupon, which maps a single coupon object and can also be
 * called on its own.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponListParser extends JsonParser {
	@Override
	public Object parse(String json) throws JSONException {
		return parseUserCouponList(json);
	}
	
	public CouponList parseUserCouponList(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		JSONArray dataList = result.optJSONArray("items");
		CouponList list = new CouponList();
		// A missing or non-array "items" returns an empty CouponList.
		if(dataList != null) {
			ArrayList<Coupon> coupons = new ArrayList<Coupon>();
			for(int i=0; i < dataList.length(); i++) {
				JSONObject couponObj = dataList.optJSONObject(i);
				coupons.add(parseCoupon(couponObj));
			}
			list.setCoupons(coupons);
		}
		return list;
	}
	
	public Coupon parseCoupon(JSONObject result) {
		Coupon coupon = new Coupon();
		// A null object, which optJSONObject returns for a non-object array element, yields a
		// Coupon with no fields set.
		if(result == null)
			return coupon;
		coupon.setId(result.optInt("id"));
		coupon.setName(result.optString("name"));
		coupon.setValue(result.optDouble("value"));
		coupon.setCreateOn(result.optString("createOn"));
		coupon.setExpire(result.optInt("expire"));
		coupon.setExpireOn(result.optString("expireOn"));
		coupon.setScope(result.optString("scope"));
		coupon.setUri(result.optString("uri"));
		// disabled and exclusive are true only for the integer 1. minCharge defaults to 0, while
		// an absent value stays NaN.
		coupon.setDisabled(result.optInt("disable") == 1);
        coupon.setUseStatus(result.optInt("useStatus"));
        coupon.setMinCharge(result.optDouble("minCharge", 0));
        coupon.setExclusive(result.optInt("exclusive") == 1);
        coupon.setR(result.optString("r"));
		return coupon;
	}
}
