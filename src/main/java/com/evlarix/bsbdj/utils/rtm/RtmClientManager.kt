/*
 * Listens to events from the Agora RTM client and keeps the chat session alive. Connection-state
 * callbacks drive recovery. Failed logins are retried through RtmManager's client. A reconnecting
 * state that lasts a minute forces a logout and then a login, using the reconnectPending flag. An
 * aborted session is logged out and reported through a toast and a LiveEventHelper event. Token
 * expiry starts a second chain: fetchToken gets a token from ApiClient, saves it and passes it to
 * renewToken2, and both steps share one retry counter.
 */
package com.evlarix.bsbdj.utils.rtm

import android.widget.Toast
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.common.version.Logger2
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import org.jetbrains.anko.runOnUiThread
import java.util.Timer
import java.util.TimerTask

class RtmClientManager : RtmClientListener{

    /**
     * Non-null only while a 60-second forced-relogin task is scheduled. It is cleared on the
     * connected, disconnected and aborted states, so at most one such task is pending.
     */
    private var reconnectTimer: Timer? = null
    /**
     * Set by the timer task just before it logs out, so the disconnect-by-logout callback (reason
     * 6) that follows logs in again instead of staying out; it is cleared when consumed.
     */
    private var reconnectPending = false
    /**
     * Counts immediate re-logins after reasons 3 and 4 and is reset only when the state reaches
     * connected; it is separate from RtmLoginManager's counter.
     */
    private var loginRetryCount = 0

    override fun onPeersOnlineStatusChanged(map: MutableMap<String, Int>?) {
        var str ="空"
        if(map!= null){
            str = map.toString()
        }
        Logger2.log("MRTMManager", str)
    }

