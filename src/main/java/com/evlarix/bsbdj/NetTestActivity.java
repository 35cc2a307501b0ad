package com.evlarix.bsbdj;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.BannerInfo;
import com.evlarix.bsbdj.api.ResultCallback2;

/** Tests the connection to the app's server and shows how long one request took. */
public class NetTestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_net_test);
        setTitle("网络检测");
        final TextView result = findViewById(R.id.net_result);
        if (!ApiClient.isNetworkConnected(getApplicationContext())) {
            result.setText("没有网络连接");
            return;
        }
        result.setText("检测中...");
        final long start = SystemClock.elapsedRealtime();
        ApiClient.checkLatestVersion(false, new ResultCallback2<BannerInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, BannerInfo info) {
                result.setText("网络正常，服务器响应 " + (SystemClock.elapsedRealtime() - start) + " 毫秒");
            }

            @Override
            public void onError(ApiException e) {
                result.setText("连接服务器失败：" + e.getMessage());
            }
        });
    }
}
