/*
 * Shows a web page in an embedded WebView that adds the app's identity to the user agent.
 * Navigation to http(s) pages stays inside the view, and links with other schemes go to the
 * system. onCreate configures the view through initWebView before any load, chooses the start URL
 * and wires a retry button. The WebViewClient shows or hides the noLayout error panel, and the
 * retry button hides it again. Back presses step through the WebView history before the activity
 * closes.
 */
package com.evlarix.bsbdj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    WebView webView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        initWebView();
        // The "url" extra is the default. A launching Uri whose "intent" query parameter holds
        // JSON replaces it with that object's "url" field, so an intent value of {"url":"X"} loads
        // X.
        url = getIntent().getStringExtra("url");
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                String intent = data.getQueryParameter("intent");
                if (StringUtils.isNotEmpty(intent)) {
                    JSONObject obj = new JSONObject(intent);
                    // optString returns an empty string when the key is missing, so a JSON object
                    // without "url" replaces the extra with "". If the parameter is not valid
                    // JSON, the exception is caught and the extra's value is kept.
                    url = obj.optString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps while offline are ignored and the error panel stays up. Otherwise the panel
                // is hidden and the URL the WebView last reported is loaded again.
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }
                findViewById(R.id.noLayout).setVisibility(View.GONE);
                String currentUrl = webView.getUrl();
                webView.loadUrl(currentUrl);
                VdsAgent.loadUrl(webView, currentUrl);
            }
        });
    }

    /**
     * Called from onCreate before the first loadUrl, so the settings, user agent and client below
     * apply to that first load.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        WebSettings ws = webView.getSettings();
        ws.setLoadsImagesAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setSupportZoom(true);
        ws.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, even though the app cache is enabled
        // above.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        StringBuffer sb = new StringBuffer();
        // The tokens are added after the stock user agent with a space, giving "<default>
        // octapp_bsbdj/<version> chn/<channel> UDID/<udid>", so served pages can read the version,
        // channel and UDID values.
        sb.append("octapp_bsbdj/")
            .append(AppIdentity.getVersionName(getApplicationContext())).append(" chn/" + AppIdentity.getChannel(getApplicationContext()))
            .append(" UDID/" + AppIdentity.getUdid(getApplicationContext()));
        ws.setUserAgentString(ws.getUserAgentString() + " " + sb.toString());
        ws.setDatabaseEnabled(true);
        ws.setJavaScriptEnabled(true);
        String dir = getApplicationContext().getDir("database",
            Context.MODE_PRIVATE).getPath();
        ws.setGeolocationEnabled(true);
        // A failure while setting the geolocation database path is swallowed so the rest of the
        // setup still runs.
        try {
            ws.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
        }
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Any URL starting with "http", which covers both http and https, loads in this
                // same WebView. Returning true tells the WebView that this method has handled the
                // navigation.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl(view, url);
                    return true;
                } else {
                    // Non-http links are handed to whichever app handles the scheme
                    try {
                        // Every occurrence of "birthdayplus" anywhere in the link is rewritten to
                        // "lucky" before the ACTION_VIEW intent is built.
                        url = url.replace("birthdayplus", "lucky");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception ignored) {
                        return true;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a host-lookup failure shows the noLayout panel, and any other error code
                // hides it.
                findViewById(R.id.noLayout).setVisibility(
                    errorCode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE
                        : View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps one history entry back while one exists. Only on the first page does back
        // close the activity.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }
}
