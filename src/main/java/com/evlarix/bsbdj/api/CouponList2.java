package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Coupon;
import java.util.ArrayList;

/**
 * The coupons that an order may use, with the tip shown above them.
 */
public class CouponList2 implements ApiEntity {
    private String tip;
    private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void addCoupon(Coupon coupon) {
        coupons.add(coupon);
    }
}
