package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;

/**
 * Rates a received shop order: stars and a few words about the goods (extras orderId, itemId,
 * name). Answers RESULT_OK once the server keeps the rating, so the order screen reloads.
 */
public class OrderEvaluteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order_evaluate);
        setTitle("评价");
        final String orderId = getIntent().getStringExtra("orderId");
        final int itemId = getIntent().getIntExtra("itemId", 0);
        ((TextView) findViewById(R.id.evaluate_goods)).setText(getIntent().getStringExtra("name"));
        final RatingBar stars = findViewById(R.id.evaluate_stars);
        final EditText content = findViewById(R.id.evaluate_content);
        findViewById(R.id.evaluate_send).setOnClickListener(v -> {
            if (stars.getRating() < 1) {
                showShortToast("请先打分");
                return;
            }
            ApiClient.evaluateOrder(orderId, itemId, (int) stars.getRating(), content.getText().toString().trim(),
                    new ResultCallback2<ApiResponse>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("请稍候...");
                        }

                        @Override
                        public void onSuccess(int statusCode, ApiResponse response) {
                            dismissProgressDialog();
                            showShortToast("评价成功");
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(ApiException e) {
                            dismissProgressDialog();
                            showShortToast(e.getMessage());
                        }
                    });
        });
    }
}
