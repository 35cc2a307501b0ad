// Stand-in for UnionPay's pay screen: returns at once with extra "pay_result" = "cancel" (or "success" when a test switched UPPayAssistEx to paid; "fail" without a transaction number).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        String result = TextUtils.isEmpty(tn) ? "fail" : UPPayAssistEx.isPaidForTest() ? "success" : "cancel";
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
