package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CouponBanner;

import java.util.ArrayList;

/** The entrances (image, name, uri) shown at one place in the app. */
public class CouponBannerList implements ApiEntity {
    private ArrayList<CouponBanner> items = new ArrayList<CouponBanner>();

    public ArrayList<CouponBanner> getItems() {
        return items;
    }

    public void setItems(ArrayList<CouponBanner> items) {
        this.items = items;
    }
}
