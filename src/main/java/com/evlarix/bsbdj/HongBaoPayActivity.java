/*
 * Shows payment methods from the "wish" billing config and pays the phone and price taken from the
 * launching intent. Tapping a type-28 item compares its amount divided by 100 with price and, if
 * that is enough, hides the sheet and opens WalletPayActivity; that activity's result brings the
 * sheet back and then finishes with success or shows a failure toast. Any other item calls
 * sendRedPacket, and the reply is dispatched by payType. showLoading, dismissLoading, showToast
 * and the payWith methods are inherited from BasePayActivity.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.view.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoPayActivity extends BasePayActivity {
    private MyListView payList;
    private LinearLayout rootLayout;
    private String phone;
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbaopay_layout);
        phone = this.getIntent().getStringExtra("phone");
        // A missing extra yields 0, which every type-28 balance of zero or more satisfies.
        price = this.getIntent().getDoubleExtra("price", 0);
        payList = (MyListView) findViewById(R.id.payList);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        loadPayMethods();
    }

    /**
     * 加载支付方式列表
     */
    private void loadPayMethods() {
        ApiClient.getBillingConfig("wish", "", new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse resp) {
                // Skips the UI update when the activity is closing; a null "items" array gives an
                // empty adapter.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                payList.setAdapter(new PayItemAdapter(resp.getJson().optJSONArray("items")));
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showToast(error.getMessage());
            }

            @Override
            public void onStart() {
                showLoading();
            }
        });
    }


    @Override
    public void resetScreenOrientation() {
        // Reports success through finishWithSuccess.
        finishWithSuccess();
    }

    @Override
    public void isTranslucentActivity() {
        // Shows the payment-failure toast.
        showToast("支付失败");
    }

    /**
     * Hides the sheet while WalletPayActivity handles the payment; onActivityResult shows it
     * again.
     */
    public void notifyPaySuccess() {
        rootLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("payValue", price);
        startActivityForResult(intent, 1);
    }

    private void requestPay(String paysource, int payType) {

        // price is sent as a string, so 12.5 becomes "12.5"; the uid comes from the application's
        // user profile.
        ApiClient.sendRedPacket(paysource, phone, price + "", MyApplication.getInstance().getUserProfile().getUid(),
                1, payType,
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onSuccess(int statusCode, ApiResponse resp) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();

                        // 36 passes the whole response JSON to payWithWeChat, 12 passes its
                        // "param" string to payWithAlipay, and 28 finishes only when "result"
                        // equals "success"; any other type changes nothing after the loading
                        // indicator is dismissed.
                        if (payType == 36) {
                            payWithWeChat(resp.getJson());
                        } else if (payType == 12) {
                            payWithAlipay(resp.getString("param"));
                        } else if (payType == 28) {
                            if ("success".equals(resp.getString("result"))) {
                                finishWithSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissLoading();
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }
                });
    }

    public void finishWithSuccess() {
        showToast("支付成功");
        // RESULT_OK tells the launching activity that payment completed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 restores the sheet and reads payResult, which
        // defaults to false.
        if (resultCode == RESULT_OK && requestCode == 1) {
            rootLayout.setVisibility(View.VISIBLE);
            boolean payResult = data.getBooleanExtra("payResult", false);

            if (payResult) {
                resetScreenOrientation();
            } else {
                isTranslucentActivity();
            }
        }
    }

    class PayItemAdapter extends BaseAdapter {
        /**
         * Stays an empty array when the constructor receives null, so getCount returns 0.
         */
        JSONArray payItems = new JSONArray();

        public PayItemAdapter(JSONArray items) {
            if (items != null)
                payItems = items;
        }

        @Override
        public int getCount() {
            Log.e("hongbao", "getCount: " + payItems.length());
            return payItems.length();
        }

        @Override
        public Object getItem(int i) {
            return payItems.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject item = payItems.optJSONObject(i);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subTitle);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            ImageView check = (ImageView) view.findViewById(R.id.check);
            ImageView line = (ImageView) view.findViewById(R.id.line_long);
            check.setVisibility(View.GONE);
            LinearLayout iconList = (LinearLayout) view.findViewById(R.id.icons);
            // The last row hides its divider; with 3 items, only row 2 hides it.
            line.setVisibility(i == payItems.length() - 1 ? View.GONE : View.VISIBLE);
            title.setText(item.optString("name"));
            if (item.optInt("payType") == 28) {
                // amount is divided by 100; for example, 1500 gives 15.0, and with a price of 20.0
                // the subtitle shows the insufficient-balance text.
                double amount = item.optDouble("amount") / 100.0;
                if (amount >= price) {
                    subtitle.setText("余额：¥" + amount);
                } else {
                    subtitle.setText("余额不足：¥" + amount);
                }
            } else {
                subtitle.setText("");
            }
            Glide.with(HongBaoPayActivity.this).load(item.optString("icon")).dontAnimate().into(img);
            // Each row carries its own item JSON, so clicks need no position lookup.
            view.setOnClickListener(new PayItemClickListener(item));
            return view;
        }
    }

    class PayItemClickListener implements View.OnClickListener {
        JSONObject payItem;

        public PayItemClickListener(JSONObject item) {
            payItem = item;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Uses the same amount-by-100 check as the subtitle; an insufficient amount shows a
            // toast and does not open the wallet screen.
            if (payItem.optInt("payType") == 28) {
                double amount = payItem.optDouble("amount") / 100.0;
                if (amount < price) {
                    showToast("余额不足，请选择其它支付方式。");
                    return;
                }
                notifyPaySuccess();
            } else {
                // Every non-28 item uses an empty paysource.
                requestPay("", payItem.optInt("payType"));
            }
        }
    }
}