    /**
     * fetchToken gets a fresh token from the server and renewToken2 hands it to the SDK.
     */
    override fun onTokenExpired() {
        //token renew
        fetchToken()
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {

        // states: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted
        when (state) {
            1 -> {
                Logger2.log("MRTMManager", "初始状态。SDK 未连接到 Agora RTM 系统。")
                // Any pending forced-relogin task is dropped first, so this disconnect cannot
                // later trigger another logout.
                reconnectTimer?.cancel()
                reconnectTimer = null
                when (reason) {
                    6 -> {
                        Logger2.log("MRTMManager", "用户已调用 logout() 方法登出 Agora RTM 系统。")
                        // Only a logout started by the reconnect timer leads to a new login; any
                        // other logout, including the one in the aborted branch, leaves the client
                        // signed out.
                        if (reconnectPending) {
                            reconnectPending = false
                            RtmManager.getClient().login()
                        }
                    }
                    // Reasons 3 and 4, a failed login or one given up after 6 s, log in again
                    // right away, at most twice until a login succeeds; after that the failure is
                    // posted.
                    3, 4 -> {
                        // With the counter at 0 or 1 the login is retried; the third failure in a
                        // row finds 2 and posts the event instead.
                        if (loginRetryCount > 1) {
                            LiveEventHelper.postString("agora_login_fail", "false")
                        } else {
                            loginRetryCount++
                            RtmManager.getClient().login()
                        }
                    }
                    else -> {
                        // Any other disconnect reason, such as 5, 7 or 8 in the log table below,
                        // posts the failure event without a retry.
                        LiveEventHelper.postString("agora_login_fail", "false")
                    }
                }
            }
            2 -> Logger2.log("MRTMManager", "SDK 正在登录 Agora RTM 系统。")
            3 -> {
                Logger2.log("MRTMManager", "SDK 已登录 Agora RTM 系统。")
                // A successful connection clears both recovery mechanisms: the login counter and
                // any pending forced relogin.
                loginRetryCount = 0
                reconnectTimer?.cancel()
                reconnectTimer = null
            }
            4 -> {
                Logger2.log("MRTMManager", "SDK 与 Agora RTM 系统连接由于网络原因出现中断，SDK 正在尝试自动重连 Agora RTM 系统。")
                // Only the first reconnecting callback schedules the task; repeats keep the
                // original 60-second deadline, and reaching state 3 or 1 first cancels it.
                if(reconnectTimer == null){
                    reconnectTimer = Timer()
                    // The task runs on the Timer's own thread, not the UI thread.
                    reconnectTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            reconnectPending = true
                            RtmManager.getClient().logout()
                        }
                    }, (60 * 1000).toLong())
                }
            }
            5 -> {
                reconnectTimer?.cancel()
                reconnectTimer = null

                Logger2.log("MRTMManager", "SDK 停止登录 Agora RTM 系统。")
                // reconnectPending stays false here, so the disconnect caused by this logout does
                // not log in again.
                RtmManager.getClient().logout()
                // A Toast must be shown on the main thread, hence runOnUiThread on the application
                // context.
                MyApplication.getInstance().applicationContext.runOnUiThread {
                    Toast.makeText(MyApplication.getInstance().applicationContext, "语音系统被占线", Toast.LENGTH_LONG).show()
                }

                // The payload differs from the "false" used for login failures, so observers can
                // tell an aborted session apart.
                LiveEventHelper.postString("agora_login_fail", "agora_is_logout")
            }
            else -> {
            }
        }

        // Runs after the state handling on every callback and only logs the reason; it changes no
        // state.
        when (reason) {
            1 -> Logger2.log("MRTMManager", "SDK 正在登录 Agora RTM 系统。")
            2 -> Logger2.log("MRTMManager", "SDK 登录 Agora RTM 系统成功。")
            3 -> Logger2.log("MRTMManager", "SDK 登录 Agora RTM 系统失败。")
            4 -> Logger2.log("MRTMManager", "SDK 无法登录 Agora RTM 系统超过 6 秒，停止登录。")
            5 -> Logger2.log("MRTMManager", "SDK 与 Agora RTM 系统的连接被中断。")
            6 -> Logger2.log("MRTMManager", "用户已调用 logout() 方法登出 Agora RTM 系统。")
            7 -> Logger2.log("MRTMManager", "SDK 被服务器禁止登录 Agora RTM 系统。")
            8 -> Logger2.log("MRTMManager", "另一个用户正以相同的用户 ID 登陆 Agora RTM 系统。 ")
            else -> {
            }
        }
    }

    /**
     * Only timing fields are logged; the message content is not processed.
     */
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        if(message != null) {
            if (message.isOfflineMessage) {
                Logger2.log("MRTMManager", "isOfflineMessage:" + message.isOfflineMessage)
            }
            Logger2.log("MRTMManager", "getServerReceivedTs:" + message.serverReceivedTs)
        }
        if(peerId != null){
            Logger2.log("MRTMManager", "getServerReceivedTs:" + peerId)
        }

    }

    /**
     * This callback, and the file and media-progress callbacks below, are required by
     * RtmClientListener and do nothing.
     */
    override fun onImageMessageReceivedFromPeer(
        message: RtmImageMessage?,
        peerId: String?
    ) {

    }

    override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {

    }

    override fun onMediaUploadingProgress(
        progress: RtmMediaOperationProgress?,
        requestId: Long
    ) {

    }

    override fun onMediaDownloadingProgress(
        progress: RtmMediaOperationProgress?,
        requestId: Long
    ) {

    }
    
    /**
     * Shared by fetchToken and renewToken2, so server fetches and renewal failures draw on one
     * budget. It is checked before it is incremented: at 0 and 1 a retry happens, and at 2 the
     * chain stops.
     */
    private var retryCount = 0

    private fun fetchToken() {
        ApiClient.loginChat(object : ResultCallback2<ApiResponse> {
            override fun onError(error: ApiException?) {
                // Returning here ends the chain without posting anything. retryCount stays at 2
                // until a renewal succeeds, so later failures also stop at once.
                if (retryCount > 1) return
                retryCount++
                fetchToken()
            }

            override fun onStart() {

            }

            override fun onSuccess(code: Int, apiResponse: ApiResponse?) {
                if (apiResponse?.getString("token") == null) {
                    if (retryCount > 1) return
                    retryCount++
                    fetchToken()
                } else {
                    val token = apiResponse.getString("token")
                    // If saveToken reports false, the save is tried once more without checking the
                    // result; renewal proceeds either way.
                    if (!UserPrefs.saveToken(token)) {
                        UserPrefs.saveToken(token)
                    }
                    renewToken2(token)
                }
            }

        })
    }


    private fun renewToken2(token: String) {
        MyApplication.getInstance().rtmClient.renewToken(token, object : ResultCallback<Void> {
            override fun onSuccess(void: Void?) {
                retryCount = 0
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                val errorCode = errorInfo?.errorCode
                // Error code 0 is treated like success and resets the counter.
                if (errorCode == 0) {
                    retryCount = 0
                } else if (errorCode == 1 || errorCode == 2 || errorCode == 5 || errorCode == 6 || errorCode == 102) {
                    if (retryCount > 1) return
                    retryCount++
                    fetchToken()
                } else if (errorCode == 3 || errorCode == 101) {
                    if (retryCount > 1) return
                    retryCount++
                    RtmManager.getClient().initCallManager()
                    fetchToken()
                }
            }
        })
    }
}
