package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.WeChatShareHelper;

/**
 * Asks a WeChat friend to pay an order ("orderId"): the server gives the order's pay-for-me page,
 * and the button sends that page to a friend chosen in WeChat.
 */
public class ChooseVictimActivity extends BaseActivity {
    private String orderId;
    private String payUrl;
    private String payTitle;
    private String payDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_victim);
        orderId = getIntent().getStringExtra("orderId");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView send = (TextView) findViewById(R.id.tv_send_weixin);
        send.setOnClickListener(v -> sendToFriend());
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        ApiClient.getPayForMeLink(orderId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) {
                    return;
                }
                payUrl = response.get("url");
                payTitle = response.get("title");
                payDescription = response.get("description");
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    private void sendToFriend() {
        if (TextUtils.isEmpty(payUrl)) {
            showShortToast("代付链接获取失败");
            return;
        }
        WeChatShareHelper helper = WeChatShareHelper.getInstance(getApplicationContext(), true);
        helper.shareWebpage(payUrl, R.drawable.icon_share_default, payDescription, payTitle);
    }
}
