/*
 * Serializable holder for a coupon list and an availability flag, returned by the coupon parsers
 * in this package.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiEntity;
import com.evlarix.bsbdj.entity.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements ApiEntity, Serializable {
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

    public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Builds a new list on each call holding only the coupons whose selected flag is false.
	 * CouponListParser marks every coupon selected, so right after that parse this returns an
	 * empty list.
	 */
	public ArrayList<Coupon> getAvailableCoupons() {
		ArrayList<Coupon> availableCoupons = new ArrayList<Coupon>();
		for(Coupon coupon: coupons) {
			if(!coupon.isSelected())
				availableCoupons.add(coupon);
		}
		return availableCoupons;
	}

	private boolean available = true;

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
