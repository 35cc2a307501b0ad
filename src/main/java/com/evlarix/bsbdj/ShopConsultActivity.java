package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;

/** Asks the shop's service about a product (extras goodsId, cityId); the server keeps the question. */
public class ShopConsultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_consult);
        setTitle("咨询客服");
        final int goodsId = getIntent().getIntExtra("goodsId", 0);
        final int cityId = getIntent().getIntExtra("cityId", 0);
        final EditText input = findViewById(R.id.consult_input);
        findViewById(R.id.consult_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showShortToast("请输入咨询内容");
                return;
            }
            ApiClient.sendShopConsult(goodsId, cityId, text, new ResultCallback2<ApiResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, ApiResponse response) {
                    showShortToast("已提交，客服会尽快回复");
                    finish();
                }

                @Override
                public void onError(ApiException e) {
                    showShortToast(e.getMessage());
                }
            });
        });
    }
}
