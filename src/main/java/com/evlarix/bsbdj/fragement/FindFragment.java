/*
 * Shows a web page in a CustomWebView under a row of tabs; the tab list comes from a
 * gift-navigation API call, falls back to a bundled asset, and each tab click loads that tab's
 * url. Pages call native code through two JavaScript interfaces: "local" records a page
 * description, and "oiwvjsbridge" (this fragment) lets the page set a menu through setMenu or
 * setMenu2. Both menu paths refill the shared menuItems list and the isMenu2 flag, then call
 * releaseWebView, which reports a result to the page and rebuilds the single action slot or the
 * top menu row on the main thread. onActivityCreated must run before any of this, because it
 * creates handler and menuItems and wires the web view. onResume fetches the tabs again when the
 * stored settings version has changed.
 */
package com.evlarix.bsbdj.fragement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.JavaScriptToolsActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.CouponItem;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.FileUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.CustomWebView;
import com.evlarix.bsbdj.view.FontTab;
import com.evlarix.common.version.AppIdentity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseJSFragment {
    /**
     * Sets the progress bar's visibility at view creation and decides whether onProgressChanged
     * may show the bar again after it was hidden.
     */
    private boolean showProgress;
    private ProgressBar progressBar;
    private ImageView actionImage;
    private TextView actionText;
    private FrameLayout actionLayout;
    private LinearLayout topMenuLayout;
    /**
     * First non-empty page description reported through JsInterface.getDescription.
     */
    private String description2;
    private View gapView;
    private RelativeLayout titleLayout;
    /**
     * Upload callback waiting for the image picker; onActivityResult answers it for request code 1
     * and then clears it.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Records which bridge set the menu last: true after setMenu2 (top row, reported through
     * setMenu2Ret), false after setMenu (action slot or popup, reported through setMenuRet).
     */
    private boolean isMenu2;
    /**
     * When true, menu icons and labels are drawn white instead of in the red color resource.
     */
    private boolean whiteTint;
    /**
     * Navigation type sent to getGiftNavigation, read from argument "r" with default "gift_tab";
     * it stays null when the fragment has no arguments.
     */
    private String tabType;
    /**
     * Set as soon as the navigation request succeeds, even if the body then falls back to the
     * cached tabs; the refresh button uses it to choose between fetching tabs and reloading the
     * page, and onResume resets it.
     */
    private boolean tabsLoaded;

    /**
     * One menu entry parsed from page JSON; on click javascript takes priority over uri, and when
     * drawn icon takes priority over label.
     */
    class MenuItem2 {
        String label;
        String icon;
        String javascript;
        String uri;
        long color;
        String route;
    }

    /**
     * Shared by setMenu, applyMenu2, releaseWebView and showPopupMenu; each set call clears it
     * before refilling, so it only ever holds the latest menu.
     */
    ArrayList<MenuItem2> menuItems;
    private Handler handler;

    /**
     * Latest popup built by showPopupMenu; MenuItemClickListener dismisses it after any item
     * click.
     */
    PopupWindow popupWindow;
    View rootView;
    /**
     * Settings version seen when tabs were last requested; onResume compares it with the stored
     * value.
     */
    private int lastSettingsVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // resolved against container.
        rootView = inflater.inflate(R.layout.find_layout_ori, null);
        webView = (CustomWebView) rootView.findViewById(R.id.user_agreement);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        actionLayout = (FrameLayout) rootView.findViewById(R.id.actionLayout);
        actionText = (TextView) rootView.findViewById(R.id.actionLayoutWord);
        topMenuLayout = (LinearLayout) rootView
                .findViewById(R.id.topMenuLinearLyout);

        actionImage = (ImageView) rootView.findViewById(R.id.actionLayoutImg);
        titleLayout = (RelativeLayout) rootView
                .findViewById(R.id.titleLayout);
        // Setting a listener makes the title bar clickable, so its taps are consumed here; the
        // body only forwards the click to the analytics agent.
        titleLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
        gapView = rootView.findViewById(R.id.gapView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        handler = new Handler();
        menuItems = new ArrayList<>();
        if (args != null) {
            // A missing "r" key yields "gift_tab"; a present key keeps its stored value.
            tabType = args.getString("r", "gift_tab");
        }

        lastSettingsVersion = UserPrefs.getInstance(null).getSettingsVersion();
        webView.setDownloadListener(new FileDownloadListener());
        WebSettings webSettings = webView.getSettings();

        // Builds " BRA/<versionName> chn/<channel> UDID/<udid>" and appends it to the default user
        // agent, so pages and servers can read the app version, channel and device id from each
        // request.
        StringBuffer sb = new StringBuffer();
        sb.append("BRA/").append(AppIdentity
                .getVersionName(MyApplication.getInstance().getApplicationContext()))
                .append(" chn/" + AppIdentity.getChannel(MyApplication.getInstance().getApplicationContext()))
                .append(" UDID/" + AppIdentity.getUdid(
MyApplication.getInstance().getApplicationContext()));
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + sb.toString());
        webSettings.setDatabaseEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        String dir = MyApplication.getInstance().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation needs a database path on older WebView versions; a failure to set it is
        // ignored so the rest of the setup still runs.
        webSettings.setGeolocationEnabled(true);
        try {
            webSettings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
        }

        webSettings.setDomStorageEnabled(true);


        // "local" exposes only getDescription; "oiwvjsbridge" exposes this fragment's
        // @JavascriptInterface methods such as fullScreen, setMenu and setMenu2.
        webView.addJavascriptInterface(new JsInterface(MyApplication.getInstance().getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");


        mWebChromeClient chromeClient = new mWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // Registers the same client with the analytics SDK so it can observe page progress.
        VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https URLs start with "http" and load in place; any other scheme
                // goes to an ACTION_VIEW intent, and the failure when no app handles it is
                // swallowed. Returning true stops the WebView from handling the URL itself.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl((View) view, url);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only error code -2 (WebViewClient.ERROR_HOST_LOOKUP) makes showErrorView show
                // the no-network layout.
                showErrorView(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page finishing while the network is up clears a no-network layout left by an
                // earlier failure.
                if (isNetworkAvailable() && rootView != null) {
                    rootView.findViewById(R.id.nowangLayout).setVisibility(View.GONE);
                }

                // After each load, reads the content of the first meta tag named "description" and
                // passes it to local.getDescription; on a page without that tag the script throws
                // inside the page and nothing is reported.
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                VdsAgent.loadUrl((View) view, "javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
            }
        });

        clearHandlers();
    }

    /**
     * Fetches the tab list for tabType. A network error, an unparsable body, or a missing or empty
     * "items" array each fall back to the bundled asset. If the fragment is detached on success,
     * the callback returns before rendering and also skips the fallback.
     */
    private void clearHandlers() {
        ApiClient.getGiftNavigation(tabType, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                tabsLoaded = true;
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The body is expected to be a JSON object whose "items" array holds objects
                    // with "title" and "url".
                    JSONObject json = new JSONObject(response.getBody());
                    JSONArray items = json.optJSONArray("items");
                    if (items == null) {
                        loadCachedTabs();
                        return;
                    }
                    if (items.length() == 0) {
                        loadCachedTabs();
                        return;
                    }
                    renderTabs(items);
                } catch (Exception e) {

                    // This catch also covers exceptions thrown inside renderTabs, which then
                    // renders again from the cache.
                    loadCachedTabs();

                }
            }

            @Override
            public void onError(ApiException e) {
                loadCachedTabs();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Reads the bundled find_tab_cache.json, which has the same shape as the API body; a JSON
     * error is only printed, and no tabs are set.
     */
    private void loadCachedTabs() {
        String text = FileUtils.readAsset(getActivity(), "find_tab_cache.json");
        try {
            JSONObject json = new JSONObject(text);
            JSONArray items = json.optJSONArray("items");
            renderTabs(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each item into a CouponItem: white and unhighlighted, with only index 0 checked. For
     * example, items [{"title":"A","url":"u1"},{"title":"B","url":"u2"}] give two tabs with A
     * selected. The click listener is installed before setTabs, so it is in place when the tabs
     * are shown.
     */
    private void renderTabs(JSONArray items) {
        FontTab fontTab = (FontTab) rootView.findViewById(R.id.menuContainer);

        ArrayList<CouponItem> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            CouponItem couponItem = new CouponItem();
            couponItem.setChecked(i == 0);
            couponItem.setTitle(item.optString("title"));
            couponItem.setUrl(item.optString("url"));
            couponItem.setHighlighted(false);
            couponItem.setColor(Color.WHITE);
            list.add(couponItem);

        }
        fontTab.setOnItemClickLitener(new FontTab.TabClickListener() {
            @Override
            public void onItemClick(CouponItem couponItem, boolean shouldTrack) {
                // A tab with an empty url leaves both the page and currentUrl unchanged.
                if (webView != null) {
                    if (StringUtils.isNotEmpty(couponItem.getUrl())) {
                        webView.loadUrl(couponItem.getUrl());
                        currentUrl = couponItem.getUrl();
                    }
                }
                // When tracking is requested, the title is matched against two fixed titles that
                // map to "choice" and "present"; any other title sends no analytics event.
                if (shouldTrack) {
                    String action = "";
                    if (couponItem.getTitle().equals("精选")) {
                        action = "choice";
                    } else if (couponItem.getTitle().equals("送礼")) {
                        action = "present";

                    }
                    if (StringUtils.isNotEmpty(action)) {
                        MobclickAgent.onEvent(getActivity(), "tab_gift_action", action);
                    }
                }
            }
        });
        fontTab.setTabs(list, getActivity());
    }

    public void showErrorView(int errorCode) {

        // Error code -2 shows the no-network layout and any other code hides it.
        rootView.findViewById(R.id.nowangLayout).setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);

        // The refresh listener is bound again on each error and replaces the previous one.
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Checks the network again on each tap; while offline the layout stays visible and
                // nothing reloads.
                rootView.findViewById(R.id.nowangLayout).setVisibility(isNetworkAvailable() ? View.GONE : View.VISIBLE);
                if (!isNetworkAvailable()) {
                    return;
                }
                // Tabs never loaded means no tab url is known yet, so the tab list is fetched
                // again; otherwise the current page is reloaded.
                if (!tabsLoaded) {
                    clearHandlers();
                } else {
                    if (webView != null) {
                        webView.loadUrl(webView.getUrl());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for the analytics page timing.
        MobclickAgent.onPageStart("main_findFragment");

        int currentSettingsVersion = UserPrefs.getInstance(null).getSettingsVersion();
        // Another part of the app raised the settings version, so the tabs are fetched again and
        // tabsLoaded is reset until that request succeeds.
        if (currentSettingsVersion != lastSettingsVersion) {
            lastSettingsVersion = currentSettingsVersion;
            tabsLoaded = false;
            clearHandlers();
        }
    }

    /**
     * Posts to the main thread, because setMenu and setMenu2 are reached from the JavaScript
     * bridge. The posted task first reports {"errCode":0} to the page, then rebuilds the menu
     * views from menuItems and isMenu2. The outer catch only covers a failure to post, and then
     * posts an errCode 1 report instead.
     */
    public void releaseWebView() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A detached fragment has no context for new views or resources, so the task
                    // skips both the report and the rebuild.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject();

                        // The JSON is escaped and put inside single quotes so the page receives it
                        // as one JavaScript string argument.
                        object.put("errCode", 0);
                        if (isMenu2) {
                            webView.loadUrl("javascript:oibridge.setMenu2Ret('"
                                    + escapeJs(object.toString()) + "')");
                        } else {
                            webView.loadUrl("javascript:oibridge.setMenuRet('"
                                    + escapeJs(object.toString()) + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // setMenu2 layout: the single slot is hidden and the top row gets one cell per
                    // item; an empty list hides the row.
                    if (isMenu2) {
                        actionLayout.setVisibility(View.GONE);
                        topMenuLayout.setVisibility(View.VISIBLE);
                        if (menuItems.size() == 0) {
                            topMenuLayout.setVisibility(View.GONE);

                        }
                        // Old cells are removed first, so repeated menu calls do not stack up
                        // buttons.
                        topMenuLayout.removeAllViews();
                        for (final MenuItem2 item : menuItems) {
                            // Items with neither icon nor label would draw an empty cell, so they
                            // are skipped.
                            if (StringUtils.isEmpty(item.icon)
                                    && StringUtils.isEmpty(item.label))
                                continue;
                            LinearLayout itemView = new LinearLayout(
                                    getActivity());
                            itemView.setBackgroundResource(R.drawable.btn_alpha_selector);
                            itemView.setGravity(Gravity.CENTER);
                            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            // An icon name becomes a tinted bitmap and the label is ignored;
                            // without an icon the label is shown with 10dp horizontal padding.
                            if (StringUtils.isNotEmpty(item.icon)) {
                                ImageView icon = new ImageView(getActivity());


                                icon.setImageBitmap(getIconBitmap(item.icon, whiteTint ? Color.WHITE : getResources().getColor(R.color.red)));
                                itemView.addView(icon);

                            } else {
                                TextView label = new TextView(getActivity());
                                label.setText(item.label);
                                label.setPadding(AppUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 10), 0, AppUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 10), 0);
                                label.setTextColor(whiteTint ? Color.WHITE : getResources().getColor(R.color.red));
                                label.setGravity(Gravity.CENTER);
                                itemView.addView(label);
                            }
                            itemView.setOnClickListener(new MenuItemClickListener(item));
                            topMenuLayout.addView(itemView);
                        }
                    } else {
                        // setMenu layout: with no items the slot is hidden, with one item that
                        // item is shown directly, and with two or more a "more" icon opens a popup
                        // that lists them all.
                        actionLayout.setVisibility(View.VISIBLE);
                        topMenuLayout.setVisibility(View.GONE);
                        if (menuItems.size() == 0) {
                            actionLayout.setVisibility(View.GONE);
                        } else if (menuItems.size() == 1) {
                            MenuItem2 item = menuItems.get(0);
                            actionText.setTextColor(whiteTint ? Color.WHITE :
                                    getResources().getColor(R.color.red));
                            if (StringUtils.isNotEmpty(item.icon)) {
                                actionImage
                                        .setImageBitmap(getIconBitmap(
                                                item.icon,
                                                whiteTint ? Color.WHITE : getResources().getColor(R.color.red)));
                                // Text is cleared so an icon item does not keep an earlier label
                                // next to it.
                                actionText.setText("");
                            } else {
                                // The image is cleared so a label item does not keep an earlier
                                // icon.
                                actionImage.setImageBitmap(null);
                                actionText.setText(item.label);
                            }
                            actionLayout.setOnClickListener(new MenuItemClickListener(item));

                        } else {
                            actionText.setText("");
                            actionText.setTextColor(whiteTint ? Color.WHITE :
                                    getResources().getColor(R.color.red));
                            // "more" is not a named icon in getIconBitmap, so it falls through to
                            // the default menu drawable.
                            actionImage.setImageBitmap(getIconBitmap("more", whiteTint ? Color.WHITE : getResources().getColor(R.color.red)));
                            actionLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // The popup reads menuItems at tap time, so it always lists
                                    // the latest menu.
                                    showPopupMenu(menuItems);
                                }
                            });
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reports errCode 1 through the same bridge function the success path would have used.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject();

                        object.put("errCode", 1);
                        if (isMenu2) {
                            webView.loadUrl("javascript:oibridge.setMenu2Ret('"
                                    + escapeJs(object.toString()) + "')");
                        } else {
                            webView.loadUrl("javascript:oibridge.setMenuRet('"
                                    + escapeJs(object.toString()) + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Maps seven fixed names to drawables and tints each with color through ThemeUtils. Null is
     * treated as the empty string and, like any unknown name, gets the default menu drawable; for
     * example "info" gives web_right_info and "foo" gives web_menu_red.
     */
    public Bitmap getIconBitmap(String icon, int color) {
        Bitmap iconBitmap;

        if (icon == null)
            icon = "";

        if (icon.equals("share")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_share, color);
        } else if (icon.equals("add")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.icon_birth_top_add, color);
        } else if (icon.equals("call")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_phone, color);
        } else if (icon.equals("cancel")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.web_close_red, color);
        } else if (icon.equals("search")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(),
                    R.drawable.web_right_zoom, color);
        } else if (icon.equals("help")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_ask, color);
        } else if (icon.equals("info")) {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_info, color);
        } else {
            iconBitmap = ThemeUtils.getTintedBitmap(
                    MyApplication.getInstance().getApplicationContext(), R.drawable.web_menu_red, color);
        }
        return iconBitmap;
    }

    /**
     * Shared by the top row, the single slot and the popup entries.
     */
    class MenuItemClickListener implements View.OnClickListener {
        MenuItem2 item;

        MenuItemClickListener(MenuItem2 item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            String javascript = item.javascript;
            String uri = item.uri;
            // A non-empty javascript string runs as a call on the page's oibridge object, for
            // example "share()" becomes "javascript:oibridge.share()"; otherwise a non-empty uri
            // is opened through AppUtils.openUrl, and with neither nothing happens.
            if (StringUtils.isNotEmpty(javascript)) {
                FindFragment.this.webView.loadUrl("javascript:oibridge." + javascript);

            } else if (StringUtils.isNotEmpty(uri)) {
                AppUtils.openUrl(getActivity(), uri);
            }
            // Closes the popup after a choice; for clicks outside the popup this only finds a
            // closed or absent window.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

    }

    /**
     * Builds a new popup on each call with one text row per item (15dp horizontal and 10dp
     * vertical padding). Unlike the top row, it does not skip items with empty labels. The window
     * is focusable and drops down below actionText.
     */
    public void showPopupMenu(ArrayList<MenuItem2> items) {
        View popupView = getActivity().getLayoutInflater().inflate(
                R.layout.layout_web_menu, null);
        LinearLayout menuLayout = (LinearLayout) popupView
                .findViewById(R.id.menuLayout);
        menuLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = items.get(i);
            TextView itemTxt = new TextView(MyApplication.getInstance().getApplicationContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = AppUtils.dipToPx(
                    MyApplication.getInstance().getApplicationContext(), 15);
            int paddingV = AppUtils.dipToPx(
                    MyApplication.getInstance().getApplicationContext(), 10);
            itemTxt.setPadding(padding, paddingV, padding, paddingV);
            itemTxt.setGravity(Gravity.CENTER);
            itemTxt.setLayoutParams(params);
            itemTxt.setBackgroundResource(R.drawable.btn_alpha_selector);
            // long colors get full alpha before the int cast; for example 0x336699 becomes
            // 0xff336699. A color of 0 means none was given, and the row is white.
            if (item.color != 0) {
                itemTxt.setTextColor((int) (item.color | 0xff000000));
            } else {
                itemTxt.setTextColor(Color.WHITE);
            }
            itemTxt.setText(item.label);
            itemTxt.setOnClickListener(new MenuItemClickListener(item));
            menuLayout.addView(itemTxt);
        }
        // The fourth argument makes the window focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        // A PopupWindow on older Android versions only closes on an outside touch or back when it
        // has a background, which is why an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        PopupWindow window = popupWindow;
        TextView anchor = actionText;
        window.showAsDropDown(anchor);
        VdsAgent.showAsDropDown(window, anchor);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main_findFragment");
    }

    /**
     * URL-decodes params as UTF-8 and parses them as JSON, then sends a message with what 6 and
     * the "mode" value in arg1 (0 when absent). arg2 is 0 on success and 1 when decoding or
     * parsing fails, in which case arg1 stays 0. For example, "%7B%22mode%22%3A1%7D" decodes to
     * {"mode":1} and gives arg1 1.
     */
    @JavascriptInterface
    public void fullScreen(String params) {
        final Message msg = handler.obtainMessage();
        msg.what = 6;
        try {
            params = URLDecoder.decode(params, "utf-8");
            JSONObject object = new JSONObject(params);
            msg.arg2 = 0;
            // optInt gives 0 when "mode" is missing or not numeric.
            msg.arg1 = object.optInt("mode");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg.arg2 = 1;
            handler.sendMessage(msg);

        }
    }

    /**
     * Goes through checkAuth with the method name before changing the menu. On denial the page
     * gets code 3 if the user cancelled and 2 otherwise; a parse failure, an empty list or
     * onFailed return code 1. A granted call rebuilds the UI through releaseWebView.
     */
    @JavascriptInterface
    public void setMenu(final String params) {
        Log.e("centerFragment", "setMenu: ");
        checkAuth(parseParams(params), "setMenu", new JavaScriptToolsActivity.JsMenuCallback() {
            @Override
            public void onDenied(boolean cancel) {
                callbackToJs(getCallback("setMenu"), null, cancel ? 3 : 2);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onGranted() {

                isMenu2 = false;
                // The list is cleared before parsing, so a failed parse leaves it empty while the
                // old views stay on screen until the next rebuild.
                menuItems.clear();
                try {
                    JSONArray array = getDataArray(params);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        MenuItem2 item = new MenuItem2();
                        item.label = object.optString("label");
                        item.javascript = object.optString("javascript");
                        item.uri = object.optString("uri");
                        item.icon = object.optString("icon");
                        item.route = object.optString("r");
                        menuItems.add(item);

                    }
                    if (menuItems.size() == 0) {
                        callbackToJs(getCallback("setMenu"), null, 1);
                        return;
                    }
                    releaseWebView();
                } catch (Exception e) {
                    callbackToJs(getCallback("setMenu"), null, 1);

                }
            }

            @Override
            public void onFailed() {
                callbackToJs(getCallback("setMenu"), null, 1);
            }
        });

    }

    /**
     * Posts to the main thread because bridge calls arrive on a background thread, and applyMenu2
     * touches shared state that the UI reads.
     */
    @JavascriptInterface
    public void setMenu2(final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyMenu2(params);
            }
        });
    }

    /**
     * Sets isMenu2 and clears the list first. Empty params or an empty array then return without
     * any report or view change, so the previous views remain. A parse error sends errCode 1
     * through setMenu2Ret.
     */
    private void applyMenu2(final String params) {
        isMenu2 = true;
        menuItems.clear();
        if (StringUtils.isEmpty(params))
            return;
        // The one-argument URLDecoder.decode uses the platform default charset, unlike the
        // explicit "utf-8" in fullScreen.
        String decoding = URLDecoder.decode(params);
        try {
            JSONArray array = new JSONArray(decoding);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                MenuItem2 item = new MenuItem2();
                item.label = object.optString("label");
                item.javascript = object.optString("javascript");
                item.uri = object.optString("uri");
                item.icon = object.optString("icon");
                item.route = object.optString("r");
                menuItems.add(item);

            }
            if (menuItems.size() == 0) {
                return;
            }
            releaseWebView();
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject();

                        object.put("errCode", 1);
                        webView.loadUrl("javascript:oibridge.setMenu2Ret('"
                                + escapeJs(object.toString()) + "')");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Request code 1 comes from toOpenFileChooser. A cancelled pick or missing data passes null,
     * so the page's file input still completes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && fileCallback != null) {
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK)
                uri = intent.getData();
            fileCallback.onReceiveValue(uri);
            // Cleared so one pick cannot answer the same callback twice.
            fileCallback = null;
        }
    }

    /**
     * Drives the progress bar, handles the old file-chooser callbacks and asks the user about
     * geolocation.
     */
    public class mWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            // 100 means the load is done; below that the bar is shown again only when showProgress
            // allows it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if ((progressBar.getVisibility() == View.GONE)
                        && showProgress)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {

            toOpenFileChooser(uploadMsg);
        }

        /**
         * Only one pick can be pending at a time: a second call replaces the stored callback. Any
         * image type is requested, and request code 1 must match onActivityResult.
         */
        private void toOpenFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*"); // 所有图片
            startActivityForResult(Intent.createChooser(i, "选择图片"), 1);

        }

        /**
         * The dialog cannot be dismissed without choosing, and invoke is called with retain set to
         * false, so the decision is not remembered and each request prompts again.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(origin + " 请求获取您的位置")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * 实现下载接口
     */
    public class FileDownloadListener implements DownloadListener {
        /**
         * Every download is handed to ACTION_VIEW with its URL, and the other parameters are
         * ignored; the failure when no app can open it is swallowed.
         */
        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registered as "local", and exposes only getDescription to pages.
     */
    public class JsInterface {
        Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        /**
         * 记录页面的描述，只保存第一次取到的值
         */
        @JavascriptInterface
        public void getDescription(String text) {
            // An empty report leaves the field empty, so the next non-empty description still
            // counts as the first one.
            if (StringUtils.isEmpty(description2))
                description2 = text;

        }
    }


}
