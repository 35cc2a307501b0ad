/*
 * Web view set up for script-enabled pages with storage, cookies and a wide viewport; it also
 * records the last requested URL and a progress value supplied by the caller. Touch events turn
 * built-in zoom on only while more than one pointer is down and off when a pointer lifts.
 * Over-scroll callbacks write into an optional BooleanHolder whether the page is away from the
 * top. A one-shot touch listener fires on the first touch and is then dropped.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.entity.BooleanHolder;

/**
 * 显示url网页
 *
 */
public class CustomWebView extends WebView {
	private int lastScrollY;
	private OnTouchOnceListener touchListener;
	private BooleanHolder booleanHolder;
	private int progress=100;
	private String loadedUrl;
	private boolean flag=false;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupSettings();
	}

	public CustomWebView(Context context) {
		super(context);
		setupSettings();
	}

	public void setBooleanHolder(BooleanHolder holder){
		this.booleanHolder=holder;
	}

	public void setupSettings() {
		WebSettings webSettings = getSettings();
		requestFocus();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		//适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSaveFormData(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		setLongClickable(true);
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);

		// 开启 Application Cache 功能
		webSettings.setAppCacheEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The numeric cases are further action codes sent to the same branches as the named
		// pointer-down and pointer-up actions.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case 261:
			case 517:
				//多根指点更新
				if(event.getPointerCount() > 1)  {
					getSettings().setBuiltInZoomControls(true);
					getSettings().setSupportZoom(true);
				}else {
					getSettings().setBuiltInZoomControls(false);
					getSettings().setSupportZoom(false);
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case 262:
			case 518:
				getSettings().setBuiltInZoomControls(false);
				getSettings().setSupportZoom(false);
				break;

		}


		// The listener is cleared after the call, so it runs at most once.
		if (touchListener != null) {
			touchListener.onTouchOnce();
			touchListener = null;
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void loadUrl(String url){
		this.loadedUrl=url;
		super.loadUrl(url);
		VdsAgent.loadUrl((View) this, url);
	}

	public void setProgress(int progress){
		this.progress=progress;
	}

	@Override
	public int getProgress() {
		// Returns the value last passed to setProgress, 100 by default, instead of the page's own
		// load progress.
		return progress;
	}

	public String getLoadedUrl() {
		return loadedUrl;
	}


	public interface OnTouchOnceListener {
		public void onTouchOnce();
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// lastScrollY is updated before the test, so the holder gets false only when this call
		// reports scrollY 0 with no downward move; for example, going from 120 to 0 gives false
		// and going from 0 to 30 gives true.
		int distance = scrollY - lastScrollY;
		boolean scrolledUp=distance<=0;
		lastScrollY = scrollY;
		if (booleanHolder!=null) {
			if (scrolledUp && lastScrollY==0) {
				booleanHolder.setValue(false);
			}else {
				booleanHolder.setValue(true);
			}
		}
	}

}
