/*
 * Parses a JSON object into a CouponList holding an optional availability flag and Coupons built
 * from the coupons array, each with values, dates, flags, limits and the raw r field; parse
 * delegates to parseCoupons.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Coupon;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponPageParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseCoupons(result);
    }

    public CouponList parseCoupons(String result) throws JSONException {
        JSONObject j = new JSONObject(result);
        CouponList cl = new CouponList();
        // Set only when the key is present, otherwise CouponList keeps its own default; only the
        // value 1 counts as available.
        if(j.has("canUseCoupon"))
            cl.setAvailable(j.optInt("canUseCoupon") == 1);
        JSONArray items = j.optJSONArray("coupons");
        if(items != null){
            ArrayList<Coupon> coupons = new  ArrayList<>();
            for(int i = 0; i < items.length(); i++){
                // optJSONObject gives null for non-object elements and parseCoupon turns that into
                // an empty Coupon, so the list length always matches the array length.
                coupons.add(parseCoupon(items.optJSONObject(i)));
            }
            cl.setCoupons(coupons);
        }
        return cl;
    }

    public Coupon parseCoupon(JSONObject j){
        Coupon coupon = new Coupon();
        if(j == null) return coupon;

        coupon.setId(j.optInt("id"));
        coupon.setName(j.optString("name"));
        coupon.setValue(j.optDouble("value"));
        coupon.setValidValue(j.optDouble("validValue"));
        coupon.setCreateOn(j.optString("createOn"));
        coupon.setExpire(j.optInt("expire"));
        coupon.setExpireOn(j.optString("expireOn"));
        coupon.setScope(j.optString("scope"));
        coupon.setUri(j.optString("uri"));
        // Integer flags map to booleans by equality with 1, so 0, 2 or a missing key all become
        // false.
        coupon.setDisabled(j.optInt("disable") == 1);
        coupon.setUseStatus(j.optInt("useStatus"));
        // A missing minCharge defaults to 0, unlike value and validValue, where optDouble without
        // a fallback yields NaN.
        coupon.setMinCharge(j.optDouble("minCharge", 0f));
        coupon.setExclusive(j.optInt("exclusive") == 1);

        coupon.setRaw(j.optString("r"));

        return coupon;
    }
}
