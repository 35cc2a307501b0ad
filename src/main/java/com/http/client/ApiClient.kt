/*
 * Sends JSON POST requests over OkHttp with a fixed set of app headers, then hands the parsed JSON
 * reply to one of two lambdas. postJson builds the body and addHeaders stamps the identity and
 * User-Agent headers. The request is then enqueued with a ResponseCallback, which picks the
 * success or the failure lambda. Every failure, including network errors and unparsable bodies,
 * reaches the caller as a JSONObject, with a "msg" key when the client builds it itself.
 */
package com.http.client

import android.util.Log
import com.evlarix.bsbdj.MyApplication
import com.evlarix.stat.StatsAgent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * OkHttp基本数据请求工具类
 */
class ApiClient private constructor() {


    /**
     * Each phase of a request (connect, write, read) gives up after 10 seconds, and the timeout
     * reaches onFailure as an IOException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(LoggingInterceptor())
        .build()


    /**
     * The failure lambda comes first here, and postJson swaps its own argument order to match.
     * OkHttp runs these callbacks on its own worker thread, so the lambdas must switch threads
     * before they touch views.
     */
    class ResponseCallback constructor(private val actionFail: (JSONObject) -> Unit, private val actionSuccess: (JSONObject)->Unit) : Callback {
        override fun onFailure(call: Call?, e: IOException) {
            Log.d("Geetest_OneLogin", "onFailure: ${e.message}")
            actionFail(JSONObject().put("msg", e.message))
        }

        override fun onResponse(call: Call?, response: Response) {
            // string() consumes the body, so it is read once before the branches; a non-2xx body
            // is parsed as JSON too.
            response.body()?.run {

                val json = try { JSONObject(string()) } catch (e: JSONException) { null }
                if (json == null) {
                    actionFail(JSONObject().put("msg", "invalid body"))
                } else if (!response.isSuccessful) {
                    actionFail(json)

                } else {
                    actionSuccess(json)
                }
            } ?: actionFail(JSONObject().put("msg", "empty body"))

        }

    }


    /**
     * header() replaces any value already set under the same name, so these calls override earlier
     * ones on the builder. The User-Agent comes out as "BRA <appVersion> (<brand>, <model>;
     * Android <osVersion>; <locale> chn/<channel> material/<material>)", with two spaces after the
     * first semicolon.
     */
    private fun addHeaders(builder: Request.Builder): Request.Builder {


        var appInfo = StatsAgent.getAppInfo(null)
        //  初始化UA
        val sbUA = StringBuffer()
            .append("BRA ").append(appInfo.appVersion)
            .append(" (" + appInfo.brand + ", " + appInfo.model + "; ")
            .append(" Android " + appInfo.osVersion + "; " + appInfo.locale + " ")
            .append("chn/" + appInfo.channel + " material/" + appInfo.material + ")")


        builder.header("OI-APPKEY", appInfo.appKey)

        val userAccount = MyApplication.getInstance().account
        builder.header("OI-AUTH", userAccount.token)
        builder.header("OI-UDID", appInfo.udid)
        builder.header("OI-APIVER", "52")
        builder.header("OI-CHN", appInfo.channel)
        builder.header("material", "" + appInfo.material)

        // 添加 UA
        builder.header("User-Agent", sbUA.toString())

        return builder
    }


    fun postJson(url:String, json: JSONObject, actionSuccess: (JSONObject) -> Unit, actionFail: (JSONObject) -> Unit) {
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )

        val request = addHeaders(Request.Builder())
            .url(url)
            .post(requestBody)
            .build()

        client.newCall(request).enqueue(
            ResponseCallback(actionFail, actionSuccess)
        )

    }

    companion object {

        // never assigned, so every call returns a fresh client
        private val instance: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient {
            return instance ?: ApiClient()
        }
    }
}
