/*
 * Shows an item's picture-and-text detail by loading a bundled HTML page into a custom WebView
 * with JavaScript on, then assigning the "img" extra to a page variable once loading finishes.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.view.mDetailWebView;

public class ShopItemDetailImgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopdetail_img_layout);
		final String imgs = getIntent().getStringExtra("img");
		mDetailWebView webView = (mDetailWebView) findViewById(R.id.pics);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The extra is spliced in as raw script text, so it must already be a JavaScript
				// expression such as a JSON array; a null extra becomes "data=null".
				String js = "javascript:data=" + imgs;
				view.loadUrl(js);
				VdsAgent.loadUrl((View) view, js);
			}
		});
		webView.loadUrl("file:///android_asset/www/cakeMain.html");
		VdsAgent.loadUrl((View) webView, "file:///android_asset/www/cakeMain.html");
		setTitle("图文详情");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
