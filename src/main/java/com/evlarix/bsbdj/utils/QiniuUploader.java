/*
 * Static helpers upload local files to Qiniu storage and report through a ResultCallback2. Most
 * entry points follow one pattern: reject an empty or invalid path, call callback.onStart, and
 * read a cached AuthToken from UserPrefs for their kind of upload. They then either upload at once
 * with that token, or fetch a new one from ApiClient, save it and upload. Uploads end in
 * ApiClient.uploadToQiniuWithKey, ApiClient.uploadToQiniu or, for video, the short-video SDK
 * uploader. A 401 result clears the login and is reported as an error. buildObjectKey and
 * buildChannelFileName derive the stored name.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.AuthToken;
import com.evlarix.bsbdj.api.ResultCallback2;

import java.util.Random;

import org.json.JSONObject;

/**
 * 文件上传的封装类
 *
 */
public class QiniuUploader {


    /**
     * 上传用户图片
     */
    public static void uploadUserImage(final Context context, int type, final String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        // An empty or null path fails before onStart, so the caller gets onError without any start
        // signal.
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null)
                callback.onError(new ApiException("没文件"));
            return;
        }


        // Logged-out users are rejected here; uploadUserImageOrDefault is the same flow without
        // this check.
        if (!UserPrefs.isLoggedIn(context)) {
            if (callback != null) {
                callback.onError(new ApiException("没登录的用户。"));
            }
            return;
        }


        // onStart fires before any token fetch or upload starts, so callers receive it as a
        // "started" signal. The inner callbacks' onStart is left empty so it is not sent twice.
        if (callback != null) {
            callback.onStart();
        }
        final String userId = UserPrefs.getUid(context);

        AuthToken authToken = UserPrefs.getCachedToken(MyApplication.getInstance().getApplicationContext());
        // The cached token is reused only while valid and only if its signature equals the current
        // user id, so a token saved under another user always forces a refetch.
        if (authToken.isValid() && authToken.getSignature().equals(userId)) {
            uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(type, userId, filePath), filePath, callback);
        } else {
            ApiClient.getAuthToken(new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {

                    // Stamping the user id before saving is what lets the signature check above
                    // match this token on later calls.
                    authToken.setSignature(userId);
                    UserPrefs.saveToken(MyApplication.getInstance().getApplicationContext(), authToken);
                    uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(type, userId, filePath), filePath, callback);


                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        // Token fetch errors reach the caller unchanged.
                        callback.onError(error);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }

    }






    /**
     * 上传用户图片，没有用户id时使用默认值
     */
    public static void uploadUserImageOrDefault(final Context context, int type, final String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null)
                callback.onError(new ApiException("没文件"));
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        String temp = UserPrefs.getUid(context);
        // An empty user id becomes "0000" in both the signature check and the object key, so every
        // call without a user id shares one cached token.
        final String userId = TextUtils.isEmpty(temp) ? "0000" : temp;

        AuthToken authToken = UserPrefs.getCachedToken(MyApplication.getInstance().getApplicationContext());
        if (authToken.isValid() && authToken.getSignature().equals(userId)) {
            uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(type, userId, filePath), filePath, callback);
        } else {
            ApiClient.getAuthToken(new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {
                    authToken.setSignature(userId);
                    UserPrefs.saveToken(MyApplication.getInstance().getApplicationContext(), authToken);
                    uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(type, userId, filePath), filePath, callback);
                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }

    }

    /**
     * 以空key上传文件
     */
    public static void uploadFileWithDefaults(final Context context, String url, String token, String objectKey, String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        // Forwards an empty key, so only the object key names the stored file.
        uploadQiniuFileWithKey(context, url, token, objectKey, filePath, "", callback);
    }


    /**
     * 上传文件到七牛
     */
    public static void uploadQiniuFile(final Context context, String url, String token, String objectKey, String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        // Same result handling as uploadQiniuFileWithKey, but through ApiClient.uploadToQiniu,
        // which takes no extra key argument.
        ApiClient.uploadToQiniu(url, token, objectKey, filePath, new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onError(ApiException error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, QiniuUploadResp qiniuUploadResp) {
                // A 401 arrives through onSuccess; the saved login is cleared and the caller gets
                // onError with a fixed message instead of onSuccess.
                if (status == 401) {
                    UserPrefs.clearLogin(context);
                    if (callback != null) {
                        callback.onError(new ApiException("获取认证信息出错，请重试."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(status, qiniuUploadResp);
                }
            }
        });
    }

    /**
     * 通过文件名的前缀区别一下上传的频道和log
     */
    public static void uploadRtcLog(String baseName, final Context context, int type, final String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null)
                callback.onError(new ApiException("没文件"));
            return;
        }
        if (!UserPrefs.isLoggedIn(context)) {
            if (callback != null) {
                callback.onError(new ApiException("没登录的用户。"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }
        String temp = UserPrefs.getUid(context);
        final String userId = temp;
        // Log uploads use their own cached token slot and fetch with the "rtclog" argument, and
        // the stored name comes from buildChannelFileName instead of buildObjectKey.
        AuthToken authToken = UserPrefs.getRtcToken(MyApplication.getInstance().getApplicationContext());
        if (authToken.isValid() && authToken.getSignature().equals(userId)) {
            uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildChannelFileName(baseName, userId, filePath), filePath, callback);
        } else {
            ApiClient.getUploadToken("rtclog", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {
                    authToken.setSignature(userId);
                    UserPrefs.saveRtcToken(MyApplication.getInstance().getApplicationContext(), authToken);
                    uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildChannelFileName(baseName, userId, filePath), filePath, callback);


                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Example: for /logs/channel_123.txt with an empty channelName, the base name channel_123
     * loses "channel_" and the result is 123.txt; with channelName room the result is
     * room_123.txt.
     */
    public static String buildChannelFileName(String channelName, String userId, String filePath) {

        StringBuilder builder = new StringBuilder();
        // Takes the text between the last slash and the last dot, which needs a dot somewhere
        // after the last slash for substring to succeed.
        String temp = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        if (TextUtils.isEmpty(channelName)) {
            builder.append(temp.replace("channel_", ""));

        } else {
            builder.append(temp.replace("channel", channelName));

        }
        try {
            // Appends the extension with its dot, such as .txt.
            builder.append(filePath.substring(filePath.lastIndexOf(".")));
        } catch (Exception e) {
            builder.append("log");

        }
        return builder.toString();
    }

    /**
     * 上传静态文件
     */
    public static void uploadStaticFile(final Context context, final String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        // Validity is judged by StringUtils.isInvalidPath, not by emptiness, and no login is
        // required for static files.
        if (StringUtils.isInvalidPath(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        AuthToken authToken = UserPrefs.getTokenForType(MyApplication.getInstance().getApplicationContext(), 5);
        // Token slot 5; validity alone decides reuse, with no user signature check, and the object
        // key passed on is empty.
        if (authToken.isValid()) {
            uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), "", filePath, callback);
        } else {
            ApiClient.getUploadToken("static", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {
                    UserPrefs.saveTokenForType(context, authToken, 5);
                    // After refreshing, the method re-enters itself, so callback.onStart fires
                    // a second time. If the saved token is still not valid, another fetch follows.
                    uploadStaticFile(context, filePath, callback);
                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        // The fetch error is replaced by a fixed message, so its details do not
                        // reach the caller.
                        callback.onError(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * 上传照片到记纪念日的图床
     */
    public static void uploadAnniversaryFile(final Context context, final String fileUrl, final String key, final ResultCallback2<QiniuUploadResp> callback) {
        if (StringUtils.isInvalidPath(fileUrl)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        // Token slot 6; the caller's key is forwarded with an empty object key, and after a fetch
        // the method re-enters itself, repeating the path check and onStart.
        AuthToken authToken = UserPrefs.getTokenForType(MyApplication.getInstance().getApplicationContext(), 6);
        if (authToken.isValid()) {
            uploadQiniuFileWithKey(context, authToken.getUrl(), authToken.getToken(), "", fileUrl, key, callback);
        } else {
            ApiClient.getUploadToken("anniversary", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {
                    UserPrefs.saveTokenForType(context, authToken, 6);
                    uploadAnniversaryFile(context, fileUrl, key, callback);
                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }


    /**
     * 上传照片到论坛的图床
     */
    public static void uploadForumFile(final Context context, final String fileUrl, final String key, final ResultCallback2<QiniuUploadResp> callback) {
        if (StringUtils.isInvalidPath(fileUrl)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        // Same flow as uploadAnniversaryFile, using token slot 7 and the "forum" fetch argument.
        AuthToken authToken = UserPrefs.getTokenForType(MyApplication.getInstance().getApplicationContext(), 7);
        if (authToken.isValid()) {
            uploadQiniuFileWithKey(context, authToken.getUrl(), authToken.getToken(), "", fileUrl, key, callback);
        } else {
            ApiClient.getUploadToken("forum", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {
                    UserPrefs.saveTokenForType(context, authToken, 7);
                    uploadForumFile(context, fileUrl, key, callback);
                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * 上传视频到论坛的图床
     */
    public static void uploadVideoFile(final Context context, final String fileUrl, final String key, final ResultCallback2<QiniuUploadResp> callback) {
        if (StringUtils.isInvalidPath(fileUrl)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        AuthToken authToken = UserPrefs.getTokenForType(MyApplication.getInstance().getApplicationContext(), 8);
        if (authToken.isValid()) {
            // The short-video uploader receives only the path and the token from slot 8.
            uploadShortVideo(context, fileUrl, authToken.getToken(), callback);
        } else {
            ApiClient.getUploadToken("video", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {
                    UserPrefs.saveTokenForType(context, authToken, 8);
                    // Re-entry after saving repeats the path check and onStart, then takes the
                    // cached branch if the saved token is valid.
                    uploadVideoFile(context, fileUrl, key, callback);
                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * 使用短视频的图床 上传短视频文件到空间
     */
    public static void uploadShortVideo(final Context context, String filepath, String token, final ResultCallback2<QiniuUploadResp> callback) {
        PLUploadSetting config = new PLUploadSetting();
        // A new uploader is built for each call, with default settings and the application context
        // rather than the passed context.
        final PLShortVideoUploader recorder = new PLShortVideoUploader(
                MyApplication.getInstance().getApplicationContext(), config);


        // Progress reports double as a lifecycle check: once a passed Activity is finishing, the
        // upload is cancelled, while other contexts never cancel it.
        recorder.setUploadProgressListener(new PLUploadProgressListener() {
            @Override
            public void onUploadProgress(String key, double percent) {
                // 页面已关闭时取消上传
                if (context instanceof Activity)
                    if (((Activity) context).isFinishing()) {
                        recorder.cancelUpload();
                    }
            }
        });

        recorder.setUploadResultListener(new PLUploadResultListener() {
            @Override
            public void onUploadVideoSuccess(JSONObject resp) {
                // SDK results are posted to the main thread, so the caller's callback always runs
                // there.
                com.qiniu.android.utils.AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            QiniuUploadResp resp1 = new QiniuUploadResp();
                            // The URL is the fixed video host plus the key from the SDK response,
                            // and success is always reported with status 200.
                            resp1.setUrl("http://videos.example/" + resp.optString("key"));
                            callback.onSuccess(200, resp1);

                        }

                    }
                });

            }

            @Override
            public void onUploadVideoFailed(final int code, final String error) {
                com.qiniu.android.utils.AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        // A 401 clears the login and yields a fixed message; any other code
                        // reaches the caller with the SDK's code and message.
                        if (code == 401) {
                            UserPrefs.clearLogin(context);
                            if (callback != null) {
                                callback.onError(new ApiException("获取认证信息出错，请重试."));
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onError(new ApiException(code, error, null));
                        }
                    }
                });

            }
        });
        // Results reach the caller only through the two listeners set above.
        recorder.startUpload(filepath, token);


    }

    /**
     * 上传音频
     */
    public static void uploadAudioFile(final Context context, int type, final String filePath, final ResultCallback2<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null)
                callback.onError(new ApiException("没文件"));
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        String temp = UserPrefs.getUid(context);
        final String userId = TextUtils.isEmpty(temp) ? "0000" : temp;


        // Token slot 9 with the "paudio" fetch argument; as in uploadUserImageOrDefault, no login
        // is needed and an empty user id becomes "0000".
        AuthToken authToken = UserPrefs.getTokenForType(MyApplication.getInstance().getApplicationContext(), 9);
        if (authToken.isValid() && authToken.getSignature().equals(userId)) {
            uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(type, userId, filePath), filePath, callback);
        } else {
            ApiClient.getUploadToken("paudio", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {

                    authToken.setSignature(userId);
                    UserPrefs.saveTokenForType(MyApplication.getInstance().getApplicationContext(), authToken, 9);
                    uploadFileWithDefaults(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(type, userId, filePath), filePath, callback);


                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }

    }

    /**
     * 上传bravatar头像
     */
    public static void uploadBrAvatar(final Context context, final String filePath, final String key, final ResultCallback2<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // There is no login check here; this id serves as both the token signature and the first
        // part of the object key.
        final String userId = UserPrefs.getUid(context);

        AuthToken authToken = UserPrefs.getTokenForType(MyApplication.getInstance().getApplicationContext(), 4);
        if (authToken.isValid() && authToken.getSignature().equals(userId)) {
            // The cached path forwards key, the same as the freshly fetched path below.
            uploadQiniuFileWithKey(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(4, userId, filePath), filePath, key, callback);
        } else {
            ApiClient.getUploadToken("bravatar", new ResultCallback2<AuthToken>() {
                @Override
                public void onSuccess(int status, AuthToken authToken) {

                    authToken.setSignature(userId);
                    UserPrefs.saveTokenForType(MyApplication.getInstance().getApplicationContext(), authToken, 4);
                    // Key type 4 is fixed for avatars, so the stored name gets the h_ prefix from
                    // buildObjectKey.
                    uploadQiniuFileWithKey(context, authToken.getUrl(), authToken.getToken(), buildObjectKey(4, userId, filePath), filePath, key, callback);


                }

                @Override
                public void onError(ApiException error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }

    }


    /**
     * 上传文件到七牛
     */
    public static void uploadQiniuFileWithKey(final Context context, String url, String token, String objectKey, String filePath, String key, final ResultCallback2<QiniuUploadResp> callback) {
        // Final step for most upload paths; its own onStart stays empty because every entry method
        // has already sent one.
        ApiClient.uploadToQiniuWithKey(url, token, objectKey, filePath, key, new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onError(ApiException error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, QiniuUploadResp qiniuUploadResp) {
                if (status == 401) {
                    UserPrefs.clearLogin(context);
                    if (callback != null) {
                        callback.onError(new ApiException("获取认证信息出错，请重试."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(status, qiniuUploadResp);
                }
            }
        });
    }


    /**
     * 在这里修改文件存储地址
     */
    private static String buildObjectKey(int type, String userId, String filePath) {
        // Builds the name as folder/name plus extension: forum/ for types 7 and 8, the user id in
        // URL-safe Base64 without padding or line breaks, a slash, then a per-type name. Example:
        // user id 42 encodes to NDI, so type 3 with photo.jpg gives NDI/, then the Base64 of
        // g_<millis>_<num>, then .jpg.
        StringBuilder stringBuilder = new StringBuilder();
        if (type == 7 || type == 8) {
            stringBuilder.append("forum/");
        }
        stringBuilder.append(Base64.encodeToString(userId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        stringBuilder.append("/");
        // Ranges from 0 to 9999, so keys made in the same millisecond rarely collide.
        int num = new Random().nextInt(10000);
        // Types 0, 1, 2, 3, 4, 7 or 8, and 9 differ only in the letter before the timestamp (s, w,
        // c, g, h, f, a); any type other than these and 10 adds no name part.
        if (type == 0) {
            stringBuilder.append(Base64.encodeToString(("s_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 1) {
            stringBuilder.append(Base64.encodeToString(("w_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 2) {
            stringBuilder.append(Base64.encodeToString(("c_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 3) {
            stringBuilder.append(Base64.encodeToString(("g_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 4) {
            stringBuilder.append(Base64.encodeToString(("h_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 7 || type == 8) {
            stringBuilder.append(Base64.encodeToString(("f_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 9) {
            stringBuilder.append(Base64.encodeToString(("a_" + System.currentTimeMillis() + "_" + num).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 10) {
            // Type 10 uses the path itself, not Base64, with each "timestamp" replaced by the
            // current time in hundredths of a second.
            stringBuilder.append(filePath.replace("timestamp", "" + System.currentTimeMillis() / 10));
        }

        try {
            // The extension runs from the last dot and includes it; with no dot, substring(-1)
            // throws and "jpg" is appended without a dot.
            stringBuilder.append(filePath.substring(filePath.lastIndexOf(".")));
        } catch (Exception e) {
            stringBuilder.append("jpg");

        }
        return stringBuilder.toString();
    }


}
