/*
 * Sends GET and POST requests over HttpURLConnection, optionally bound to a given Android Network,
 * and returns the response body as a string. Every failure is logged and becomes an empty string.
 * For https URLs each call first replaces the process-wide default SSL socket factory and hostname
 * verifier, so HttpsURLConnections created later anywhere in the process also use them. The GET
 * path stamps the caller's RequestParams with the same identity values it sends as headers, then
 * reads the body through readResponse. The POST path writes a JSON body, follows at most one 302
 * redirect and reads a 200 body through ApiResponse.readStream.
 */
package com.geetest.onepassv2.network;

import android.net.Network;
import android.os.Build;

import com.geetest.onelogin.utils.ApiResponse;
import com.geetest.onelogin.utils.LogPrinter;
import com.geetest.onepassv2.bean.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpClient2 {

    /**
     * Buffers the whole body in memory 1024 bytes at a time and only then checks the status, so a
     * body is returned only for exactly 200. Any other status, or an exception such as the
     * IOException HttpURLConnection raises from getInputStream on an error status, is logged and
     * yields "".
     */
    private static String readResponse(String url, HttpURLConnection httpConn) {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int l;
        try {
            // 使用InputStream从连接中读取数据到内存中
            InputStream inStream = httpConn.getInputStream();
            while ((l = inStream.read(buffer)) != -1) {
                response.write(buffer, 0, l);
            }
            inStream.close();
            // The response has already arrived by this point, so reading the status after draining
            // the stream returns the stored code without a new request.
            int status = httpConn.getResponseCode();
            if (status == 200) { // 判断是否成功
                // The body is decoded as UTF-8 whatever charset the server declares.
                return response.toString("UTF-8");
            } else {
                LogPrinter.error("url:" + url + ", responseCode:" + status);
            }
        } catch (Exception e) {
            LogPrinter.error("url:" + url + ", error:" + e.toString());
        }
        return "";
    }

    /**
     * Also writes the client id, token, package name, signature and the fixed client type and
     * version into params, so the caller's object is changed as a side effect. The timeout from
     * params is used for both connect and read, and the result is the 200 body or "" on any
     * failure.
     */
    public static String sendGetRequest(String url, String token, String clientId, Network mNetwork, String packName, String packSign, RequestParams params) {
        LogPrinter.debug("当前请求 " + url + " 开始请求");
        LogPrinter.debug("设置的超时时间为:" + params.getTimeout());
        params.setClientId(clientId);
        params.setClientType("30100");
        params.setVersion("v1.5");
        params.setAuthorization(token);
        params.setPackName(packName);
        params.setPackSign(packSign);

        URL httpUrl = ApiResponse.parseUrl(url);
        HttpURLConnection conn = null;
        HttpsURLConnection sslConn = null;
        String response = "";
        try {
            // The scheme check ignores case, so "HTTPS" takes the TLS branch, and any scheme other
            // than https, not just http, takes the plain branch.
            if ("https".equals(httpUrl.getProtocol().toLowerCase())) {
                try {
                    SSLContext sslCtx = SSLContext.getInstance("TLS");
                    // default trust managers, so server certificates are checked
                    sslCtx.init(null, null, null);
                    // The factory and verifier are installed as static defaults before the
                    // connection is opened, because an HttpsURLConnection takes the current
                    // defaults when it is created.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
                    // Creating the verifier loads its class, whose static field captures the
                    // current default before this call replaces it. That field is set once per
                    // class load, so later calls keep delegating to the first captured verifier
                    // rather than to themselves.
                    HttpsURLConnection.setDefaultHostnameVerifier(new DelegatingHostnameVerifier());
                    // With a Network on API 21 or later, or with no Network at all, this
                    // connection is replaced below. Only with a Network on an older API is this
                    // one used.
                    sslConn = (HttpsURLConnection) httpUrl.openConnection();
                    if (mNetwork != null) {
                        // Network.openConnection exists only from API level 21, so older devices
                        // stay on the connection opened on the default route.
                        if (Build.VERSION.SDK_INT >= 21) {
                            sslConn = (HttpsURLConnection) mNetwork.openConnection(httpUrl);
                        }
                    } else {
                        sslConn = (HttpsURLConnection) httpUrl.openConnection();
                    }
                    sslConn.setDoInput(true);
                    sslConn.setDoOutput(false);
                    sslConn.setRequestMethod("GET");
                    sslConn.setConnectTimeout(params.getTimeout());
                    sslConn.setReadTimeout(params.getTimeout());
                    // These header values match what was stored in params above; client_type and
                    // version are fixed literals.
                    sslConn.setRequestProperty("client_id", clientId);
                    sslConn.setRequestProperty("client_type", "30100");
                    sslConn.setRequestProperty("version", "v1.5");
                    sslConn.setRequestProperty("Authorization", token);
                    sslConn.setRequestProperty("packname", packName);
                    sslConn.setRequestProperty("packsign", packSign);
                    sslConn.connect();
                    response = readResponse(url, sslConn);
                } catch (Exception e) {
                    LogPrinter.error("url:" + url + ", error:" + e.toString());
                } finally {
                    // Disconnects whichever connection the variable last held, on success and on
                    // failure alike.
                    if (sslConn != null) {
                        sslConn.disconnect();
                    }
                }
            } else {
                try {
                    // The plain branch sends client_id, client_type, version and Authorization,
                    // but not packname or packsign.
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    // These setters act on the first connection object. If it is replaced below,
                    // the new one relies on HttpURLConnection's defaults, which are the same:
                    // input on, output off, GET.
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setRequestMethod("GET");
                    if (mNetwork != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            conn = (HttpURLConnection) mNetwork.openConnection(httpUrl);
                        }
                    } else {
                        conn = (HttpURLConnection) httpUrl.openConnection();
                    }
                    conn.setConnectTimeout(params.getTimeout());
                    conn.setReadTimeout(params.getTimeout());
                    conn.setRequestProperty("client_id", clientId);
                    conn.setRequestProperty("client_type", "30100");
                    conn.setRequestProperty("version", "v1.5");
                    conn.setRequestProperty("Authorization", token);
                    conn.connect();
                    response = readResponse(url, conn);
                } catch (Exception e) {
                    LogPrinter.error("url:" + url + ", error:" + e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // Reached only by exceptions thrown outside the inner try blocks, for example while
            // checking the URL's protocol.
            LogPrinter.error("error:" + e.toString());
            return "";
        }
        return response;
    }

    /**
     * Posts postData as a JSON string and uses timeout, in milliseconds, for both connect and
     * read. It returns the 200 body, or "" on any failure, and unlike sendGetRequest it sets no
     * custom headers.
     */
    public static String sendPostRequest(String url, JSONObject postData, Network mNetwork, int timeout) {
        LogPrinter.debug("当前请求 " + url + " 开始请求, 超时时间为:" + timeout);
        URL httpUrl = ApiResponse.parseUrl(url);
        HttpURLConnection conn = null;
        HttpsURLConnection sslConn = null;
        String responseData = "";
        try {
            if ("https".equals(httpUrl.getProtocol().toLowerCase())) { // https
                try {
                    SSLContext sslCtx = SSLContext.getInstance("TLS");
                    // default trust managers, so server certificates are checked
                    sslCtx.init(null, null, null);
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
                    // Uses the same class-load capture as the GET path, but through a separate
                    // class. That class captures whatever default is installed when it is first
                    // loaded, possibly the GET path's verifier, which delegates onward in turn.
                    HttpsURLConnection.setDefaultHostnameVerifier(new DelegatingHostnameVerifier2());
                    sslConn = (HttpsURLConnection) httpUrl.openConnection();
                    if (mNetwork != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            sslConn = (HttpsURLConnection) mNetwork.openConnection(httpUrl);
                        }
                    } else {
                        sslConn = (HttpsURLConnection) httpUrl.openConnection();
                    }
                    sslConn.setConnectTimeout(timeout);
                    sslConn.setReadTimeout(timeout);
                    sslConn.setDoInput(true);
                    sslConn.setDoOutput(true);
                    sslConn.setRequestMethod("POST");
                    sslConn.setUseCaches(false);
                    sslConn.connect();
                    // The body is written after connect(); a null postData sends a POST with no
                    // body.
                    if (postData != null) {
                        //获取输出流
                        OutputStream os = sslConn.getOutputStream();
                        // getBytes() encodes with the platform default charset.
                        os.write(postData.toString().getBytes());
                        os.flush();
                        os.close();
                    }
                    int rspCode = sslConn.getResponseCode();
                    //如果发生重定向
                    if (rspCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        // Only one 302 hop is followed. The new connection uses its default GET
                        // method and no body is resent, and a further redirect ends at the non-200
                        // log below. With a Network on an API below 21, no redirect is followed
                        // and the 302 is logged as an error.
                        if (mNetwork != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                String location = sslConn.getHeaderField("Location");
                                sslConn.disconnect();
                                // A Location that is not https makes this cast fail, and a missing
                                // Location makes new URL throw; both end in the catch below.
                                sslConn = (HttpsURLConnection) mNetwork.openConnection(new URL(location));
                                sslConn.setConnectTimeout(timeout);
                                sslConn.setReadTimeout(timeout);
                                rspCode = sslConn.getResponseCode();
                            }
                        } else {
                            String location = sslConn.getHeaderField("Location");
                            sslConn.disconnect();
                            sslConn = (HttpsURLConnection) new URL(location).openConnection();
                            sslConn.setConnectTimeout(timeout);
                            sslConn.setReadTimeout(timeout);
                            rspCode = sslConn.getResponseCode();
                        }
                    }
                    // Only exactly 200 is read, so other 2xx codes are logged as errors.
                    if (rspCode == HttpURLConnection.HTTP_OK) {
                        InputStream ins = sslConn.getInputStream();
                        responseData = ApiResponse.readStream(ins);
                    } else {
                        LogPrinter.error("url:" + url + ", responseCode:" + rspCode);
                    }
                } catch (Exception e) {
                    LogPrinter.error("url:" + url + ", error:" + e.toString());
                } finally {
                    if (sslConn != null) {
                        sslConn.disconnect();
                    }
                }
            } else {  // http
                // Mirrors the https branch without touching the socket factory or verifier; the
                // same body, redirect and status rules apply.
                try {
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    if (mNetwork != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            conn = (HttpURLConnection) mNetwork.openConnection(httpUrl);
                        }
                    } else {
                        conn = (HttpURLConnection) httpUrl.openConnection();
                    }
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.connect();
                    if (postData != null) {
                        //获取输出流
                        OutputStream os = conn.getOutputStream();
                        os.write(postData.toString().getBytes());
                        os.flush();
                        os.close();
                    }
                    int rspCode = conn.getResponseCode();
                    //如果发生重定向
                    if (rspCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        if (mNetwork != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                String location = conn.getHeaderField("Location");
                                conn.disconnect();
                                conn = (HttpURLConnection) mNetwork.openConnection(new URL(location));
                                conn.setConnectTimeout(timeout);
                                conn.setReadTimeout(timeout);
                                rspCode = conn.getResponseCode();
                            }
                        } else {
                            String location = conn.getHeaderField("Location");
                            conn.disconnect();
                            conn = (HttpURLConnection) new URL(location).openConnection();
                            conn.setConnectTimeout(timeout);
                            conn.setReadTimeout(timeout);
                            rspCode = conn.getResponseCode();
                        }
                    }
                    if (rspCode == HttpURLConnection.HTTP_OK) {
                        InputStream ins = conn.getInputStream();
                        responseData = ApiResponse.readStream(ins);
                    } else {
                        LogPrinter.error("url:" + url + ", responseCode:" + rspCode);
                    }
                } catch (Exception e) {
                    LogPrinter.error("url:" + url + ", error:" + e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // Reached only by exceptions outside the inner blocks, such as from the protocol
            // check.
            LogPrinter.error("preGateWay error:" + e.toString());
            return "";
        }
        return responseData;
    }
}
