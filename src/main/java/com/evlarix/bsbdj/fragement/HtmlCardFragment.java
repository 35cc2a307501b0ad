package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A greeting-card tab whose cards are a web page (the tab's url). */
public class HtmlCardFragment extends BaseFragment {
    private static final String KEY_URL = "url";

    public static HtmlCardFragment newInstance(String url) {
        HtmlCardFragment f = new HtmlCardFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        f.setArguments(args);
        return f;
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getUrl());
        return web;
    }
}
