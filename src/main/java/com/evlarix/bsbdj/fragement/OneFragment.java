/*
 * Shows a fortune web page, built from the stored user profile, inside a WebView and reloads it
 * when the profile changes. onCreateView only inflates the layout and wires the retry button.
 * onActivityCreated then registers for events, configures the WebView through getView() and loads
 * the page. That order is required, because initWebView needs the inflated view and loadFortune
 * needs webView to be set. A failed host lookup reveals the no-network layout, and onResume and
 * onPause report the page's start and end for analytics.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.common.version.AppIdentity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OneFragment extends BaseFragment {
    WebView webView;

    public static OneFragment newInstance() {
        OneFragment oneFragment = new OneFragment();
        return oneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_one, null);
        // Retry does nothing while the network is unavailable, which leaves the error layout
        // visible.
        root.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (AppUtils.isNetworkAvailable()){
                    getView().findViewById(R.id.noLayout).setVisibility(View.GONE);
                    loadFortune();
                }

            }
        });
        return root;
    }

    private void initWebView() {
        webView = getView().findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);  //设置wedView加载图片资源
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        webSettings.setSaveFormData(true);  // save the data form
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  //设置默认缩放屏
        // 支持Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportZoom(true);       // 支持缩放
        // 其他设置
        webSettings.setSupportMultipleWindows(false);  // 不允许多个窗口
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pages are always fetched from the network instead of the cache, even though app cache,
        // database and DOM storage are enabled above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 在 User-Agent 后追加版本、渠道和设备标识
        String graceEnv = "octapp_bsbdj/"+ AppIdentity.getVersionName(MyApplication.getInstance().getApplicationContext())
                +" chn/"+AppIdentity.getChannel(MyApplication.getInstance().getApplicationContext())
                +" UDID/"+AppIdentity.getUdid(MyApplication.getInstance().getApplicationContext());
        // Appends tokens for the app version, channel and device identifier to the default user
        // agent, so the loaded page can read them from the request header.
        graceEnv = webSettings.getUserAgentString()+" "+graceEnv;
        webSettings.setUserAgentString(graceEnv);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates on its own. Links starting with
            // http load inside the view. For any other URL, the substring birthdayplus is replaced
            // with lucky and the URL is sent out as an ACTION_VIEW intent; any exception from
            // startActivity, such as no app handling the scheme, is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // loading url here
                if (url.startsWith("http")){
                    view.loadUrl(url);
                    VdsAgent.loadUrl((View) view, url);
                    return true;
                }else{
                    try {
                        url = url.replace("birthdayplus","lucky");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }catch (Exception ex){
                        return true;
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //错误页面
                Log.e("oneFragment","onReceivedError: "+errorCode);
                // -2 is the platform's ERROR_HOST_LOOKUP code. Only that error shows the
                // no-network layout; any other error code hides it.
                getView().findViewById(R.id.noLayout).setVisibility(errorCode==-2?View.VISIBLE:View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("oneFragment","onPageFinished: ");
                //加载完成页面
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering only when not yet registered keeps a repeated onActivityCreated from
        // registering the same subscriber twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWebView();
        loadFortune();
    }

    /**
     * Builds the page URL from the stored profile. The name is percent-encoded so that spaces or
     * non-ASCII characters keep the query valid. The birth year, month, day, calendar type, hour
     * and gender fill the %d slots, which requires those getters to return integer types.
     */
    public void loadFortune(){
        UserProfile studyDate = UserPrefs.getUserProfile(getContext())
;
        String fortuneUrl = String.format("https://m.app-host.example/a/fortune?n=%s&y=%d&m=%d&d=%d&l=%d&t=%d&g=%d",Uri.encode(studyDate.getName()),studyDate.getBirthYear(),studyDate.getBirthMonth(),studyDate.getBirthDay()
                ,studyDate.getCalendarType(),studyDate.getBirthHour(),studyDate.getGender());
        webView.loadUrl(fortuneUrl);
        VdsAgent.loadUrl((View) webView, fortuneUrl);
    }
    @Subscribe
    public void onEvent(LogStatusEvent event) {
        // Only events matching info_changed reload the page, so the fortune shown follows edits to
        // the profile.
        if (event.matches("info_changed")) {
            loadFortune();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated, so the bus stops holding this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("one");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("one");
    }
}
