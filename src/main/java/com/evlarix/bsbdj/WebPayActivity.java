/*
 * Runs a payment page in a WebView and reports the outcome to the calling activity through
 * setResult. The page URL comes from the "targetUrl" extra, and a progress dialog covers loading.
 * The WebViewClient checks each page start for the fixed success URL; when it matches, it returns
 * that URL's order_id and closes at once. The paymentSuccess flag, set by the client, also lets
 * the close button and back key report RESULT_OK. onResume and onPause pair page-start and
 * page-end analytics calls under pageName, and onDestroy wipes form data, history and cache.
 */
package com.evlarix.bsbdj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.sns.UrlParser;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class WebPayActivity extends BaseNoActionBarActivity {
    private WebView webView;
    private String targetUrl = null;

    String pageName = "WebPayActivity";

    private boolean paymentSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are set before super.onCreate and setContentView,
        // because requestWindowFeature throws once content has been added.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpay);

        setupWebView();
        targetUrl = getIntent().getStringExtra("targetUrl");
        // An empty or null targetUrl shows an error toast and finishes. The return skips the
        // progress dialog and the load below.
        if (TextUtils.isEmpty(targetUrl)) {
            showToast("请求参数错误");
            finish();
            return;
        }

        // The dialog stays up until onPageFinished dismisses it for a non-success URL.
        showProgressDialog("请求提交中...");
        webView.loadUrl(targetUrl);
        VdsAgent.loadUrl(webView, targetUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSaveFormData(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebPayActivity", "shouldOverrideUrlLoading url-->" + url);
                // The super call returns false, so every link still loads inside this WebView;
                // this override only logs.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("WebPayActivity", "onPageStarted url-->" + url);
                // The success page is caught when it starts, before it renders. Loading stops,
                // order_id is read from the URL through UrlParser, and RESULT_OK carries it back
                // to the caller before finish.
                if (url.startsWith("https://api.pay-site.example/payment/wappay_success")) {
                    paymentSuccess = true;
                    view.stopLoading();
                    String orderid = UrlParser.parse(url).getString("order_id");
                    Intent intent = new Intent();
                    intent.putExtra("order_id", orderid);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("WebPayActivity", "onReceiverError url-->" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("WebPayActivity", "onPageFinished urk-->" + url);
                super.onPageFinished(view, url);
                // The dialog is left up for the success page, since onPageStarted has normally
                // finished the activity already. Every other page dismisses it.
                if (url.startsWith("https://api.pay-site.example/payment/wappay_success")) {
                    paymentSuccess = true;
                } else {
                    dismissProgressDialog();
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a recorded success, the result stays at the default RESULT_CANCELED. A
                // success reported here carries no order_id extra, unlike the one set in
                // onPageStarted.
                if (paymentSuccess) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the close button: RESULT_OK, without order_id, only after a
        // success page was seen.
        if (paymentSuccess) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearFormData();
        webView.clearHistory();
        // clearCache(true) also deletes cached files on disk, not only in-memory resources.
        webView.clearCache(true);
    }
}
