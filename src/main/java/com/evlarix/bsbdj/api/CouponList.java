/*
 * Holds the coupons parsed from an API response, each with a code, expiry text, label, amount and
 * enabled flag.
 */
package com.evlarix.bsbdj.api;

import java.util.ArrayList;

public class CouponList implements ApiEntity {

	/**
	 * Package-private and starts empty; setCoupons replaces the reference.
	 */
	ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	/**
	 * A non-static inner class, so every Coupon needs an enclosing CouponList instance, as in new
	 * CouponList().new Coupon().
	 */
	public class Coupon {
		String code;
		String expiredAt;
		String label;

		double amount;
		boolean enabled;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getExpiredAt() {
			return expiredAt;
		}
		public void setExpiredAt(String expiredAt) {
			this.expiredAt = expiredAt;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public double getAmount() {
			return amount;
		}
		public void setAmount(double amount) {
			this.amount = amount;
		}

		public boolean isEnabled() {
			return enabled;
		}
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

	}

}
