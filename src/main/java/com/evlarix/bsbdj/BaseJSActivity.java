package com.evlarix.bsbdj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.dao.CityDao;
import com.evlarix.bsbdj.download.DownloadTask;
import com.evlarix.bsbdj.entity.Account2;
import com.evlarix.bsbdj.entity.AlipayResult;
import com.evlarix.bsbdj.entity.City;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.WeixinUserInfo;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.sns.ShareClient;
import com.evlarix.bsbdj.sns.ShareClientFactory;
import com.evlarix.bsbdj.sns.ShareException;
import com.evlarix.bsbdj.sns.callback.ShareCallback;
import com.evlarix.bsbdj.sns.callback.ShareResult;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BitmapSaver;
import com.evlarix.bsbdj.utils.ContactHelper;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.HashUtil;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.QiniuUploader;
import com.evlarix.bsbdj.utils.ShareHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.VoiceRecorder;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.evlarix.bsbdj.wxapi.WXEntryActivity;
import com.evlarix.stat.EventTracker;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.common.version.Logger2;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSActivity extends JavaScriptToolsActivity {
    private static final String shareDir = Environment
            .getExternalStorageDirectory().toString() + "/365shengri/share/";
    private ShareHelper shareManager;
    private String imagePath;
    private String orderId;
    IWXAPI wxApi;
    private final int payMessageWhat = 6;
    public String pageTitle;
    public String pageUrl;
    public String description;
    boolean editImage = false;
    private final String platformWeixin = "weixin";
    private final String platformWeixinTimeline = "weixin_timeline";
    private final String platformQq = "qq";
    private final String platformQzone = "qzone";
    private final String platformWeibo = "weibo";
    private final String platformTxWeibo = "txweibo";
    private final String platformRenren = "renren";
    private final String platformSms = "sms";
    private ShareClient snsClient = null;

    public String umengEventId;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        snsClient = ShareClientFactory.create(this, 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.octinn.login");
        intentFilter.addAction("com.octinn.shareresult");
        intentFilter.addAction("com.octinn.payview");
        intentFilter.addAction("com.octinn.weixin");
        intentFilter.addAction("weixinpayresult");
        registerReceiver(shareResultReceiver, intentFilter);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean paySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
        notifyPayResult(paySuccess);
        if (shareManager != null) {
            shareManager.handleIntent(intent);
        }
    }

    @Override
    @JavascriptInterface
    public void clip(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "clip", new JsMenuCallback() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    String content = obj.optString("content");
                    String toast = obj.optString("toast");
                    // toClipboard
                    if (TextUtils.isEmpty(content))
                        return;
                    if (Build.VERSION.SDK_INT > 11)
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData
                                        .newPlainText(content, content));
                    else
                        ((android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                .setText(content);
                    if (StringUtils.isNotEmpty(toast))
                        showToast(toast);
                    callbackJs(getCallbackName("clip"), null, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("clip"), null, 1);
                }
            }

            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("clip"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("clip"), null, 1);
            }
        });
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        imagePath = Environment.getExternalStorageDirectory().toString()
                + "/bsbdj/images";
        String fileName = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        Date date = new Date();

        fileName = sdf.format(date) + ".jpg";
        // 创建图片存储路径
        File f2 = new File(imagePath);
        if (!f2.exists())
            f2.mkdirs();
        File file = new File(imagePath, fileName);
        imagePath = imagePath + "/" + fileName;
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, 2);
    }

    @JavascriptInterface
    public void chooseImage(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "chooseImage", new JsMenuCallback() {
            @Override
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    if (obj.has("edit")) {
                        int editInt = obj.optInt("edit");
                        editImage = editInt == 1;
                    }
                } catch (Exception e) {
                }
                DialogUtils.showListDialog(BaseJSActivity.this, "选择", new String[]{
                                "拍照", "从相册选取"},
                        new DialogHelper2.OnButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 0) {
                                    takePhoto();
                                } else if (which == 1) {
                                    pickFromGallery();
                                }
                            }
                        });

            }

            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("chooseImage"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("chooseImage"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void login(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "login", new JsMenuCallback() {
            @Override
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    String uid = obj.optString("uid");
                    String tok = obj.optString("tok");
                    UserPrefs.saveLoginToken(getApplicationContext(), tok, uid);
                    ApiClient.reset();
                    ApiClient.getUserDetail(uid,
                            new ResultCallback2<DetailResult>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onError(ApiException response) {
                                    callbackJs(getCallbackName("login"), null, 1);
                                }

                                @Override
                                public void onSuccess(int statusCode,
                                                      DetailResult response) {
                                    if (response == null || isFinishing())
                                        return;
                                    callbackJs(getCallbackName("login"), null, 0);
                                    if (!UserPrefs
                                            .hasLocalCity(getApplicationContext())) {
                                        City mcity = CityDao.getInstance(
                                                getApplicationContext()).findCity(
                                                response.getInfo().getCityId());
                                        if (!StringUtils.isEmpty(mcity.getName())) {
                                            UserPrefs.saveCity(
                                                    getApplicationContext(),
                                                    mcity);
                                        }
                                    }
                                    Toast.makeText(getApplicationContext(),
                                            "登录成功!", Toast.LENGTH_SHORT).show();
                                    UserPrefs.saveUserInfo(getApplicationContext(),
                                            response.getInfo());
                                    UserPrefs.saveUserProfile(getApplicationContext(),
                                            response.getOwner(), false);

                                    ActivityManager2.onLogin(BaseJSActivity.this);
                                    ApiClient.cancelRequests();
                                }
                            });
                } catch (Exception e) {
                    callbackJs(getCallbackName("login"), null, 1);
                }

            }

            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("login"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("login"), null, 1);
            }
        });
    }

    public class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }
        }

    }

    public class DescriptionBridge {
        Context context;

        DescriptionBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getDescription(String text) {
            if (StringUtils.isEmpty(BaseJSActivity.this.description)) {
                BaseJSActivity.this.description = text;
            }
        }
    }

    private boolean thirdBoundBusy;

    public void bindWeixin(String code) {
        if (thirdBoundBusy)
            return;
        thirdBoundBusy = true;
        ApiClient.getWxAccessToken(code,
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException response) {
                        callbackJs("thirdBound", null, -1);
                        thirdBoundBusy = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        thirdBoundBusy = false;
                        if (response == null) {
                            callbackJs(getCallbackName("thirdBound"), null, 1);
                            return;
                        }
                        String access_token = response
                                .get("access_token");
                        String openid = response.get("openid");
                        if (StringUtils.isEmpty(access_token)
                                || StringUtils.isEmpty(openid)) {
                            callbackJs(getCallbackName("thirdBound"), null, 1);
                            return;
                        }
                        int type = Account2.TYPE_WEIXIN;
                        bindAccount(type, openid, access_token, false);
                    }
                });
    }

    public void bindAccount(final int type, final String openId,
                            final String accessToken, boolean force) {
        ApiClient.bindThirdAccount(type, openId, accessToken, force,
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showProgress("请稍候...");
                    }

                    @Override
                    public void onError(ApiException response) {
                        dismissProgress();
                        if (response.getCode() == 409) {
                            DialogUtils.showConfirmDialog(BaseJSActivity.this, "", response.getMessage(), "修改", new DialogHelper2.OnButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    bindAccount(type, openId, accessToken, true);
                                }
                            }, "取消", new DialogHelper2.OnButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    callbackJs(getCallbackName("thirdBound"), null, 3);
                                }
                            });
                        } else if (response.getCode() == 408) {
                            callbackJs(getCallbackName("thirdBound"), null, -2);
                        } else {
                            callbackJs(getCallbackName("thirdBound"), null, -1);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        dismissProgress();
                        Account2 account2 = new Account2();
                        account2.setType(type);
                        account2.setOpenId(openId + "");
                        account2.setToken(accessToken);
                        UserAccount account = MyApplication.getInstance()
                                .getAccount();
                        account.addBinding(account2);
                        UserPrefs.saveUserAccount(getApplicationContext(),
                                account);
                        if (type == Account2.TYPE_WEIXIN) {
                            fetchWeixinUserInfo(accessToken, openId);
                        } else {
                            sendBindingResult(account2);
                        }
                    }
                });
    }

    public void fetchWeixinUserInfo(final String accessToken, final String openId) {
        ApiClient.getWeixinUserInfo(accessToken, openId, new ResultCallback2<WeixinUserInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, WeixinUserInfo response) {
                String avatar = response.getAvatar();
                String nickName = response.getNickName();

                UserPrefs.saveWeixinInfo(BaseJSActivity.this, nickName, avatar);

                Account2 account2 = new Account2();
                account2.setNickname(nickName);
                account2.setAvatar(avatar);
                account2.setOpenId(openId);
                account2.setToken(accessToken);
                account2.setUnionId(response.getUnionId());
                sendBindingResult(account2);
            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信呢称失败");
                Account2 account2 = new Account2();
                account2.setOpenId(openId);
                account2.setToken(accessToken);
                sendBindingResult(account2);
            }

        });
    }

    @JavascriptInterface
    public void payView(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "payView", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("payView"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("payView"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    orderId = obj.optString("orderId");
                    String totalFee = obj.optString("totalFee");
                    String goodsName = obj.optString("goodsName");
                    String goodsImg = obj.optString("goodsImg");

                    Intent intent1 = new Intent(BaseJSActivity.this,
                            StorePayActivity.class);
                    intent1.putExtra("orderId", orderId);
                    intent1.putExtra("name", goodsName);
                    intent1.putExtra("price", totalFee);
                    startActivity(intent1);
                    callbackJs(getCallbackName("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openWeixin(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "openWeixin", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("openWeixin"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("openWeixin"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    callbackJs(getCallbackName("openWeixin"), null, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("openWeixin"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void getNoticeSwitch(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "getNoticeSwitch", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("getNoticeSwitch"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("getNoticeSwitch"), null, 1);
            }

            @Override
            public void onGranted() {
                boolean promotion = UserPrefs
                        .isPromotionNoticeOn(MyApplication.getInstance()
                                .getApplicationContext());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("promotion", promotion ? 1 : 0);
                    callbackJs(getCallbackName("getNoticeSwitch"), obj, 0);
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void setNoticeSwitch(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "setNoticeSwitch", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("setNoticeSwitch"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("setNoticeSwitch"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    if (obj.has("promotion")) {
                        int promotion = obj.optInt("promotion");
                        UserPrefs.setPromotionNotice(getApplicationContext(), promotion == 1);
                    }
                    if (obj.has("strategy")) {
                        int promotion = obj.optInt("strategy");
                        UserPrefs.setStrategyNotice(getApplicationContext(), promotion == 1);
                    }
                    UserPrefs.setNoticeSynced(getApplicationContext(), false);
                    ApiClient.syncNoticeSettings(new ResultCallback2<ApiResponse>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(ApiException response) {
                            UserPrefs.setNoticeSynced(getApplicationContext(), false);
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              ApiResponse response) {
                            UserPrefs.setNoticeSynced(getApplicationContext(), true);
                        }
                    });

                    callbackJs(getCallbackName("setNoticeSwitch"), null, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("setNoticeSwitch"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void checkAlarm(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "checkAlarm", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("checkAlarm"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("checkAlarm"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONArray ids = getParamsArray(params);
                    JSONObject rs = new JSONObject();
                    for (int i = 0; i < ids.length(); i++) {
                        String id = ids.getString(i);
                        boolean isExist = UserPrefs.hasAlarm(
                                getApplicationContext(), id);
                        rs.put(id, isExist ? 1 : 0);
                    }
                    callbackJs(getCallbackName("checkAlarm"),
                            rs, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void getUser(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "getUser", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("getUser"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("getUser"), null, 1);
            }

            @Override
            public void onGranted() {
                UserAccount account = MyApplication.getInstance()
                        .getAccount();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", account.getUid() + "");
                    obj.put("tok",
                            HashUtil.hash(account.getUid()
                                    + account.getToken()));
                    obj.put("udid",
                            AppIdentity.getUdid(getApplicationContext()));
                    City city = UserPrefs.getCity(getApplicationContext());
                    if (city != null && city.getId() != 0)
                        obj.put("cityId", city.getId() + "");
                    callbackJs(getCallbackName("getUser"), obj, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("getUser"), null, 1);
                }
            }
        });
    }

    public void downloadShareImage(final ShareContent content) {
        new DownloadTask(content.getPicUrl(), shareDir,
                content.getPicUrl().hashCode() + ".jpg", new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                if (!isFinishing())
                    showProgress("请稍候...");
            }

            @Override
            public void onError(ApiException exception) {
                if (!isFinishing())
                    dismissProgress();
                shareToPlatform(content);
            }

            @Override
            public void onSuccess(java.io.File file) {
                if (!isFinishing())
                    dismissProgress();
                if (file.exists())
                    content.setImagePath(file.getAbsolutePath());
                shareToPlatform(content);
            }

            @Override
            public void onCancel() {
                if (!isFinishing()) {
                    dismissProgress();
                    showToast("已经取消");
                }
                shareToPlatform(content);
            }

            @Override
            public void onProgress(long downloaded, long fileLength) {
            }
        }).execute();
    }

    @JavascriptInterface
    public void setAlarm(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "setAlarm", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("setAlarm"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("setAlarm"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject objects = getParams(params);
                    String data = objects.toString();
                    data = URLEncoder.encode(data, "utf-8");
                    boolean okSet = UserPrefs.addAlarm(MyApplication
                            .getInstance().getApplicationContext(), data);
                    callbackJs(getCallbackName("setAlarm"), null, okSet ? 0 : 1);
                    showToast("添加提醒" + (okSet ? "成功" : "失败"));
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void closeWeb(String closeStr) {
        Intent data = new Intent();
        try {
            JSONObject obj = getParams(closeStr);
            if (obj.has("IdCardCertify")) {
                JSONObject idCardCertify = obj
                        .optJSONObject("IdCardCertify");
                int status = idCardCertify.optInt("resultCode", 0);
                String errorMsg = idCardCertify.optString("errorMsg");
                data.putExtra("resultCode", status);
                data.putExtra("errorMsg", errorMsg);
                if (idCardCertify.has("info")) {
                    JSONObject info = idCardCertify.optJSONObject("info");
                    String name = info.optString("name");
                    int gender = info.optInt("gender", -1);
                    data.putExtra("name", name);
                    data.putExtra("gender", gender);
                }
            }
            if (obj.has("payResult")) {
                JSONObject payResult = obj.optJSONObject("payResult");
                Logger2.log("webdebug", payResult.toString());
                if (payResult.optInt("resultCode") == 1) {
                    LiveEventHelper.postString("paypal", "paypal_success");
                } else {
                    LiveEventHelper.postString("paypal", "paypal_fail");
                }
            }
        } catch (Exception e) {
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @JavascriptInterface
    public void accountStatus(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "accountStatus", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("accountStatus"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("accountStatus"), null, 1);
            }

            @Override
            public void onGranted() {
                int status = -1;
                JSONObject json = new JSONObject();
                try {
                    if (UserPrefs.isContactsEnabled(getApplicationContext())) {
                        ContactHelper contactHelper = new ContactHelper();
                        status = contactHelper
                                .hasContacts(getApplicationContext()) ? 1
                                : 0;
                    }
                    json.put("status", status);
                    callbackJs(getCallbackName("accountStatus"),
                            json, 0);
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void doShare(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "doShare", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("doShare"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("doShare"), null, 1);
            }

            @Override
            public void onGranted() {
                if (StringUtils.isEmpty(params)) {
                    callbackJs(getCallbackName("doShare"), null, 1);
                    return;
                }
                share(params);
            }
        });
    }

    @JavascriptInterface
    public void checkApi(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "checkApi", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("checkApi"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("checkApi"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONArray param = getParamsArray(params);
                    JSONObject rs = new JSONObject();
                    String[] methods = getResources().getStringArray(
                            R.array.jsMethods);
                    if (param != null) {
                        for (int i = 0; i < param.length(); i++) {
                            String need = param.optString(i);
                            boolean exit = false;
                            for (int k = 0, len = methods.length; k < len; k++) {
                                if (methods[k].equals(need)) {
                                    exit = true;
                                    break;
                                }
                            }
                            rs.put(need, exit ? 1 : 0);
                        }
                    }
                    callbackJs(getCallbackName("checkApi"),
                            rs, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("checkApi"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void queryByLocalId(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "queryByLocalId", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("queryByLocalId"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("queryByLocalId"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject param = getParams(params);
                    JSONObject res = new JSONObject();
                    long localId = param.optLong("id");
                    UserProfile p;
                    p = BirthdayDao.getInstance().findByLocalId(localId);
                    if (p != null) {
                        res.put("code", 0);
                        JSONObject data = new JSONObject();
                        data.put("avatar", p.getAvatar());
                        data.put("name", p.getName());
                        data.put("gender", p.getGender());
                        data.put("year", p.getYear());
                        data.put("month", p.getMonth());
                        data.put("day", p.getDay());
                        data.put("isLunar", p.getIsLunar());
                        data.put("remindSetting", p.getRemindSetting());
                        ArrayList<String> phones = p.getPhones();
                        JSONArray phoneArray = new JSONArray();
                        for (int i = 0; i < phones.size(); i++) {
                            phoneArray.put(i, phones.get(i));
                        }
                        data.put("phone", phoneArray);
                        res.putOpt("data", data);
                    } else {
                        res.put("code", 1);
                    }
                    callbackJs(getCallbackName("queryByLocalId"), res, 0);
                } catch (Exception e) {
                    callbackJs("queryByLocalId", null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void addBirth(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "addBirth", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("addBirth"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("addBirth"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject param = getParams(params);
                    final JSONObject res = new JSONObject();
                    final UserProfile p = new UserProfile();
                    long localId = param.optLong("localId");
                    UserProfile existProfile;
                    existProfile = BirthdayDao.getInstance().findByLocalId(localId);
                    if (existProfile == null) {
                        res.put("code", 0);
                        p.setLocalId(localId);
                        p.setSrc(param.optString("src"));
                        p.setGroupId(1);
                        p.setAvatar(param.optString("avatar"));
                        p.setName(param.optString("name"));
                        p.setGender(param.optInt("gender"));
                        p.setYear(param.optInt("year"));
                        p.setMonth(param.optInt("month"));
                        p.setDay(param.optInt("day"));
                        p.setStatus(0);
                        p.setIsLunar(param.optInt("isLunar"));
                        p.setRemindSetting(param.optInt("remindSetting"));
                        JSONArray arr = param.optJSONArray("phone");
                        if (arr != null && arr.length() > 0) {
                            ArrayList<String> phoneList = new ArrayList<String>();
                            for (int i = 0; i < arr.length(); i++) {
                                phoneList.add(arr.optString(i));
                            }
                            p.setPhones(phoneList);
                        }
                        AddFriendManager
                                .getInstance()
                                .addFriend(p,
                                        new AddFriendManager.AddFriendCallback() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(ArrayList<String> ids) {
                                                BirthdayDao.getInstance().reload();
                                                callbackJs(getCallbackName("addBirth"), res, 0);
                                            }

                                            @Override
                                            public void onError(ApiException e) {
                                                callbackJs(getCallbackName("addBirth"), null, 1);
                                            }
                                        });
                    } else {
                        res.put("code", 1);
                        callbackJs(getCallbackName("addBirth"), res, 0);
                    }
                } catch (Exception e) {
                    callbackJs(getCallbackName("addBirth"), null, 1);
                }
            }
        });
    }

    public void cropImage(Uri uri, boolean returnData) {
        HashMap<String, Float> map = AppUtils
                .getImageScaleParams(MyApplication.getInstance(), uri.getPath());
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", map.get("scale"));
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", map.get("outputX").intValue());
        intent.putExtra("outputY", map.get("outputY").intValue());
        intent.putExtra("return-data", returnData);
        if (!returnData)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, returnData ? 4 : 5);
    }

    private Account2 findBinding(int type, ArrayList<Account2> buddies) {
        if (buddies == null || buddies.size() == 0)
            return null;
        for (Account2 account2 : buddies) {
            if (account2.getType() == type)
                return account2;
        }
        return null;
    }

    private boolean forceBind = false;

    @JavascriptInterface
    public void thirdBound(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "thirdBound", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("thirdBound"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("thirdBound"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    if (!MyApplication.getInstance().isLoggedIn()) {
                        callbackJs(getCallbackName("thirdBound"), null, 1);
                        return;
                    }
                    ArrayList<Account2> recs = MyApplication.getInstance()
                            .getAccount().getBindings();
                    JSONObject param = getParams(params);
                    String thirdOauth = param.optString("thirdOauth");
                    int force = param.optInt("force");
                    forceBind = force == 1;
                    if (!StringUtils.isNotEmpty(thirdOauth))
                        return;
                    if (thirdOauth.equals(platformWeixin)) {
                        Account2 account2 = findBinding(
                                Account2.TYPE_WEIXIN, recs);
                        if (account2 == null || forceBind) {
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "bond";
                            wxApi.sendReq(req);
                            return;
                        }
                        sendBindingResult(findBinding(
                                Account2.TYPE_WEIXIN, recs));
                    } else if (thirdOauth.equals("sina")) {
                        Account2 account2 = findBinding(
                                Account2.TYPE_SINA, recs);
                        if (account2 == null || forceBind) {
                            if (snsClient.isAuthorized()) {
                                String accessToken = snsClient.getAccessToken();
                                String openId = snsClient.getUid();
                                bindAccount(Account2.TYPE_SINA, openId,
                                        accessToken, false);
                            } else {
                                snsClient.authorize(BaseJSActivity.this,
                                        new ShareCallback<ShareResult>() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onError(ShareException e) {
                                                callbackJs(getCallbackName("thirdBound"), null, 1);
                                            }

                                            @Override
                                            public void onSuccess(ShareResult e) {
                                                String accessToken = snsClient
                                                        .getAccessToken(), openId = snsClient
                                                        .getUid();
                                                bindAccount(
                                                        Account2.TYPE_SINA,
                                                        openId, accessToken, false);
                                            }

                                            @Override
                                            public void onCancel() {
                                                callbackJs(getCallbackName("thirdBound"), null, 1);
                                            }
                                        });
                            }
                            return;
                        }
                        sendBindingResult(findBinding(
                                Account2.TYPE_SINA, recs));
                    } else if (thirdOauth.equals(platformQq)) {
                        Account2 account2 = findBinding(
                                Account2.TYPE_QQ, recs);
                        if (account2 != null && !forceBind) {
                            sendBindingResult(findBinding(
                                    Account2.TYPE_QQ, recs));
                        }
                    }
                } catch (Exception e) {
                    callbackJs(getCallbackName("thirdBound"), null, 1);
                }
            }
        });
    }

    private void sendBindingResult(Account2 account2) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("nickName", account2.getNickname());
            obj.put("avatar", account2.getAvatar());
            obj.put("unionId", account2.getUnionId());
            obj.put("token", account2.getToken());
            callbackJs(getCallbackName("thirdBound"), obj, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareBySms(ShareContent content) {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content.getText());
        if (content.getImageFile() != null && content.getImageFile().exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(content.getImageFile()));
            intent.setType("image/png");
        }
        startActivity(intent);
    }

    public void shareByIntent(ShareContent content) {
        Intent i = new Intent(Intent.ACTION_SEND);
        if (StringUtils.isNotEmpty(content.getImagePath())) {
            i.setType("image/plain"); // 设置分享内容的类型
            i.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(content.getImagePath())));
        } else {
            i.setType("text/plain"); // 设置分享内容的类型
        }
        i.putExtra(Intent.EXTRA_TEXT, content.getText() + content.getLink("other"));
        startActivity(i);

    }

    public void shareToPlatform(final ShareContent content) {
        if (isFinishing())
            return;
        int[] buttons = shareManager.getPlatforms(content.getType());
        if (buttons == null || buttons.length == 0) {
            shareManager.showShareDialog(this, content, new int[0], null, null);
        } else if (buttons.length == 1) {
            if (StringUtils.isNotEmpty(content.getType())) {
                if (content.getType().equals(platformWeixin)) {
                    shareManager.share(content, this, true);
                } else if (content.getType().equals(platformQzone)) {
                    shareByIntent(content);
                } else if (content.getType().equals(platformQq)) {
                    shareManager.shareToQQ(content, this);
                } else if (content.getType().equals(platformRenren)) {
                    shareByIntent(content);
                } else if (content.getType().equals(platformSms)) {
                    shareBySms(content);
                } else if (content.getType().equals(platformWeixinTimeline)) {
                    shareManager.share(content, this, false);
                } else if (content.getType().equals(platformTxWeibo)) {
                    shareByIntent(content);
                } else if (content.getType().equals(platformWeibo)) {
                    shareManager.shareToWeibo(content, this);
                }
            }
        } else {
            shareManager.showShareDialog(BaseJSActivity.this, "分享", content,
                    buttons, new int[0], null);
        }
    }

    public void fillShareDefaults(ShareContent content) {
        if (StringUtils.isEmpty(content.getTitle())) {
            content.setTitle("百思不得解");
        }
        if (StringUtils.isEmpty(content.getText())) {
            content.setDescription("来自百思不得解的分享");
        } else {
            content.setDescription(content.getText());
        }
        if (StringUtils.isEmpty(content.getText())) {
            content.setText("来自百思不得解的分享。");
        }
    }

    public void uploadImage(String imagePath) {
        QiniuUploader.uploadStaticFile(BaseJSActivity.this, imagePath,
                new ResultCallback2<QiniuUploadResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException response) {
                        if (isFinishing())
                            return;
                        callbackJs(getCallbackName("chooseImage"), null, 1);
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, QiniuUploadResp response) {
                        if (isFinishing())
                            return;
                        dismissProgress();
                        if (response == null
                                || StringUtils.isEmpty(response
                                .getUrl())) {
                            callbackJs(getCallbackName("chooseImage"), null, 1);
                            return;
                        }
                        String filePath = response.getUrl();
                        try {
                            JSONObject object = new JSONObject();
                            JSONArray array = new JSONArray();
                            array.put(filePath);
                            // 这里要返回一个数组给JS
                            object.put("images", array);
                            callbackJs(getCallbackName("chooseImage"),
                                    object, 0);
                        } catch (Exception e2) {

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.handleActivityResult(requestCode, resultCode, data);
        }
        if (snsClient != null) {
            snsClient.handleActivityResult(requestCode, resultCode, data);
        }
        // 选择城市
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                City city = (City) data.getSerializableExtra("city");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cityName", city.getName());
                    obj.put("cityId", city.getId());
                    callbackJs(getCallbackName("chooseCity"), obj, 0);
                } catch (Exception e) {

                }
            } else {
                callbackJs(getCallbackName("chooseCity"), null, 1);
            }
        }
        // 拍照返回
        if (requestCode == 2) {
            if (!editImage) {
                try {
                    new BitmapSaveTask().execute(BitmapFactory
                            .decodeFile(imagePath));
                } catch (Exception e) {
                    callbackJs(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            if (resultCode == -1 && StringUtils.isNotEmpty(imagePath))
                cropImage(Uri.fromFile(new File(imagePath)), true);
            else
                callbackJs(getCallbackName("chooseImage"), null, 1);
        }
        // 选择照片
        if (requestCode == 3) {
            if (!editImage) {
                try {
                    new BitmapSaveTask().execute(BitmapFactory
                            .decodeStream(getContentResolver()
                                    .openInputStream((data.getData()))));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackJs(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            if (data == null) {
                callbackJs(getCallbackName("chooseImage"), null, 1);
            } else {
                cropImage(data.getData(), true);
            }
        }
        // 裁剪返回
        if (requestCode == 4) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras
                            .getParcelable("data");
                    new BitmapSaveTask().execute(photo);
                } else {
                    callbackJs(getCallbackName("chooseImage"), null, 1);
                }
            } else {
                callbackJs(getCallbackName("chooseImage"), null, 1);
            }
        } else if (requestCode == 5) {
            // 裁剪返回照片
            if (StringUtils.isNotEmpty(imagePath)) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    callbackJs(getCallbackName("chooseImage"), null, 1);
                }
                new BitmapSaveTask().execute(BitmapFactory
                        .decodeFile(imagePath));
            } else {
                callbackJs(getCallbackName("chooseImage"), null, 1);
            }
        }
        if (requestCode == 7) {
            if (data == null) {
                return;
            } else {
                /*
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败和支付取消
                 */
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    showToast("付款成功");
                    setResult(Activity.RESULT_OK, data);
                    notifyPayResult(true);
                } else if (str.equalsIgnoreCase("fail")) {
                    notifyPayResult(false);
                } else if (str.equalsIgnoreCase("cancel")) {
                    notifyPayResult(false);
                }
            }
        }
    }

    public void saveAndUploadBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            callbackJs(getCallbackName("chooseImage"), null, 1);
            return;
        }
        String fileName = "";
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + "/bsbdj/images";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        Date date = new Date();

        // 照片名称
        fileName = sdf.format(date) + ".png";
        // 创建图片存储路径
        File f1 = new File(imagePath);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        // 照片全路径
        imagePath = imagePath + "/" + fileName;
        try {
            float tw = bitmap.getWidth();
            float th = bitmap.getHeight();
            float rw = 640.0f / tw;
            float rh = 640.0f / th;
            float rs = rw > rh ? rw : rh;
            bitmap = BitmapSaver.scaleBitmap(bitmap, rs);
            BitmapSaver.save(bitmap, imagePath);
            uploadImage(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            callbackJs(getCallbackName("chooseImage"), null, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSONObject obj = new JSONObject();
        try {
            obj.put("errCode", 0);
            JSONObject rt = new JSONObject();
            rt.put("method", "onResume");
            obj.put("ret", rt);
            callbackJs(getCallbackName("onLifeCycle"), rt, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("");
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            saveAndUploadBitmap(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    public void share(String params) {
        shareManager = new ShareHelper();
        shareManager.setShareListener(shareListener);
        try {
            JSONObject jsonObject = getParams(params);
            final ShareContent content = new ShareContent();
            content.setPicUrl(jsonObject.optString("pic_url"));
            content.setText(jsonObject.optString("text"));
            content.setThumbUrl(jsonObject.optString("thumb_url"));
            content.setTitle(jsonObject.optString("title"));
            content.setUrl(jsonObject.optString("url"));
            content.setType(jsonObject.optString("type"));
            content.setEvent(jsonObject.optString("event"));
            content.setOiEvent(jsonObject.optString("oiEvent"));
            content.setMiniProgramPath(jsonObject.optString("miniProgramPath"));
            content.setMiniProgramUserName(jsonObject.optString("miniProgramUserName"));

            // 设置二维码参数
            content.setQrCode(jsonObject.optString("qrCode"));
            content.setQrCodeBgUrl(jsonObject.optString("qrCodeBg_url"));
            content.setQrCodeUrl(jsonObject.optString("qrCode_url"));

            fillShareDefaults(content);

            // 判断是否有图且拿到该图的本地图片，如果没有就下载一张再继续
            if (content.getType().contains(platformWeixinTimeline) && !TextUtils.isEmpty(content.getQrCodeBgUrl())) {
                // 微信朋友圈需要二维码
                if (!TextUtils.isEmpty(content.getThumbUrl())) {
                    shareWithThumbnail(content);
                } else {
                    shareWithQrCode(content);
                }
            } else if (StringUtils.isNotEmpty(content.getPicUrl())
                    || StringUtils.isNotEmpty(content.getThumbUrl())) {
                if (StringUtils.isNotEmpty(content.getThumbUrl())) {
                    shareWithThumbnail(content);
                }
                if (StringUtils.isNotEmpty(content.getPicUrl())) {
                    downloadShareImage(content);
                }
                return;
            } else {
                shareToPlatform(content);
            }
        } catch (Exception e) {
            showToast("分享参数不对");
            e.printStackTrace();
        }
    }

    BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.octinn.login")) {
                if (isFinishing() || webView == null)
                    return;
                webView.loadUrl(webView.getUrl());
            } else if (intent.getAction().equals("com.octinn.shareresult")) {
                if (intent == null) {
                    sendShareResult(false, "未知");
                } else {
                    boolean success = intent.getBooleanExtra("result", false);
                    int platform = intent.getIntExtra("platform", 0);
                    if (platform == 256) {
                        sendShareResult(success, WXEntryActivity.sharePlatform == 256 ? platformWeixin
                                : platformWeixinTimeline);
                    } else if (platform == 512) {
                        sendShareResult(success, platformWeibo);
                    } else {
                        sendShareResult(success, "未知");
                    }
                }
            } else if (intent.getAction().equals("com.octinn.payview")) {
                int jsondata = intent.getIntExtra("payRet", -2);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("orderId", orderId);
                    obj.put("payRet", jsondata);
                    callbackJs(getCallbackName("payView"), obj, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.octinn.weixin")) {
                if (intent == null) {
                    callbackJs("thirdBound", null, -1);
                    return;
                }
                String code = intent.getStringExtra("code");
                bindWeixin(code);
            } else if (intent.getAction().equals("weixinpayresult")) {
                if (intent == null) {
                    notifyPayResult(false);
                    return;
                }
                boolean paySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
                notifyPayResult(paySuccess);
            }
        }

    };

    ShareHelper.ShareListener2 shareListener = new ShareHelper.ShareListener2() {

        @Override
        public void onSuccess(int platform) {
            sendShareResult(true, platformName(platform));
        }

        @Override
        public void onFail(int platform) {
            sendShareResult(false, platformName(platform));
        }

    };

    public void sendShareResult(boolean result, String platform) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackJs(getCallbackName("doShare"), obj, 0);
        if (StringUtils.isNotEmpty(umengEventId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(platform, result ? "0" : "1");
            MobclickAgent.onEvent(getApplicationContext(),
                    umengEventId, map);
        }
    }

    public String platformName(int platform) {
        String pt = "other";
        switch (platform) {
            case -1:
                pt = "other";
                break;
            case 2:
                pt = platformQq;
                break;
            case 10:
                pt = platformQzone;
                break;
            case 4:
                pt = platformWeibo;
                break;
            case 3:
                pt = platformRenren;
                break;
            default:
                break;
        }
        return pt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareResultReceiver);
        clearHandlers();
        releaseWebView();
    }

    /**
     * 释放webview相关资源
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        System.gc();
    }

    /**
     * 清除Handler对象中包含的Callback和Message
     */
    private void clearHandlers() {
        try {
            Field[] declaredFields = this.getClass().getDeclaredFields();
            if (declaredFields == null || declaredFields.length <= 0) {
                return;
            }
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (Handler.class.isAssignableFrom(field.getType())) {
                    Handler o = (Handler) field.get(this);
                    if (o != null && o.getLooper() == Looper.getMainLooper()) {
                        o.removeCallbacksAndMessages(null);
                    }
                    field.setAccessible(false);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OIEvent(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "OIEvent", new JsMenuCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("OIEvent"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("OIEvent"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    String eventId = obj.optString("eventId");
                    String category = obj.optString("category");
                    JSONObject obj2 = obj.optJSONObject("params");
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (obj2 != null) {
                        Iterator iterator = obj2.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = obj2.optString(key);
                            map.put(key, value);
                        }
                    }
                    EventTracker.getInstance().onEvent(getApplicationContext(), eventId, category, map);
                    EventTracker.getInstance().scheduleUpload();

                    callbackJs(getCallbackName("OIEvent"), null, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("OIEvent"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void umengEvent(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "umengEvent", new JsMenuCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("umengEvent"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("umengEvent"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject object = getParams(params);
                    String eventId = object.optString("eventId");
                    String label = object.optString("label");
                    JSONObject attrs = object.optJSONObject("attributes");
                    Map<String, String> map = new HashMap<String, String>();
                    if (attrs != null) {
                        Iterator iterator = attrs.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            map.put(key, (String) attrs.opt(key));
                        }
                    }
                    if (map.size() > 0) {
                        MobclickAgent.onEvent(getApplicationContext(), eventId, map);
                    } else if (StringUtils.isNotEmpty(label)) {
                        MobclickAgent.onEvent(getApplicationContext(), eventId, label);
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), eventId);
                    }
                    callbackJs(getCallbackName("umengEvent"), null, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("umengEvent"), null, 1);
                }
            }
        });

    }

    @JavascriptInterface
    public void openSysWeb(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "openSysWeb", new JsMenuCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("openSysWeb"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("openSysWeb"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject obj = getParams(params);
                    String url = obj.optString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        i.setData(uri);
                        BaseJSActivity.this.startActivity(i);
                    }
                    callbackJs(getCallbackName("openSysWeb"), null, 0);
                } catch (Exception e) {

                }
            }
        });

    }

    @JavascriptInterface
    public void delAlarm(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "delAlarm", new JsMenuCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("delAlarm"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("delAlarm"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONArray index = getParamsArray(params);
                    ArrayList<String> idList = new ArrayList<String>();
                    for (int i = 0; i < index.length(); i++) {
                        String id = index.optString(i);
                        idList.add(id);
                    }
                    JSONObject resp = UserPrefs.deleteAlarms(idList);
                    callbackJs(getCallbackName("delAlarm"), resp, 0);
                } catch (Exception e) {
                    callbackJs(getCallbackName("delAlarm"), null, 1);
                }
            }
        });
    }

    public void pickFromGallery() {
        // 从相册选择照片
        Intent intent2 = new Intent(Intent.ACTION_PICK, null);
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");// 相片类型
        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivityForResult(intent2, 3);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到相册相关可用程序");
            callbackJs(getCallbackName("chooseImage"), null, 1);
        }
    }

    public void shareWithQrCode(final ShareContent content) {
        if (StringUtils.isNotEmpty(content.getQrCodeBgUrl())) {
            new DownloadTask(content.getQrCodeBgUrl(), shareDir,
                    "q" + content.getQrCodeBgUrl().hashCode() + ".png",
                    new DownloadTask.DownloadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(final File file) {
                            if (file.exists()) {
                                try {
                                    com.zxy.tiny.Tiny.BitmapCompressOptions builder = new com.zxy.tiny.Tiny.BitmapCompressOptions();
                                    com.zxy.tiny.Tiny
                                            .getInstance()
                                            .source(AppUtils.captureWebView(webView))
                                            .asBitmap()
                                            .withOptions(builder)
                                            .compress(new com.zxy.tiny.callback.BitmapCallback() {
                                                @Override
                                                public void callback(boolean isSuccess,
                                                              Bitmap bitmap) {
                                                    composeQrImage(content, file,
                                                            bitmap);
                                                }
                                            });
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onProgress(long downloaded, long fileLength) {
                        }
                    }).execute();
        }
    }

    private void composeQrImage(final ShareContent content, final File file, Bitmap bitmap) {
        try {
            Bitmap qrImage = BitmapFactory
                    .decodeStream(new FileInputStream(file));
            Bitmap bitmap2 = BitmapSaver.scaleBitmap(bitmap, qrImage.getWidth()
                    / (float) bitmap.getWidth());
            int w = qrImage.getWidth();
            int h = qrImage.getHeight() + bitmap2.getHeight();
            Bitmap canvasBitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            Rect source = new Rect(0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight());
            canvas.drawBitmap(bitmap2, source, source, null);
            canvas.drawBitmap(qrImage,
                    new Rect(0, 0, qrImage.getWidth(), qrImage.getHeight()),
                    new Rect(0, bitmap2.getHeight(), w, h), null);
            // 画信息框
            if (!TextUtils.isEmpty(content.getQrCode())) {
                //画自己生成的二维码
                Bitmap info = CodeUtils.createImage(
                        content.getQrCode(), 220, 220, null);

                int left = (qrImage.getHeight() - 220) / 2;
                source = new Rect(0, 0, info.getWidth(), info.getHeight());
                canvas.drawBitmap(info,
                        source,
                        new Rect(w - 250, bitmap2.getHeight() + left, w - 30,
                                bitmap2.getHeight() + left + 220), null);
                saveAndShareImage(content, canvasBitmap);
            } else if (!TextUtils.isEmpty(content.getQrCodeUrl())) {
                //画小程序二维码
                downloadQrCode(content, bitmap2, qrImage, canvasBitmap, canvas);
            } else {
                saveAndShareImage(content, canvasBitmap);
            }
        } catch (Exception e) {

        }
    }

    private void saveAndShareImage(ShareContent content, Bitmap bitmap) {
        String dir = Environment.getExternalStorageDirectory().toString()
                + "/365Shengri/share";
        File f1 = new File(dir);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File destFile = new File(dir, fileName);
        try {
            destFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(destFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e1) {
        }
        content.setImagePath(dir + File.separator + fileName);
        bitmap.recycle();
        shareToPlatform(content);
    }

    public void downloadQrCode(final ShareContent content, final Bitmap watermark, final Bitmap qrImage,
                               final Bitmap canvasBitmap, final Canvas canvas) {
        new DownloadTask(content.getQrCodeUrl(), shareDir,
                "q" + content.getQrCodeUrl().hashCode() + ".png",
                new DownloadTask.DownloadCallback() {
                    @Override
                    public void onStart() {
                        if (!isFinishing())
                            showProgress("请稍候...");
                    }

                    @Override
                    public void onError(ApiException exception) {
                        dismissProgress();
                        if (isFinishing()) return;
                        saveAndShareImage(content, canvasBitmap);
                    }

                    @Override
                    public void onSuccess(final java.io.File file) {
                        dismissProgress();
                        if (isFinishing()) return;
                        // 画小程序码
                        try {
                            Bitmap info = BitmapFactory
                                    .decodeStream(new FileInputStream(file));
                            int width = info.getWidth();
                            int height = info.getHeight();
                            int newWidth = 220;
                            int newHeight = 220;
                            // 计算缩放比例
                            float scaleW = ((float) newWidth) / width;
                            float scaleH = ((float) newHeight) / height;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleW, scaleH);
                            // 得到新的图片
                            Bitmap newbm = Bitmap.createBitmap(info, 0, 0, width, height, matrix, true);
                            int left = (qrImage.getHeight() - 220) / 2;
                            Rect source = new Rect(0, 0, newbm.getWidth(), newbm.getHeight());
                            canvas.drawBitmap(newbm,
                                    source,
                                    new Rect(qrImage.getWidth() - 250, watermark.getHeight() + left, qrImage.getWidth() - 30,
                                            watermark.getHeight() + left + 220), null);
                        } catch (Exception e1) {
                        }
                        saveAndShareImage(content, canvasBitmap);
                    }

                    @Override
                    public void onCancel() {
                        dismissProgress();
                        showToast("已经取消");
                        if (isFinishing()) return;
                        saveAndShareImage(content, canvasBitmap);
                    }

                    @Override
                    public void onProgress(long downloaded, long fileLength) {
                    }
                }).execute();
    }

    public void shareWithThumbnail(final ShareContent content) {
        if (!StringUtils.isNotEmpty(content.getThumbUrl())) {
            return;
        }
        new DownloadTask(content.getThumbUrl(), shareDir,
                "t" + content.getThumbUrl().hashCode() + ".jpg",
                new DownloadTask.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException exception) {
                    }

                    @Override
                    public void onSuccess(java.io.File file) {
                        if (file.exists()) {
                            content.setThumbUrl(file.getAbsolutePath());
                        }
                        if (content.getType().contains(platformWeixinTimeline) && !TextUtils.isEmpty(content.getQrCodeBgUrl())) {
                            shareWithQrCode(content);
                        } else if (StringUtils.isEmpty(content.getPicUrl())) {
                            shareToPlatform(content);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onProgress(long downloaded, long fileLength) {
                    }
                }).execute();
    }

    @JavascriptInterface
    public void payOrder(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "payOrder", new JsMenuCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("payOrder"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("payOrder"), null, 2);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject object = getParams(params);
                    orderId = object.optString("orderId");
                    String type = object.optString("type");
                    Double totalFee = object.optDouble("totalFee");
                    JSONObject param = object.optJSONObject("params");
                    if (TextUtils.isEmpty(type) || param == null) {
                        notifyPayResult(false);
                    } else if (type.equals("Alipay")) {
                        payWithAlipay(param);
                    } else if (type.equals("UnionPay")) {
                        payWithUnionPay(param);
                    } else if (type.equals("WeixinPay")) {
                        requestWeixinPay(orderId, "webview");
                    } else if (type.equals("walletPay")) {
                        Intent intent = new Intent(BaseJSActivity.this, WalletPayActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("payValue", totalFee);
                        intent.putExtra("type", "webview");
                        startActivity(intent);
                    } else {
                        notifyPayResult(false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void requestWeixinPay(String orderId, String type) {
        if (!WeChatShareHelper.getInstance(getApplicationContext()).isWeixinInstalled()) {
            showToast("未安装微信，请切换支付方式");
            return;
        }
        ApiClient.jumpToMpPayment(orderId, type,
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        BaseJSActivity.this.showLoading();
                    }

                    @Override
                    public void onError(ApiException response) {
                        BaseJSActivity.this.dismissProgress();
                        showToast(response.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        BaseJSActivity.this.dismissProgress();
                        if (isFinishing() || response == null)
                            return;
                        openWeixinPayUrl(response.get("url"));
                    }
                });
    }

    private void openWeixinPayUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        ApiClient.getUrl(url, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                BaseJSActivity.this.showLoading();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                BaseJSActivity.this.dismissProgress();
                if (isFinishing() || response == null)
                    return;
                String content = response.getBody();
                int start = content.indexOf("weixin:");
                int end = content.indexOf("\"", start);
                String weixinUrl = content.substring(start, end);
                Intent i = new Intent();
                i.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(weixinUrl);
                i.setData(uri);
                startActivity(i);
            }

            @Override
            public void onError(ApiException response) {
                BaseJSActivity.this.dismissProgress();
            }
        });
    }

    private void notifyPayResult(boolean payRet) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderId", orderId);
            obj.put("payRet", payRet ? 0 : -1);
            callbackJs(getCallbackName("payOrder"), obj, payRet ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (webView == null) return;
            switch (msg.what) {
                case payMessageWhat: {
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        showToast("支付成功");
                        notifyPayResult(true);
                    } else if (TextUtils.equals(result.getResultStatus(), "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        notifyPayResult(false);
                    }
                }
                default:
                    break;
            }
        }

        ;
    };

    private void payWithAlipay(final JSONObject info) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BaseJSActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(info.optString("param"), true);
                Message msg = new Message();
                msg.what = payMessageWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithUnionPay(JSONObject jsonObject) {
        String serverMode = "00";
        UPPayAssistEx.startPayByJAR(this,
                PayActivity.class, null, null,
                jsonObject.optString("param"),
                serverMode);
    }

    @JavascriptInterface
    public void requireContacts(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "requireContacts", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("requireContacts"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("requireContacts"), null, 1);
            }

            @Override
            public void onGranted() {
                MobclickAgent.onEvent(getApplicationContext(), "loanUse");
                new ContactsLoadTask().execute();
            }
        });
    }

    class ContactsLoadTask extends AsyncTask<Void, Void, ArrayList<UserProfile>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UserProfile> doInBackground(Void... params) {

            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(ArrayList<UserProfile> result) {
            sendContacts(result);
        }

        protected ArrayList<UserProfile> loadContacts(Void... params) {
            ContactHelper contactHelper = new ContactHelper();
            ContentResolver resolver = getContentResolver();
            ArrayList<UserProfile> contactList = contactHelper
                    .getContactProfiles(resolver);
            return contactList;
        }

        protected void sendContacts(ArrayList<UserProfile> result) {
            super.onPostExecute(result);
            if (result == null || result.size() == 0) {
                callbackJs(getCallbackName("requireContacts"), null, 2);
                return;
            }

            JSONArray jsonArray = new JSONArray();
            try {
                for (UserProfile profile : result) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", profile.getName());
                    ArrayList<String> phoneList = profile.getPhones();
                    if (phoneList != null && phoneList.size() != 0) {
                        JSONArray phones = new JSONArray();
                        for (String id : phoneList) {
                            phones.put(id);
                        }
                        obj.put("phone", phones);
                    }
                    jsonArray.put(obj);
                }
                JSONObject object = new JSONObject();
                object.put("data", jsonArray);
                callbackJs(getCallbackName("requireContacts"), object, 0);
            } catch (Exception e2) {
            }
        }
    }

    @JavascriptInterface
    public void loadUserSetting(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "loadUserSetting", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("loadUserSetting"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("requireContacts"), null, 1);
            }

            @Override
            public void onGranted() {
                if (!isUserLogin() || !isOnlineEnv()) {
                    callbackJs(getCallbackName("requireContacts"), null, 1);
                }
                new com.evlarix.bsbdj.utils.ResourceReleaser(
                        BaseJSActivity.this).execute();
                callbackJs(getCallbackName("loadUserSetting"), null, 0);
            }
        });
    }

    @JavascriptInterface
    public void getBrowsingCakeHistory(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "getBrowsingCakeHistory", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("getBrowsingCakeHistory"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("getBrowsingCakeHistory"), null, 1);
            }

            @Override
            public void onGranted() {
                Object arr = UserPrefs.getBrowsingCakeHistory();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("items", arr == null ? "" : arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackJs(getCallbackName("getBrowsingCakeHistory"), obj, 0);
            }

        });
    }

    private VoiceRecorder voiceRecorder;
    private boolean voiceAbandoned;

    @JavascriptInterface
    public void stopVoiceRecord(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "stopVoiceRecord", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("stopVoiceRecord"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("stopVoiceRecord"), null, 1);
            }

            @Override
            public void onGranted() {
                JSONObject object = getParams(params);
                boolean abandoned = object.optInt("abandon", 0) == 1;
                if (abandoned) {
                    voiceAbandoned = true;
                } else {
                    voiceAbandoned = false;
                    try {
                        voiceRecorder.stop();
                    } catch (Exception e) {
                        callbackJs(getCallbackName("stopVoiceRecord"), null, 1);
                    }
                }
                callbackJs(getCallbackName("stopVoiceRecord"), null, 0);
            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "startVoiceRecord", new JsMenuCallback() {
            public void onStart() {
                voiceAbandoned = false;
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("startVoiceRecord"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("startVoiceRecord"), null, 1);
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject object = getParams(params);
                    int timeLength = object.optInt("length", 15);
                    voiceRecorder = new VoiceRecorder(BaseJSActivity.this);
                    voiceRecorder.setMaxDuration(timeLength); //录音秒数
                    voiceRecorder.setInterval(10);
                    voiceRecorder.start("" + System.currentTimeMillis(),
                            1, 3, ".m4a",
                            new VoiceRecorder.VoiceRecorderCallback() {
                                @Override
                                public void onPrepare() {
                                }

                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onVolumeChanged(int level) {
                                }

                                @Override
                                public void onStart() {
                                    callbackJs(getCallbackName("startVoiceRecord"), null, 0);
                                }

                                @Override
                                public void onError(String msg) {
                                    callbackJs(getCallbackName("startVoiceRecord"), null, 1);
                                }

                                @Override
                                public void onComplete(File recordFile, int recordTime) {
                                    if (isFinishing()) return;
                                    if (recordFile == null || !recordFile.exists()) {
                                        callbackJs(getCallbackName("startVoiceRecord"), null, 1);
                                    } else {
                                        if (voiceAbandoned) {
                                            callbackJs(getCallbackName("stopVoiceRecord"), null, 1);
                                        } else {
                                            QiniuUploader.uploadUserImage(
                                                    getApplicationContext(),
                                                    2,
                                                    recordFile.getAbsolutePath(),
                                                    new ResultCallback2<QiniuUploadResp>() {
                                                        @Override
                                                        public void onStart() {
                                                        }

                                                        @Override
                                                        public void onError(
                                                                ApiException response) {
                                                            callbackJs(getCallbackName("startVoiceRecord"), null, 1);
                                                        }

                                                        @Override
                                                        public void onSuccess(
                                                                int statusCode,
                                                                QiniuUploadResp response) {
                                                            JSONObject object = new JSONObject();
                                                            try {
                                                                object.put(
                                                                        "url",
                                                                        response.getUrl());
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            callbackJs(getCallbackName("stopVoiceRecord"), object,
                                                                    0);
                                                        }
                                                    });
                                        }
                                    }
                                }

                            });
                } catch (Exception e) {
                    callbackJs(getCallbackName("startVoiceRecord"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void signOut(final String params) {
        final JSONObject jsonObject = getAuthParams(params);
        checkApiAuth(jsonObject, "signOut", new JsMenuCallback() {
            public void onStart() {
            }

            @Override
            public void onDenied(boolean isAuth) {
                callbackJs(getCallbackName("signOut"), null, isAuth ? 3 : 2);
            }

            @Override
            public void onError() {
                callbackJs(getCallbackName("signOut"), null, 1);
            }

            @Override
            public void onGranted() {
                if (isFinishing()) return;
                UserPrefs.logout(BaseJSActivity.this);
                Intent intent = new Intent();
                intent.setClass(BaseJSActivity.this, GuideForNew.class);
                startActivity(intent);
                LoginHelper.logout(BaseJSActivity.this);
            }

        });
    }
}
