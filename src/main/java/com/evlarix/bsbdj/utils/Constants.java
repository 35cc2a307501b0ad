package com.evlarix.bsbdj.utils;

import android.os.Environment;

public class Constants {

    public static final boolean IS_PRODUCTION = true;

    /** The server's own host, that the app's API urls name. */
    public static final String DEFAULT_API_HOST = "https://api.service.example";

    /** The one setting that points the app at another server (the start command and the tests set it). */
    public static String API_HOST = DEFAULT_API_HOST;

    /** The host of the diamond products (PayPalModel); served by the server at API_HOST once that is set. */
    public static final String DIAMOND_PAY_HOST = "https://api.diamondpay.example";

    public static final String PLATFORM = "android";

    /** Walle channel names of the store builds that pay in their own way. */
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_GOOGLE = "google";

    /** The app id registered with WeChat (the same one the screens that call WeChat use). */
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";

    /** The app id registered with GeeTest OneLogin (one-tap login with the SIM's number). */
    public static final String ONE_LOGIN_APP_ID = "YOUR_ONELOGIN_APP_ID";

    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/365Shengri/images/";
}
