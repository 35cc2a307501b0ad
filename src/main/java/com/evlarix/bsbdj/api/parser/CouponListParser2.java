/*
 * Reads a JSON object into a CouponList holding an optional availability flag and the coupons
 * built by parseCoupon from the items array; parse delegates to parseCoupons.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Coupon;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListParser2 extends JsonParser{


    @Override
    public Object parse(String result) throws JSONException {
        return parseCoupons(result);
    }

    public CouponList parseCoupons(String result) throws JSONException {
        JSONObject j = new JSONObject(result);
        CouponList cl = new CouponList();
        // Availability is set only when the key exists, so an absent key leaves CouponList's own
        // default; any value other than 1 means false.
        if(j.has("canUseCoupon"))
            cl.setAvailable(j.optInt("canUseCoupon") == 1);
        JSONArray items = j.optJSONArray("items");
        // Without an items array setCoupons is not called, so the list is not replaced by an empty
        // one.
        if(items != null){
            ArrayList<Coupon> coupons = new  ArrayList<>();
            for(int i = 0; i < items.length(); i++){
                coupons.add(parseCoupon(items.optJSONObject(i)));
            }
            cl.setCoupons(coupons);
        }
        return cl;
    }

    public Coupon parseCoupon(JSONObject j){
        Coupon coupon = new Coupon();

        // A non-object element comes in as null and yields an empty Coupon, keeping list positions
        // aligned with the JSON array.
        if(j == null)
            return coupon;
        coupon.setId(j.optInt("id"));
        coupon.setName(j.optString("name"));
        coupon.setExpireOn(j.optString("expired_at"));
        coupon.setScope(j.optString("description"));
        coupon.setUri(j.optString("uri"));

        return coupon;
    }
}
