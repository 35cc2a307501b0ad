package com.evlarix.bsbdj.sns;

import android.net.Uri;
import android.os.Bundle;

/** The query parameters of a link. */
public class UrlParser {

    /** e.g. "https://pay.example/done?order_id=42&x=1" -> {order_id: "42", x: "1"}. */
    public static Bundle parse(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return bundle;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
