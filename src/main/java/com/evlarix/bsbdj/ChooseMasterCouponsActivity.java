package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlarix.bsbdj.api.parser.CouponList;
import com.evlarix.bsbdj.entity.Coupon;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;

/**
 * Picks the coupon for a master's service order. Gets the order's "coupon" list and returns it
 * (RESULT_OK, extra "coupon") with the chosen coupon selected, or marked not available when the
 * user uses no coupon.
 */
public class ChooseMasterCouponsActivity extends BaseActivity {
    private CouponList couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_master_coupons);
        couponList = (CouponList) getIntent().getSerializableExtra("coupon");
        if (couponList == null) {
            couponList = new CouponList();
        }
        final ArrayList<Coupon> coupons = couponList.getCoupons();
        ArrayList<String> rows = new ArrayList<>();
        for (Coupon c : coupons) {
            // Discounts are kept in hundredths, as the order screen shows them.
            rows.add(c.getName() + " " + AppUtils.formatOptionalDecimals(c.getDiscount() / 100));
        }
        ListView list = (ListView) findViewById(R.id.list_coupon);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).isSelected() && couponList.isAvailable()) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (coupons.get(position).isDisabled()) {
                return;
            }
            for (int i = 0; i < coupons.size(); i++) {
                coupons.get(i).setSelected(i == position);
            }
            couponList.setAvailable(true);
            returnCoupons();
        });
        findViewById(R.id.tv_no_coupon).setOnClickListener(v -> {
            for (Coupon c : coupons) {
                c.setSelected(false);
            }
            couponList.setAvailable(false);
            returnCoupons();
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void returnCoupons() {
        Intent data = new Intent();
        data.putExtra("coupon", couponList);
        setResult(RESULT_OK, data);
        finish();
    }
}
