/*
 * Hosts a WebView page inside an app screen and exposes native actions to that page through a
 * JavaScript bridge. onCreate builds and configures the WebView, picks the start URL from the
 * launching intent's "style" extra and data URI, and loads it. Page scripts call the
 * @JavascriptInterface methods, which pass through checkAuthorization and then change the title
 * bar, menus, search bar or full-screen mode, or save images, reporting back through
 * invokeJsCallback with a numeric code. View changes from those calls go through handler messages
 * (what 6 for full-screen mode, 7 for a downloaded image) or posted runnables, and the menuItems
 * list shared by setMenu, setMenu2 and refreshMenu is rebuilt on each setter call.
 */
package com.evlarix.bsbdj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.receiver.ShareReceiver;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.view.CustomWebView;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.common.version.SignatureUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserActivity extends BaseJSActivity {
	/**
	 * Single-Uri callback from the older openFileChooser hooks; held until onActivityResult
	 * answers request code 1, then cleared.
	 */
	private ValueCallback<Uri> filePathCallback;
	/**
	 * Multi-Uri callback from onShowFileChooser, with the same lifecycle as filePathCallback.
	 */
	private ValueCallback<Uri[]> filePathsCallback;
	private TextView titleView;
	private ProgressBar progressBar;
	PopupWindow menuPopup;
	ShareReceiver shareReceiver;
	/**
	 * Read from the "forceClose" extra; when true, clearHandlers only finishes and never opens
	 * MainFrameActivity.
	 */
	private boolean forceClose = false;


	/**
	 * Title set by the page through setTitle. While it is non-empty, onProgressChanged does not
	 * replace the bar title with the document title.
	 */
	private String customTitle = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and the theme must be set before
		// any views are inflated.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.useragreement);
		fromStart = getIntent().getBooleanExtra("fromStart", false);
		hideProgress = getIntent().getBooleanExtra("hideProgress", false);

		// The WebView is created in code and added to ll_content rather than declared in the
		// layout.
		webView = new CustomWebView(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);

		ViewGroup linearLayout = (ViewGroup)findViewById(R.id.ll_content);
		linearLayout.addView(webView);
		
		webView.setDownloadListener(new DownloadStartListener());
		titleView = (TextView) findViewById(R.id.titleTv);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		actionLayout = (FrameLayout) findViewById(R.id.actionLayout);
		actionText = (TextView) findViewById(R.id.actionLayoutWord);
		topMenuLayout = (LinearLayout) findViewById(R.id.topMenuLinearLyout);
		actionImage = (ImageView) findViewById(R.id.actionLayoutImg);
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		titleImage = (ImageView) findViewById(R.id.titleImg);
		gapView = findViewById(R.id.gapView);
		// A non-normal mode is queued as a what-6 message with code 0. The handler runs it after
		// onCreate returns, when titleLayout, gapView and progressBar are already bound.
		int fullScreenType = getIntent().getIntExtra("fullScreenType", MODE_NORMAL);
		if (fullScreenType != MODE_NORMAL) {
			Message msg = handler.obtainMessage();
			msg.arg2 = 0;
			msg.arg1 = fullScreenType;
			msg.what = 6;
			handler.sendMessage(msg);
		}
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, even though app cache and DOM storage
		// are enabled.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The resulting user agent is the WebView default followed by " octapp_bsbdj/<versionName>
		// chn/<channel> UDID/<udid>", so pages can tell the app version, channel and device.
		StringBuffer sbUserAgent = new StringBuffer();
		if (AppUtils.isAltAppBuild()) {
			sbUserAgent.append("octapp_bsbdj/");
		} else if (AppUtils.isSecondAltAppBuild()) {
			sbUserAgent.append("octapp_bsbdj/");
		} else {
			sbUserAgent.append("octapp_bsbdj/");
		}
		sbUserAgent.append(AppIdentity.getVersionName(getApplicationContext()))
				.append(" chn/" + AppIdentity.getChannel(getApplicationContext()))
				.append(" UDID/" + AppIdentity.getUdid(getApplicationContext()));
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + sbUserAgent.toString());

		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptEnabled(true);

		String dir = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		// A failure to set the geolocation database path is ignored, and loading continues without
		// it.
		try {
		webSettings.setGeolocationDatabasePath(dir);
		} catch (Exception e) {
		}
		webSettings.setDomStorageEnabled(true);
		// Two bridges are exposed: "local" receives the page's meta description, and
		// "oiwvjsbridge" is this activity.
		webView.addJavascriptInterface(new DescriptionBridge(getApplicationContext()), "local");
		webView.addJavascriptInterface(this, "oiwvjsbridge");
		mWebChromeClient chromeClient = new mWebChromeClient();
		webView.setWebChromeClient(chromeClient);
		// Passing the client to VdsAgent as well lets the analytics SDK track it. The same pairing
		// is used below for loadUrl, loadData and click handlers.
		VdsAgent.setWebChromeClient(webView, chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					Map<String, String> params = new HashMap<String, String>();
					// view.getUrl() is still the page being left. For example, tapping a link on
					// page A sends Referer A.
					params.put("Referer", view.getUrl());
					view.loadUrl(url, params);
					VdsAgent.loadUrl(view, url, params);
					return true;
				} else {
					// For non-http schemes, "birthdayplus:" links go to AppUtils.openUri and
					// others to an ACTION_VIEW intent. An exception, such as no app handling the
					// intent, is swallowed and the link is dropped.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						if (url.contains("birthdayplus:")) {
							AppUtils.openUri(WebBrowserActivity.this, url);
							return true;
						}
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				handleReceivedError(errorCode);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Records the URL that actually finished loading, which can differ from the start
				// URL after redirects.
				currentUrl = url;
				// The no-network layout is hidden when a page finishes, but only while
				// isLoggedIn() holds.
				if (isLoggedIn()) {
					findViewById(R.id.nowangLayout).setVisibility(View.GONE);
				}
				// A title from the intent JSON wins; the document title is only a fallback.
				if (StringUtils.isEmpty(pageTitle2)) {
					pageTitle2 = view.getTitle();
				}
				// The injected scripts read the "description" and "octinn-webview-title" meta tags
				// and pass their content to the bridges. If a tag is absent, the script throws
				// inside the page and the bridge method is not called.
				view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
				VdsAgent.loadUrl(view, "javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
				view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"octinn-webview-title\")[0].content)");
				VdsAgent.loadUrl(view, "javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"octinn-webview-title\")[0].content)");
			}
		});
		Intent intent = getIntent();
		forceClose = intent.getBooleanExtra("forceClose", false);
		// Style 4 is used when the intent has no "style" extra.
		int newtype = 4;
		if (intent != null) {
			newtype = intent.getIntExtra("style", newtype);
		}
		// This local shadows the field until it is copied after the switch.
		String currentUrl = "";
		switch (newtype) {
		case 0:
			currentUrl = "https://www.vendor-site.example/agreement_bsbdj.html";
			break;
		// Style 2 loads a fixed page only when the network is up. Otherwise it shows a toast and
		// the URL stays empty.
		case 2:
			if (ApiClient.isNetworkConnected(getApplicationContext())) {
				currentUrl = "http://vendor-sms.example/features/timedsms";
			} else {
				showToast("请检查网络设置后重试");
			}
			break;
		case 3:
			// Style 3 takes either a URL or HTML text straight from the "extra" extra.
			currentUrl = intent.getStringExtra("extra");
			break;
		case 4:
			String r = getIntent().getStringExtra("extraR");
			if (intent != null) {
				currentUrl = intent.getStringExtra("url");
			}
			// For style 4, the data URI's "intent" query parameter holds JSON that overrides the
			// "url" extra, along with the title, description, image fields and progress
			// visibility.
			Uri data = getIntent().getData();
			if (data != null) {
				try {
					String urlOrTheme = data.getQueryParameter("intent");
					String ru = data.getQueryParameter("r");
					if (StringUtils.isNotEmpty(urlOrTheme)) {
						JSONObject jsonobject = new JSONObject(urlOrTheme);
						pageTitle2 = jsonobject.optString("title");
						description = jsonobject.optString("desc");
						pageTitle = jsonobject.optString("imgUrl");
						pageUrl = jsonobject.optString("thumbUrl");
						hideProgress = (jsonobject.optInt("hideProgress") == 1);
						// The r value is chosen in this order: the "extraR" extra, then the JSON
						// "r", then the URI's own "r" parameter. The chosen value is URL-encoded
						// and written into the target URL by requestWeixinPay.
						String finalRu = jsonobject.optString("r");
						if (!StringUtils.isNotEmpty(finalRu)) {
							finalRu = ru;
						}
						currentUrl = jsonobject.optString("url");
						if (StringUtils.isNotEmpty(r)) {
							currentUrl = requestWeixinPay(currentUrl,
									URLEncoder.encode(r, "utf-8"));
						} else if (StringUtils.isNotEmpty(finalRu)) {
							currentUrl = requestWeixinPay(currentUrl,
									URLEncoder.encode(finalRu, "utf-8"));
						}
						// A non-zero "fullScreen" value takes the same authorized fullScreen path
						// a page would use, wrapped as {"mode": n}.
						int fullscreenType = jsonobject.optInt("fullScreen");
						if (fullscreenType != 0) {
							JSONObject object = new JSONObject();
							object.put("mode", fullscreenType);
							fullScreen(object.toString());
						}
					}
					umengEventId = data.getQueryParameter("event");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		this.currentUrl = currentUrl;
		// Text containing "!DOCTYPE HTML" is treated as a page body and loaded inline instead of
		// as an address.
		if (currentUrl.contains("!DOCTYPE HTML")) {
			webView.loadData(currentUrl, "text/html", "UTF-8");
			VdsAgent.loadData(webView, currentUrl, "text/html", "UTF-8");
		} else {
			webView.loadUrl(currentUrl);
		}

		// The home button leaves through clearHandlers, so the main screen is started when needed.
		findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				clearHandlers();
			}
		});
		// Registers the share receiver; onDestroy unregisters it.
		releaseWebView();
    }
	/**
	 * Creates and registers a ShareReceiver whose callback shows a thumbnail of a freshly shared
	 * image. The receiver is kept in shareReceiver so that onDestroy can unregister it.
	 */
	public void releaseWebView() {
		shareReceiver = ShareReceiver.create(this);
		shareReceiver.register();
		final ImageView shareImage = (ImageView) findViewById(R.id.shareImg);
		shareReceiver.setCallback(new ShareReceiver.ShareCallback() {
			@Override
			public void onImageReady(final String path) {
				// If the file at the path does not exist, no thumbnail is shown.
				if (new File(path).exists()) {
					findViewById(R.id.shareImgLayout).setVisibility(View.VISIBLE);
					Glide.with(WebBrowserActivity.this).load(path).centerCrop().into(shareImage);
					// The thumbnail hides itself after 3000 ms. The isFinishing check keeps it
					// from touching the views of a closing activity.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
						}
					}, 3000);
					// Tapping the thumbnail opens ShareWithQrActivity with the image path in the
					// "img" extra and hides the thumbnail at once.
					findViewById(R.id.shareImgLayout).setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							Intent intent = new Intent();
							intent.setClass(WebBrowserActivity.this, ShareWithQrActivity.class);
							intent.putExtra("img", path);
							startActivity(intent);
							findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
						}
					});
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped in try so that a failed or repeated unregister cannot crash teardown.
		try {
			shareReceiver.unregister();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String requestWeixinPay(String url, String r) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		// URI.create throws on characters a java.net.URI does not allow, and the exception
		// propagates to the caller.
		List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url),
				"utf-8");
		Uri uri = Uri.parse(url);
		StringBuilder sb = new StringBuilder();
		sb.append(uri.getScheme());
		sb.append("://");
		sb.append(uri.getHost());
		// getPort() is -1 when the URL has no explicit port, so default ports are not written out.
		if (uri.getPort() != -1) {
			sb.append(":" + uri.getPort());
		}
		if (StringUtils.isNotEmpty(uri.getPath())) {
			sb.append(uri.getPath());
		}
		sb.append("?");
		// isFirst becomes true once one parameter has been written, so "&" goes before every later
		// one.
		boolean isFirst = false;
		boolean hasR = false;
		if (params == null || params.size() == 0) {
			sb.append("r=" + r);
		} else {
			for (NameValuePair p : params) {
				if (isFirst) {
					sb.append("&");
				}
				// An existing r keeps its place in the list; only its value is replaced.
				if (p.getName().equals("r")) {
					sb.append("r=" + r);
					hasR = true;
				} else {
					sb.append(Uri.encode(p.getName()) + "=" + Uri.encode(p.getValue()));
				}
				isFirst = true;
			}
			// With "a=1" and no r, the query ends as "?a=1&r=x".
			if (!hasR) {
				sb.append("&r=" + r);
			}
		}
		if (StringUtils.isNotEmpty(uri.getFragment())) {
			sb.append("#" + uri.getFragment());
		}
		return sb.toString();
	}

	/**
	 * The page asks to change the title-bar mode. The JSON param "mode" is 0, 1 or 2, matching
	 * MODE_NORMAL, MODE_HIDDEN and MODE_TRANSPARENT.
	 */
	@JavascriptInterface
	public void fullScreen(final String json) {
		checkAuthorization(parseToolParam(json), "fullScreen", new JsMenuCallback() {
			@Override
			public void run() {
				// The layout change is sent as a what-6 message, so it runs in the handler on the
				// thread that created the activity rather than on the calling thread.
				Message msg = handler.obtainMessage();
				msg.what = 6;
				try {
					msg.arg2 = 0;
					msg.arg1 = getParamObject(json).optInt("mode");
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg2 = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("fullScreen"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("fullScreen"), null, 1);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 处理网络错误
	 *
	 * @param errorCode
	 */
	public void handleReceivedError(int errorCode) {
		// Only a DNS failure (ERROR_HOST_LOOKUP) shows the no-network layout; any other error
		// hides it.
		if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			findViewById(R.id.nowangLayout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nowangLayout).setVisibility(View.GONE);
		}
		// The refresh listener is set again on each error. It reloads the WebView's current URL
		// only when isLoggedIn() returns true.
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (!isLoggedIn()) {
					return;
				}
				if (webView != null) {
					webView.loadUrl(webView.getUrl());
				}
			}
		});
	}

	/**
	 * Chooses the layout refreshMenu builds. True (set by setMenu2) gives each item its own view
	 * in topMenuLayout; false (set by setMenu) uses the single action button or a "more" popup.
	 */
	private boolean useNewMenu;
	@JavascriptInterface
	public void setMenu(final String json) {
		checkAuthorization(parseToolParam(json), "setMenu", new JsMenuCallback() {
			@Override
			public void run() {
				useNewMenu = false;
				// The old items are dropped before parsing, so a failed parse leaves the list
				// empty or only partly filled.
				menuItems.clear();
				try {
					JSONArray array = getParamArray(json);
					for (int i = 0; i < array.length(); i++) {
						// A non-object entry gives null from optJSONObject. The next line then
						// throws, and the catch reports code 1.
						JSONObject o = array.optJSONObject(i);
						MenuItem2 mi = new MenuItem2();
						mi.label = o.optString("label");
						mi.javascript = o.optString("javascript");
						mi.uri = o.optString("uri");
						mi.icon = o.optString("icon");
						mi.param = o.optString("r");
						menuItems.add(mi);
					}
					// An empty array reports code 1 and skips refreshMenu, so views built by an
					// earlier call stay on screen.
					if (menuItems.size() == 0) {
						invokeJsCallback(getCallbackName("setMenu"), null, 1);
						return;
					}
					// refreshMenu sends the success code 0 itself.
					refreshMenu();
				} catch (Exception e) {
					invokeJsCallback(getCallbackName("setMenu"), null, 1);
				}
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("setMenu"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("setMenu"), null, 1);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	@JavascriptInterface
	public void setMenu2(final String json) {
		checkAuthorization(parseToolParam(json), "setMenu2", new JsMenuCallback() {
			@Override
			public void run() {
				useNewMenu = true;
				menuItems.clear();
				try {
					JSONArray array = getParamArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.optJSONObject(i);
						MenuItem2 mi = new MenuItem2();
						mi.label = o.optString("label");
						mi.javascript = o.optString("javascript");
						mi.uri = o.optString("uri");
						mi.icon = o.optString("icon");
						mi.param = o.optString("r");
						menuItems.add(mi);
					}
					if (menuItems.size() == 0) {
						invokeJsCallback(getCallbackName("setMenu2"), null, 1);
						return;
					}
					refreshMenu();
				} catch (Exception e) {
					invokeJsCallback(getCallbackName("setMenu2"), null, 1);
				}
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("setMenu2"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("setMenu2"), null, 1);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@JavascriptInterface
	public void setTitle(final String json) {
		checkAuthorization(parseToolParam(json), "setTitle", new JsMenuCallback() {
			@Override
			public void run() {
				String title = getParamObject(json).optString("title");
				if (StringUtils.isNotEmpty(title)) {
					customTitle = title;
					if (StringUtils.isNotEmpty(customTitle)) {
						titleView.setText(customTitle);
					} else {
						invokeJsCallback(getCallbackName("setTitle"), null, 1);
					}
				}
				// Reached for both empty and non-empty titles.
				invokeJsCallback(getCallbackName("setTitle"), null, 0);
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("setTitle"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("setTitle"), null, 1);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Called from the script injected in onPageFinished, with the "octinn-webview-title" meta
	 * content used as an image URL. Bridge calls arrive on a WebView background thread, so the
	 * Glide load is moved to the UI thread.
	 */
	@JavascriptInterface
	public void setImageTitle(final String title) {
		Log.e("webview", "setImageTitle: " + title);
		if (StringUtils.isEmpty(title)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Glide.with(getApplication()).load(title).into(titleImage);
			}
		});
	}

	@JavascriptInterface
	public void openAppByName(final String json) {
		checkAuthorization(parseToolParam(json), "openAppByName", new JsMenuCallback() {
			@Override
			public void run() {
				String packageName = getParamObject(json).optString("packageName");
				if (StringUtils.isNotEmpty(packageName)) {
					AppUtils.openAppByPackage(WebBrowserActivity.this, packageName);
				} else {
					invokeJsCallback(getCallbackName("openAppByName"), null, 1);
					return;
				}
				invokeJsCallback(getCallbackName("openAppByName"), null, 0);
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("openAppByName"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("openAppByName"), null, 1);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@JavascriptInterface
	public void saveImage(final String json) {
		checkAuthorization(parseToolParam(json), "saveImage", new JsMenuCallback() {
			@Override
			public void run() {
				String imgUrl = getParamObject(json).optString("imgUrl");
				if (StringUtils.isNotEmpty(imgUrl)) {
					openWeixinPayUrl(imgUrl);
				} else {
					invokeJsCallback(getCallbackName("saveImage"), null, 1);
					return;
				}
				invokeJsCallback(getCallbackName("saveImage"), null, 0);
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("saveImage"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("saveImage"), null, 1);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@JavascriptInterface
	public void sendCardSuccess(String json) {
		checkAuthorization(parseToolParam(json), "sendCardSuccess", new JsMenuCallback() {
			@Override
			public void run() {
				sendBroadcast(new Intent("com.octinn.sendcardsuccess"));
				invokeJsCallback(getCallbackName("sendCardSuccess"), null, 0);
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("sendCardSuccess"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("sendCardSuccess"), null, 1);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@JavascriptInterface
	public void setSearch(final String json) {
		checkAuthorization(parseToolParam(json), "setSearch", new JsMenuCallback() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
						findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(View view) {
								VdsAgent.onClick(this, view);
								clearHandlers();
							}
						});
						findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								try {
									JSONObject o = getParamObject(json);
									String uri = o.optString("uri");
									if (StringUtils.isNotEmpty(uri)) {
										AppUtils.openUri(WebBrowserActivity.this, uri);
									} else {
										Intent intent = new Intent();
										intent.setData(Uri.parse("interlocution://search?intent=" + o.toString()));
										startActivity(intent);
									}
								} catch (Exception e) {
								}
							}
						});
						invokeJsCallback(getCallbackName("setSearch"), null, 0);
					}
				});
			}

			@Override
			public void onResult(boolean authorized) {
				invokeJsCallback(getCallbackName("setSearch"), null, authorized ? 3 : 2);
			}

			@Override
			public void onError() {
				invokeJsCallback(getCallbackName("setSearch"), null, 1);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (fromStart) {
				finish();
			} else {
				clearHandlers();
			}
		}
	}

	/**
	 * Chrome client that drives the progress bar and title, the upload file chooser and the
	 * geolocation prompt.
	 */
	public class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			VdsAgent.onProgressChangedStart(view, newProgress);
			super.onProgressChanged(view,newProgress);
			// The bar is hidden at 100, or always when hideProgress is set. It is shown again when
			// a new load reports less than 100.
			if (newProgress == 100 || hideProgress) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			// The document title goes into the bar only when the page has not set one through
			// setTitle.
			if (StringUtils.isEmpty(customTitle)) {
				if(newProgress==100){
					titleView.setText(view.getTitle());
				}
			}
			VdsAgent.onProgressChangedEnd(view, newProgress);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    		filePathCallback = uploadMsg;
    		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    		 intent.addCategory(Intent.CATEGORY_OPENABLE);
    		 intent.setType("image/*");
    		 startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
		}

		/**
		 * Both other overloads forward to the two-argument form with an empty acceptType.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser( uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, "");
		}

		@Override
		public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
			filePathsCallback = callback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
			return true;
		}
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// A non-cancelable dialog to allow or deny. retain=false means the WebView asks again
			// next time.
			new AlertDialog.Builder(WebBrowserActivity.this)
					.setMessage(origin + " 请求获取您的位置信息")
					.setCancelable(false)
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	public void showToast(String toast) {
		// The toast is also reported to VdsAgent.
		Toast shortToast = Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT);
		shortToast.show();
		VdsAgent.showToast(shortToast);
	}

	/**
	 * Leaves the screen. If the main tab is not ready yet and forceClose is off, it first starts
	 * MainFrameActivity with a zoom transition; otherwise it returns RESULT_OK to the caller. Both
	 * branches finish this activity.
	 */
	public void clearHandlers() {
		if (!MyApplication.getInstance().isMainTabReady() && !forceClose) {
			Intent intent = new Intent();
			intent.setClass(this, MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()), AppUtils.getZoomOutAnim(getApplicationContext()));
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for MobclickAgent is keyed by pageName; onPause closes the pair.
		MobclickAgent.onPageStart(pageName);
		// The WebView's onResume and onPause resume and pause it together with the activity.
		if (webView != null)
			webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null)
			webView.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
	
	/**
	 * Downloads the image at path into Glide's cache on a new thread, because the blocking get()
	 * must not run on the main thread. It then hands the File to the handler as message 7 for
	 * saving.
	 */
	public void openWeixinPayUrl(final String path) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					// Integer.MIN_VALUE for width and height is Glide's SIZE_ORIGINAL, so the
					// image is kept at full size.
					File file = (File) Glide.with(WebBrowserActivity.this).load(path).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
					if (file == null) {
						return;
					}
					Message message = handler.obtainMessage();
					message.what = 7;
					message.obj = file;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 保存图片到Gallery
	 * @param file
	 */
	public void saveImageToGallery(File file) {
		// Saves under "bsbdj/images" on external storage and creates the folder on first use.
		File saveDir = new File(Environment.getExternalStorageDirectory(), "bsbdj/images");
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// The name is the MD5 of the cached file's name plus ".jpg", so saving the same cached
		// file twice overwrites a single copy.
		String fName = SignatureUtil.md5(file.getName()) + ".jpg";
		File saveFile = new File(saveDir, fName);

		try {
			FileInputStream input = new FileInputStream(file);
			Bitmap bitmap;
			try {
				// Decoding and re-encoding at JPEG quality 100 turns any decodable format into a
				// JPEG.
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
			FileOutputStream output = new FileOutputStream(saveFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The media-scanner broadcast lets gallery apps index the new file.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFile.getAbsolutePath())));
	}

	/**
	 * Shared by setMenu, setMenu2, refreshMenu and the popup, and replaced in full on each setter
	 * call.
	 */
	ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
	/**
	 * Builds the menu views from menuItems on the handler's thread, after first sending code 0 to
	 * the setter that triggered it. A null webView stops it before any view changes.
	 */
	public void refreshMenu() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						// This also runs when the handler applies full-screen mode 0 or 2, so a
						// page that set a menu receives code 0 again then.
						invokeJsCallback(getCallbackName(useNewMenu ? "setMenu2" : "setMenu"), null, 0);
					} else {
						return;
					}
					if (useNewMenu) {
						actionLayout.setVisibility(View.GONE);
						topMenuLayout.setVisibility(View.VISIBLE);
						// An empty list hides the bar, and removeAllViews then clears it in either
						// case.
						if (menuItems.size() == 0) {
							topMenuLayout.setVisibility(View.GONE);
						}
						topMenuLayout.removeAllViews();
						for (MenuItem2 item : menuItems) {
							// Items with neither an icon nor a label are skipped.
							if (StringUtils.isEmpty(item.icon) && StringUtils.isEmpty(item.label)) {
								continue;
							}
							LinearLayout itemLayout = new LinearLayout(WebBrowserActivity.this);
							itemLayout.setBackgroundResource(R.drawable.btn_alpha_selector);
							itemLayout.setGravity(Gravity.CENTER);
							itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
							if (StringUtils.isNotEmpty(item.icon)) {
								ImageView imageView = new ImageView(WebBrowserActivity.this);
								// Icons starting with "http" load remotely into a 45 dp square.
								// Other icon values are names that getMenuIcon maps and tints
								// white in transparent mode and red otherwise.
								if (item.icon.startsWith("http")) {
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									int imgW = AppUtils.dipToPx(getApplicationContext(), 45);
									int imgH = imgW;
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgW, imgH);
									imageView.setLayoutParams(layoutParams);
									Glide.with(WebBrowserActivity.this).load(item.icon).into(imageView);
								} else {
									imageView.setImageBitmap(getMenuIcon(item.icon, isTransparentMode ? Color.WHITE : getResources().getColor(R.color.red)));
								}
								itemLayout.addView(imageView);
							} else {
								TextView textView = new TextView(WebBrowserActivity.this);
								textView.setText(item.label);
								textView.setPadding(AppUtils.dipToPx(getApplicationContext(), 10), 0, AppUtils.dipToPx(getApplicationContext(), 10), 0);
								textView.setTextColor(isTransparentMode ? Color.WHITE : getResources().getColor(R.color.red));
								textView.setGravity(Gravity.CENTER);
								itemLayout.addView(textView);
							}
							itemLayout.setOnClickListener(new MenuItemClickListener(item));
							topMenuLayout.addView(itemLayout);
						}
					} else {
						actionLayout.setVisibility(View.GONE);
						topMenuLayout.setVisibility(View.GONE);
	
						// Exactly one item sets up the action button directly. Two or more set a
						// "more" icon and a listener that opens showMenuPopup.
						if (menuItems.size() == 0) {
							actionLayout.setVisibility(View.GONE);
						} else if (menuItems.size() == 1) {
							MenuItem2 item = menuItems.get(0);
							actionText.setTextColor(isTransparentMode ? Color.WHITE : getResources().getColor(R.color.red));
							if (StringUtils.isNotEmpty(item.icon)) {
								if (item.icon.startsWith("http")) {
									actionImage.setScaleType(ImageView.ScaleType.FIT_XY);
									FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)actionImage.getLayoutParams();
									layoutParams.width = AppUtils.dipToPx(getApplicationContext(), 45);
									layoutParams.height = AppUtils.dipToPx(getApplicationContext(), 45);
									actionImage.setLayoutParams(layoutParams);
									Glide.with(WebBrowserActivity.this).load(item.icon).into(actionImage);
								} else {
									actionImage.setImageBitmap(getMenuIcon(item.icon, isTransparentMode ? Color.WHITE : getResources().getColor(R.color.red)));
								}
								// An icon clears the text, and a label-only item clears the image.
								actionText.setText("");
							} else {
								actionImage.setImageBitmap(null);
								actionText.setText(item.label);
							}
							actionLayout.setOnClickListener(new MenuItemClickListener(item));
						} else {
							actionText.setText("");
							actionText.setTextColor(isTransparentMode ? Color.WHITE : getResources().getColor(R.color.red));
							// "more" has no entry in getMenuIcon, so it gets the default menu
							// drawable, tinted with the title color in normal mode.
							actionImage.setImageBitmap(getMenuIcon("more", isTransparentMode ? Color.WHITE : getResources().getColor(R.color.color_title)));
							actionLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									showMenuPopup(menuItems);
								}
							});
						}
					}
				}
			});
		} catch (Exception e) {
			// Only failures from handler.post are caught here. Exceptions inside the runnable
			// surface later on the handler's thread.
			e.printStackTrace();
			invokeJsCallback(getCallbackName(useNewMenu ? "setMenu2" : "setMenu"), null, 1);
		}
	}

	/**
	 * Maps a menu icon name to a bundled drawable tinted with color. null, unknown names and
	 * "more" fall back to the generic menu icon.
	 */
	public Bitmap getMenuIcon(String icon, int color) {
		if (icon == null) icon = "";
		if (icon.equals("share")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_right_share, color);
		} else if (icon.equals("add")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.icon_birth_top_add, color);
		} else if (icon.equals("call")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_right_phone, color);
		} else if (icon.equals("cancel")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_close_red, color);
		} else if (icon.equals("search")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_right_zoom, color);
		} else if (icon.equals("help")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_right_ask, color);
		} else if (icon.equals("info")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_right_info, color);
		} else if (icon.equals("setting")) {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_right_setting, color);
		}else {
			return ThemeUtils.getTintedBitmap(WebBrowserActivity.this, R.drawable.web_menu_red, color);
		}
	}

	/**
	 * Builds a popup with one text row per item, anchored below actionText. Each row runs its
	 * item's action and closes the popup.
	 */
	public void showMenuPopup(ArrayList<MenuItem2> items) {
		View view = getLayoutInflater().inflate(R.layout.layout_web_menu, null);
		LinearLayout menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
		menuLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			MenuItem2 item = items.get(i);
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int padding = AppUtils.dipToPx(getApplicationContext(), 15);
			int p2 = AppUtils.dipToPx(getApplicationContext(), 10);
			tv.setPadding(padding, p2, padding, p2);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setBackgroundResource(R.drawable.btn_alpha_selector);
			// A set textColor is made opaque by OR-ing in the alpha byte, so 0x336699 becomes
			// 0xFF336699. The setMenu and setMenu2 parsers never set it, so their items show white
			// text.
			if (item.textColor != 0L) {
				tv.setTextColor((int) (0xffffffffff000000L | item.textColor));
			} else {
				tv.setTextColor(Color.WHITE);
			}
			tv.setText(item.label);
			tv.setOnClickListener(new MenuItemClickListener(item));
			menuLayout.addView(tv);
		}
		menuPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setAnimationStyle(R.style.ModePopupAnimation);
		// Giving the popup a background drawable lets it close on a touch outside it.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		menuPopup.showAsDropDown(actionText);
		VdsAgent.showAsDropDown(menuPopup, actionText);
	}

	/**
	 * A JavaScript action wins over a uri: it runs as "javascript:oibridge." plus the item's text.
	 * Otherwise a non-empty uri is opened by AppUtils.openUri. An item with neither only closes
	 * the popup.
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
			String uri = item.uri;
			String jscript = item.javascript;
			if (StringUtils.isNotEmpty(jscript)) {
				webView.loadUrl("javascript:oibridge." + jscript);
			} else {
				if (StringUtils.isNotEmpty(uri)) {
					AppUtils.openUri(WebBrowserActivity.this, uri);
				}
			}
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
		}
	}

	/**
	 * One menu entry as parsed by setMenu or setMenu2; param holds the JSON "r" value.
	 */
	class MenuItem2 {
		String label;
		String javascript;
		String uri;
		String icon;
		String param;
		long textColor;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the image chooser from mWebChromeClient. A cancel or empty result
		// delivers null, and each callback is cleared after use so the next chooser request starts
		// fresh.
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1) {
			Uri result = (resultCode != RESULT_OK || intent == null) ? null : intent.getData();
			if (filePathCallback != null)
				{
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
			if (filePathsCallback != null) {
				filePathsCallback.onReceiveValue(result == null ? null : new Uri[]{result});
				filePathsCallback = null;
			}
		}
	}

	/**
	 * The modes carried in arg1 of handler message 6 and in the "fullScreenType" extra.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_HIDDEN = 1;
	public static int MODE_TRANSPARENT = 2;
	private LinearLayout topMenuLayout;
	private RelativeLayout titleLayout;
	private FrameLayout actionLayout;
	private TextView actionText;
	private ImageView actionImage;
	private View gapView;
	private ImageView titleImage;
	private final int sourceType = 1;
	private boolean fromStart = false;
	private String pageTitle2;
	String pageName = "WebBrowserActivity";
	/**
	 * Set by modes 0 and 2 in the handler; mode 1 leaves it unchanged. refreshMenu uses it to
	 * choose white or colored menu tints.
	 */
	private boolean isTransparentMode = false;
	/**
	 * Comes from the "hideProgress" extra or the intent JSON. When true, the progress bar stays
	 * hidden.
	 */
	private boolean hideProgress = false;

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the activity,
	 * the main thread, where all of its view changes happen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 6 applies a title-bar mode and reports it back to the page as {"mode": n},
			// with the code taken from arg2.
			if (msg.what == 6) {
				String jscript = getCallbackName("fullScreen");
				int mode = msg.arg1;
				// Mode 1 hides the title bar and gap and moves the progress bar to the top. It
				// does not touch isTransparentMode or the menu.
				if (mode == 1) {
					titleLayout.setVisibility(View.GONE);
					gapView.setVisibility(View.GONE);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)progressBar.getLayoutParams();
					layoutParams.topMargin = 0;
				} else if (mode == 0) {
					isTransparentMode = false;
					titleLayout.setVisibility(View.VISIBLE);
					gapView.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)progressBar.getLayoutParams();
					// The progress bar goes just below the title bar. getHeight is 0 if the bar
					// has not been laid out yet.
					layoutParams.topMargin = titleLayout.getHeight();
					titleLayout.setBackgroundResource(R.drawable.actionbar_bg);
					titleView.setTextColor(getResources().getColor(R.color.dark));
					refreshMenu();
					((ImageView)findViewById(R.id.backIv)).setBackgroundResource(R.drawable.icon_back);
				} else if (mode == 2) {
					isTransparentMode = true;
					gapView.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)progressBar.getLayoutParams();
					// In transparent mode the bar overlays the page with a half-transparent black
					// background, so the progress bar sits 48 dp down.
					layoutParams.topMargin = AppUtils.dipToPx(getApplication(), 48);
					titleLayout.setBackgroundResource(0);
					titleLayout.setBackgroundColor(Color.parseColor("#80000000"));
					titleView.setTextColor(Color.WHITE);
					refreshMenu();
					((ImageView)findViewById(R.id.backIv)).setBackgroundResource(R.drawable.icon_back_white);
				}
				// A mode other than 0, 1 or 2 changes no views but is still reported.
				JSONObject o = new JSONObject();
				try {
					o.put("mode", mode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				invokeJsCallback(jscript, o, msg.arg2);
			} else if (msg.what == saveImageWhat) {
				File file = (File) msg.obj;
				if (file != null) {
					saveImageToGallery(file);
				}
			}
		}

	};
	/**
	 * Matches the literal what value used in openWeixinPayUrl.
	 */
	private final int saveImageWhat = 7;
}
