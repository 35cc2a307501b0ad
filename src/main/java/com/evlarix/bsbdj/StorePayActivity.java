/*
 * Payment chooser for an existing order. It reads order details from intent extras or from a JSON
 * query parameter on the intent data, fetches the pay channels for that order, lists them, and on
 * confirm starts the payment path for the selected channel type. The chosen type lives in payType:
 * it is set first to the first channel returned and then by row clicks, and the adapter ticks the
 * matching row and records it in selectedItem. The payment requests themselves are inherited
 * methods. resetScreenOrientation broadcasts payRet 0, and onDestroy broadcasts payRet -1.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.PayChannel;
import com.evlarix.bsbdj.entity.PayList;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.view.MyListView;
import com.evlarix.stat.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class StorePayActivity extends BasePayActivity {
    String pageName = "StorePayActivity";
    /**
     * Required. onCreate shows an error toast and finishes when neither the extras nor the intent
     * data supply one.
     */
    private String orderId = null;
    /**
     * Switches the header and the analytics event names, and when true it skips opening the
     * success web page.
     */
    private boolean weixinOrder = false;
    public static final String payAction = "pay_action";
    public static final String wxPayAction = "wxpay_action";
    private ArrayList<PayChannel> items = new ArrayList<>();
    private PayItemAdapter adapter = new PayItemAdapter();
    PayChannel selectedItem;
    private String goodsName;
    private String price;
    /**
     * Channel type that the confirm button acts on; it stays 0 until channels load.
     */
    private int payType;
    /**
     * Set by any row click; if it is still false at destroy, a cancel event is tracked.
     */
    private boolean itemSelected = false;
    /**
     * Quantity shown in the number row; 0 hides both that row and its divider.
     */
    private int amount = 0;

    /**
     * Passed to the Alipay and H5 order requests. An r value is prefixed to it, e.g. r=home gives
     * home_storePay.
     */
    private String source = "storePay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeId(this.getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosepay);
        setTitle("选择支付方式");
        orderId = getIntent().getStringExtra("orderId");
        goodsName = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        if (StringUtils.isNotEmpty(price)) {
            // Strips the escaped symbol and the ¥ sign so the price can be parsed as a number
            // later, e.g. "¥12.5" becomes "12.5".
            if (price.contains("\uD83D\uDC8E") || price.contains("¥")) {
                price = price.replace("\uD83D\uDC8E", "");
                price = price.replace("¥", "");
            }
        }
        amount = getIntent().getIntExtra("amount", 0);
        weixinOrder = getIntent().getBooleanExtra("weixinOrder", false);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "_" + source;
        }
        // Values from the data URI override the extras, and weixinOrder is true only for 1. Once
        // the JSON parses, orderId and amount are replaced even when absent, with optString giving
        // an empty string and optInt giving 0. A missing parameter or bad JSON is caught and
        // leaves the extras in place.
        Uri u = getIntent().getData();
        if (u != null) {
            String a = u.getQueryParameter("intent");
            try {
                a = URLDecoder.decode(a, "utf-8");
                JSONObject b = new JSONObject(a);
                orderId = b.optString("orderId");
                amount = b.optInt("amount");
                int weixinOrder1 = b.optInt("weixinOrder");
                this.weixinOrder = weixinOrder1 == 1;
                if (!TextUtils.isEmpty(b.optString("r"))) {
                    source = b.optString("r") + "_" + source;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (TextUtils.isEmpty(orderId)) {
            showShortToast("参数错误");
            finish();
        }

        loadPayInfo();
    }

    private void loadPayInfo() {
        // The loading indicator is shown in onStart and dismissed on success. A null or empty
        // channel list is treated like an error and offers a retry.
        ApiClient.getPaymentConfig(orderId, new ResultCallback2<PayList>() {
            @Override
            public void onSuccess(int code, PayList ret) {
                // A response that arrives after the page has started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (ret != null && ret.getChannels() != null && ret.getChannels().size() != 0) {
                    showPayInfo(ret);
                } else {
                    showRetryDialog("");
                }
            }

            @Override
            public void onError(ApiException error) {
                showRetryDialog(error.getMessage());
            }

            @Override
            public void onStart() {
                showLoading();
            }
        });

    }

    private void showRetryDialog(String message) {
        // Retry calls loadPayInfo again, and cancel closes the page.
        DialogUtils.showConfirmDialog(this, message + " ，重试？", "重试", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                loadPayInfo();
            }
        }, "取消", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    public void showPayInfo(PayList data) {
        if (weixinOrder) {
            findViewById(R.id.weixinOrderHeader).setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(this, "wxpay");
        } else {
            MobclickAgent.onEvent(this, "pay");
            findViewById(R.id.weixinOrderHeader).setVisibility(View.GONE);
        }
        TextView name = (TextView) findViewById(R.id.goodsName);
        TextView price1 = (TextView) findViewById(R.id.goodsPrice);
        TextView num = (TextView) findViewById(R.id.goodsNum);
        num.setText(amount + "");
        findViewById(R.id.numLayout).setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.numLine).setVisibility(amount == 0 ? View.GONE : View.VISIBLE);

        name.setText(goodsName);
        // Numeric prices are reformatted with one decimal through AppUtils; anything else is shown
        // as given.
        String p = StringUtils.isNumeric(price) ? AppUtils.formatOneDecimal(Double.parseDouble(price)) : price;
        price1.setText("¥" + p);
        if (StringUtils.isEmpty(goodsName)) {
            findViewById(R.id.nameLayout).setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(price)) {
            findViewById(R.id.priceLayout).setVisibility(View.GONE);
        }

        MyListView mListView = (MyListView) findViewById(R.id.listView);
        // The adapter reads the items field, so replacing items before notifyDataSetChanged is
        // what makes the rows appear.
        mListView.setAdapter(adapter);

        items = data.getChannels();
        if (items != null && items.size() != 0) {
            // Preselects the first channel. The adapter then ticks that row and stores it in
            // selectedItem while drawing.
            payType = items.get(0).getType();
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (weixinOrder) {
                    AppUtils.trackEventWithLabel((Context) StorePayActivity.this, wxPayAction, "paysusses");
                } else {
                    AppUtils.trackEventWithLabel((Context) StorePayActivity.this, payAction, "pay_click");
                }
                // Dispatch on the selected channel type. A type not listed here makes the button
                // do nothing beyond tracking.
                if (payType == 12) {
                    requestAlipayOrder(orderId, source);
                } else if (payType == 36) {
                    requestWeChatH5Pay(orderId, source);
                } else if (payType == 5 || payType == 6) {
                    requestUnionPay(orderId);
                } else if (payType == 15) {
                    openVictimChooser(orderId);
                } else if (payType == 28) {
                    // Wallet payment needs the drawn channel for its balance. With a price of 30
                    // and a balance of 20, the toast is shown and nothing is paid.
                    if (selectedItem == null) {
                        return;
                    }
                    boolean notEnough = StringUtils.isNotEmpty(StringUtils.trim(price)) && Double.valueOf(price) > selectedItem.getBalance();
                    if (notEnough) {
                        showShortToast("余额不足，请更换支付方式");
                        return;
                    }

                    // The price is parsed again because payWithWallet takes a double. A parse
                    // failure ends the click with no message.
                    try {
                        double z = Double.parseDouble(price);
                        payWithWallet(orderId, z);
                    } catch (Exception e) {

                    }
                }
            }

        });

    }

    @Override
    public void isTranslucentActivity() {

    }

    @Override
    public void resetScreenOrientation() {
        // Sets RESULT_OK, broadcasts payRet 0, opens the order success web page unless weixinOrder
        // is set, and then finishes.
        StatsAgent.onEvent(getApplicationContext(), "paySuccessed");

        AppUtils.trackEventWithLabel((Context) this, payAction, "paysusses");
        MobclickAgent.onEvent(getApplicationContext(), "paySucceed");
        setResult(Activity.RESULT_OK);
        // 通知调用者，付款成功
        Intent intent = new Intent("com.octinn.payview");
        intent.putExtra("payRet", 0);
        sendBroadcast(intent);
        if (!weixinOrder) {
            notifyPaySuccess();
        }
        finish();
        showShortToast("付款成功");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    public void notifyPaySuccess() {
        Intent i = new Intent();
        i.setClass(this, WebBrowserActivity.class);
        // Opens the shop's pay-success page for this order in WebBrowserActivity.
        i.putExtra("url", "https://m.shop.example/order/pay_success?orderId=" + orderId);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(i);
    }

    class GoodsClickListener implements View.OnClickListener {
        PayChannel item;

        GoodsClickListener(PayChannel item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Records the clicked channel and its type, then redraws so the tick moves to this
            // row.
            VdsAgent.onClick(this, v);
            itemSelected = true;
            selectedItem = item;
            payType = selectedItem.getType();
            adapter.notifyDataSetChanged();
        }

    }

    class PayItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            v = getLayoutInflater().inflate(R.layout.pay_item, null);
            PayChannel item = items.get(position);

            TextView title = (TextView) v.findViewById(R.id.title);
            TextView subTitle = (TextView) v.findViewById(R.id.subTitle);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            ImageView check = (ImageView) v.findViewById(R.id.check);
            ImageView lineLong = (ImageView) v.findViewById(R.id.line_long);
            // The divider is hidden on the last row only.
            lineLong.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

            title.setText(item.getTitle());
            subTitle.setText(item.getSubTitle());
            Glide.with(StorePayActivity.this).load(item.getIcon()).into(img);
            check.setBackgroundResource(
                    item.getType() == payType ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            // selectedItem follows whichever row matches payType, so it is set only after that row
            // has been drawn.
            if (item.getType() == payType) {
                selectedItem = item;
            }
            v.setOnClickListener(new GoodsClickListener(item));
            return v;
        }

    }

    @Override
    protected void onDestroy() {
        // No row was clicked, so leaving counts as a cancel for the current order kind.
        if (!itemSelected) {
            String a = weixinOrder ? wxPayAction : payAction;
            AppUtils.trackEventWithLabel((Context) this, a, "cancel");
        }
        // Sent on every destroy with payRet -1, including after resetScreenOrientation has already
        // sent 0.
        Intent intent = new Intent("com.octinn.payview");
        intent.putExtra("payRet", -1);
        sendBroadcast(intent);
        super.onDestroy();
    }

}
