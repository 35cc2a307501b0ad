/*
 * Test screen: after layout_test is inflated and bound, tapping clickView calls BasePayActivity's
 * requestVasPay with an empty boonId and price 900. The two overridden hooks do nothing here.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class TestActivity extends BasePayActivity {
    private String tag = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.clickView)
    public void clickMe() {
        String boonId = "";
        int price = 900;
        requestVasPay(boonId, price);
    }

    @Override
    public void isTranslucentActivity() {
    }

    @Override
    public void resetScreenOrientation() {
    }
}
