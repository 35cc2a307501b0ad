/*
 * Keeps a process-wide singleton that owns one Apache HttpClient, carrying shared identity
 * headers, and a Volley RequestQueue built on that client. Its verb helpers build ApiRequests and
 * queue them. Each helper first rewrites the URL for the current environment, and GET helpers fold
 * parameters into the query string. sendRequest adds a special content type for some paths before
 * queueing. getInstance lazily builds the client and queue from the application context and fills
 * the identity headers while the app key or device id is still empty. Blocking variants wait on a
 * RequestFuture for the raw response string.
 */
package com.evlarix.bsbdj.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.api.ApiEntity;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.stat.StatsAgent;
import com.evlarix.stat.model.AppInfo;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class NetworkManager {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile NetworkManager instance;
    private ThreadSafeHttpClient httpClient;
    private RequestQueue requestQueue;
    private String appKey = null;
    private String udid = null;
    /**
     * Shared limits: up to 10 pooled connections per host, and one 10 second value used for pool
     * wait, socket read and connect timeouts.
     */
    private static int maxConnectionsPerRoute = 10;
    private static int connectionTimeout = 10000;

    private NetworkManager() {
        initHttpClient(MyApplication.getInstance()
                .getApplicationContext());
    }


    /**
     * 将请求查询字符串拼装到url
     */
    public static String appendParams(String url, RequestParams bd) {
        // A null bd leaves the url unchanged. Example: /list with query a=1 becomes /list?a=1,
        // while /list?p=2 becomes /list?p=2&a=1.
        if (bd != null) {
            String qs = bd.getQueryString();
            if (url.indexOf("?") == -1) {
                url += "?" + qs;
            } else {
                url += "&" + qs;
            }
        }
        return url;
    }

    /**
     * 获取请求的单例
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }

        }
        // Runs on every call, outside the lock, so the headers are built again until both the app
        // key and the device id are non-empty.
        if (TextUtils.isEmpty(instance.appKey)
                || TextUtils.isEmpty(instance.udid)) {
            instance.initHeaders();
        }
        return instance;
    }

    /**
     * synchronized because getRequestQueue may call it again. Each call replaces both the client
     * and the queue, so headers set on the old client are gone until initHeaders runs again.
     */
    public synchronized void initHttpClient(Context ctx) {
        org.apache.http.params.HttpParams httpParams = new BasicHttpParams();
        ConnManagerParams.setTimeout(httpParams, connectionTimeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
                new ConnPerRouteBean(maxConnectionsPerRoute));
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);
        HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);//设置连接超时
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        String userAgent = String
                .format("android-async-http/%s (http://loopj.com/android-async-http)",
                        "1.4.3");
        // This user agent is only the client's starting value; initHeaders overrides it with the
        // app's own.
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        // 使用线程安全的连接管理来创建HttpClient
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                httpParams, schemeRegistry);
        httpClient = new ThreadSafeHttpClient(cm, httpParams);

        // Every request queued through this manager goes over this client via HttpClientStack.
        this.requestQueue = newRequestQueue(ctx, new HttpClientStack(httpClient));
    }

    public RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // The agent becomes packageName/versionDigits, so version 5.2.1 gives pkg/521. Any failure
        // keeps volley/0. The agent is used only when no stack is passed.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String version = info.versionName;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < version.length(); i++) {
                if ('.' == version.charAt(i)) continue;
                builder.append(version.charAt(i));
            }
            userAgent = packageName + "/" + builder.toString();
        } catch (Exception e) {
        }

        if (stack == null) {
            // API 9 and above use HttpURLConnection; older versions use AndroidHttpClient.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        // The disk cache lives in FileCache's directory. ApiRequest turns caching off per request.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(
                FileCache.getInstance().getCacheDir()), network);
        // The queue is started here, so requests added later run without a separate start call.
        queue.start();
        return queue;
    }

    public void initHeaders() {
        AppInfo info = StatsAgent.getAppInfo(null);
        StringBuffer ua = new StringBuffer();
        // All three build types add the same prefix.
        if (AppUtils.isProduction()) {
            ua.append("octapp_bsbdj ");
        } else if (AppUtils.isBeta()) {
            ua.append("octapp_bsbdj ");
        } else {
            ua.append("octapp_bsbdj ");
        }
        // The user agent reads prefix and app version, then brand, model, OS version, resolution,
        // channel and material in parentheses.
        ua.append(info.getAppVersion())

                .append(
                        (" (" + info.getBrand()) + ", "
                                + info.getModel() + "; "
                                + (" Android " + info.getOsVersion()) + "; "
                                + (info.getResolution() + " ")
                                + ("chn/" + info.getChannel()) + " " + "material/" + info.getMaterial()
                                + ")");
        // Storing these keeps getInstance from calling this again. If either stays empty, the
        // headers are rebuilt on the next getInstance.
        this.appKey = info.getAppKey();
        this.udid = info.getUdid();
        this.httpClient.setUserAgent(ua.toString());
        this.httpClient.addHeader("OI-APPKEY", this.appKey);
        // The token is read once here; refreshAuth must be called to update it later.
        this.httpClient.addHeader("OI-AUTH", MyApplication.getInstance().getUserInfo().getAuthToken());
        this.httpClient.addHeader("OI-UDID", this.udid);
        this.httpClient.addHeader("OI-APIVER", "52");
        this.httpClient.addHeader("OI-CHN", info.getChannel());
        this.httpClient.addHeader("material", info.getMaterial());
        this.httpClient.addHeader("Referer", "app.example://");
    }


    public ThreadSafeHttpClient getHttpClient() {
        return this.httpClient;
    }

    public RequestQueue getRequestQueue() {
        // A missing queue rebuilds both client and queue, which drops headers added to the
        // previous client.
        if (requestQueue == null) {
            initHttpClient(MyApplication
                    .getInstance()
                    .getApplicationContext());

        }
        return requestQueue;
    }


    public void refreshAuth() {
        // Reads the current token from the app's user info and sets it as the auth header on the
        // shared client.
        this.httpClient.addHeader("OI-AUTH", MyApplication.getInstance().getUserInfo().getAuthToken());
    }

    public <T extends ApiEntity> void delete(String url, JsonParser<T> parser,
                                             ResultCallback2<T> callback) {
        ApiRequest req = new ApiRequest<T>(Method.DELETE, resolveUrl(url),
                null, parser, callback);
        sendRequest(req);
    }

    public <T extends ApiEntity> void delete(String url, RequestParams params,
                                             JsonParser<T> parser, ResultCallback2<T> callback) {
        ApiRequest req = new ApiRequest<T>(Method.DELETE, resolveUrl(url),
                params, parser, callback);
        sendRequest(req);
    }

    public <T extends ApiEntity> void post(String url, RequestParams params,
                                           JsonParser<T> parser, ResultCallback2<T> callback) {
        ApiRequest req = new ApiRequest<T>(Method.POST, resolveUrl(url), params,
                parser, callback);
        sendRequest(req);
    }

    public <T extends ApiEntity> void get(String url, RequestParams params,
                                          JsonParser<T> parser, ResultCallback2<T> callback) {
        // Parameters go into the query string and no body is sent. The tag is the caller's url
        // before rewriting and before the query is added, so these requests can be cancelled by
        // that url.
        ApiRequest req = new ApiRequest<T>(Method.GET,
                appendParams(resolveUrl(url), params), null, parser, callback);
        req.setTag(url);
        sendRequest(req);
    }

    public <T extends ApiEntity> void get(String url, JsonParser<T> parser,
                                          ResultCallback2<T> callback) {
        get(url, null, parser, callback);
    }

    public <T extends ApiEntity> void put(String url, RequestParams params,
                                          JsonParser<T> parser, ResultCallback2<T> callback) {
        ApiRequest req = new ApiRequest<T>(Method.PUT, resolveUrl(url), params,
                parser, callback);
        sendRequest(req);
    }

    public <T extends ApiEntity> void postWithTag(String url, RequestParams params, JsonParser<T> parser, ResultCallback2<T> callback, String key) {
        ApiRequest<T> req = new ApiRequest<>(Method.POST, resolveUrl(url), params,
                parser, callback);
        // Tagged with the given key so that the caller can cancel this post by key.
        req.setTag(key);
        sendRequest(req);
    }

    /**
     * 统一处理请求的URL，非正式环境时替换为测试服务器域名
     */
    /**
     * A url of the stats host goes to the API host setting when that is set away from the default
     * (the stub server); otherwise it stays as it is.
     */
    public static String resolveStatUrl(String url) {
        if (Constants.API_HOST.equals(Constants.DEFAULT_API_HOST)) {
            return url;
        }
        // Only the stats host prefix is swapped; the rest of the url is kept.
        return url.replace("https://stat.analytics.example", Constants.API_HOST);
    }

    private String resolveUrl(String url) {
        // In production, the default API host is replaced by the configured one. The pay host is
        // also moved to the configured host, but only when that host differs from the default.
        // Outside production, only the service host is swapped for its staging name.
        if (Constants.IS_PRODUCTION) {
            String resolved = url.replace(Constants.DEFAULT_API_HOST, Constants.API_HOST);
            return Constants.API_HOST.equals(Constants.DEFAULT_API_HOST) ? resolved
                    : resolved.replace(Constants.DIAMOND_PAY_HOST, Constants.API_HOST);
        }
        return url.replace("api.service.example", "api.staging.service.example");
    }

    public void sendRequest(ApiRequest req) {
        // Urls containing brdbs or pandora get a special Content-Type header. This goes into the
        // request's own header map, separate from the body content type that JsonRequest reports.
        if (req.getUrl().contains("brdbs") || req.getUrl().contains("pandora")) {
            req.addHeader("Content-Type", "application/x-oi-msf1");
        }
        // Logs every outgoing url at error level.
        Log.e("birthdayapi", "handRequest: " + req.getUrl());
        getRequestQueue()
                .add(req);
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on the main thread,
     * where Volley delivers results. The url is not passed through resolveUrl. Interruption and
     * any request failure become ApiExceptions with fixed messages, and the cause is not kept.
     */
    private String requestSync(int method, String url, RequestParams bd) throws ApiException {
        RequestFuture<String> future = RequestFuture.newFuture();
        SyncRequest request = new SyncRequest(method, url, bd, future, future);
        getRequestQueue().add(request);
        try {
            String json = future.get();
            return json;
        } catch (InterruptedException e) {
            throw new ApiException("请求网络异常");
        } catch (ExecutionException e) {
            throw new ApiException("解析数据异常");
        }
    }

    public String postSync(String url, RequestParams bd) throws ApiException {
        return requestSync(Method.POST, url, bd);
    }

    public String getSync(String url, RequestParams bd) throws ApiException {
        // Parameters go into the query string and no body is sent.
        return requestSync(Method.GET, appendParams(url, bd), null);
    }


    public void cancelAll(){
        // The filter accepts every request, so every queued and running request is cancelled,
        // whatever its tag.
        getRequestQueue().cancelAll(request -> (true));

    }
}
