package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.view.ColoredRatingBar;

/**
 * Rates the master of a finished paid chat ("orderId"): stars and an optional comment. Returns
 * RESULT_OK once the rating is stored.
 */
public class MasterEvaluateActivity extends BaseActivity {
    private String orderId;
    private ColoredRatingBar ratingBar;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_evaluate);
        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        ratingBar = (ColoredRatingBar) findViewById(R.id.rating_bar);
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_commit).setOnClickListener(v -> submit());
    }

    private void submit() {
        int star = (int) ratingBar.getRating();
        if (star < 1) {
            showShortToast("最少一星哦");
            return;
        }
        ApiClient.evaluateOrder(orderId, star, contentEdit.getText().toString().trim(), new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                showShortToast("评价成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }
}
