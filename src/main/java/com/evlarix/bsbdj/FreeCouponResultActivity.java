/*
 * Displays the outcome of a coupon claim: the "isSuc" extra picks between a success panel with a
 * coupon message and a failure panel. Leaving by the close icon or the back key goes through
 * finishWithBroadcast, which sends "com.free.coupon" before finishing. The ask button instead
 * jumps back to MainFrameActivity at position 0 without broadcasting. The trace field follows the
 * same override order as the claim dialog but is not read elsewhere here.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.bsbdj.utils.strings.ChineseConverter;

import org.json.JSONObject;

public class FreeCouponResultActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_result)
    ImageView ivResult;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_ask)
    Button btnAsk;
    @BindView(R.id.itemLayout)
    RelativeLayout itemLayout;
    private boolean isSuccess;
    private String trace = "freecoupon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait on every API level except 26.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_coupon_result);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            String ts = getIntent().getStringExtra("trace");
            if (!TextUtils.isEmpty(ts)) {
                trace = ts;
            }
        }
        if (getIntent() != null) {
            // Defaults to false, so a launch without the extra shows the failure panel.
            isSuccess = getIntent().getBooleanExtra("isSuc", false);
        }
        JSONObject json = getIntentJson();
        // Read after the "trace" extra, so a JSON value overrides it.
        if (json != null && json.has("")) {
            trace = json.optString("");
        }
        initViews();
    }

    private void initViews() {
        ivClose.setOnClickListener(this::onCloseClicked);
        btnAsk.setOnClickListener(this::onAskClicked);
        if (isSuccess) {
            showSuccess();
        } else {
            showFailure();
        }
    }

    private void onCloseClicked(View ignored) {
        finishWithBroadcast();
    }

    private void onAskClicked(View ignored) {
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainFrameActivity in the task has the
        // screens above it, including this one, removed and receives the intent through
        // onNewIntent rather than being recreated.
        Intent intent = new Intent(FreeCouponResultActivity.this, MainFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key routes it through the same broadcast-then-finish path as the
        // close icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithBroadcast();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //优惠券 领取成功
    private void showSuccess() {
        btnAsk.setText(ChineseConverter.convert(""));
        ivResult.setImageResource(R.drawable.icon_coupon_success);
        // The first line is rendered in yellow (#FFDD17) through Html.fromHtml; the br tags split
        // the message into two paragraphs.
        tvResult.setText(Html.fromHtml("<font color='#FFDD17'>恭喜获得一张提问券，24小时内有效。<br/></font><br/>赶紧去使用吧"));

    }

    //优惠券。获取失败
    private void showFailure() {
        btnAsk.setText(ChineseConverter.convert(""));
        ivResult.setImageResource(R.drawable.icon_coupon_fail);
        tvResult.setText(Html.fromHtml(""));
    }

    private void finishWithBroadcast() {
        sendBroadcast(new Intent("com.free.coupon"));
        finish();
    }
}
