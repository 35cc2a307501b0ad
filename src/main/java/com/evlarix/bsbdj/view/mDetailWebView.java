package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of a product's picture page (assets/www/cakeMain.html), laid out as tall as its page. */
public class mDetailWebView extends WebView {
    public mDetailWebView(Context context) {
        super(context);
    }

    public mDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
