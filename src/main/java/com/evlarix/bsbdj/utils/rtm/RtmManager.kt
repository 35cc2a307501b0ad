/*
 * Wraps the RTM client as one shared manager that logs in with a server-issued token, checks who
 * is online, runs call invitations and handles a single message channel. Construction creates the
 * client first and then the call manager derived from it. callPeer stores the local invitation
 * that cancelCall and hangUp later cancel, while acceptCall and refuseCall act on the stored
 * remote invitation. Every SDK result reaches callers through actionSuccess/actionFail lambdas,
 * and each path silently drops its own set of error codes. When a client or call manager is null,
 * the matching operation does nothing and fires no callback.
 */
package com.evlarix.bsbdj.utils.rtm

import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.common.version.Logger2
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import java.io.File

class RtmManager {
    companion object {
        /**
         * Created eagerly when the companion initialises, and nothing in this class assigns null
         * to it afterwards, so the null branch in getInstance only acts as a fallback.
         */
        private var instance: RtmManager? = RtmManager()

        /**
         * Synchronized on the companion, so concurrent first calls still share one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): RtmManager {
            Logger2.debug("MRTMManager", "mrtm == null:" + (instance == null))
            if (instance == null) {
                instance = RtmManager()
            }
            return instance!!
        }

        /** The same manager, under the names its callers use. */
        @JvmStatic
        fun obtainInstance(): RtmManager = getInstance()!!

        /**
         * This companion getClient returns the manager itself, whereas the instance method
         * getClient returns the underlying RtmClient, which may be null.
         */
        fun getClient(): RtmManager = obtainInstance()
    }

    // rtm client
    private var client: RtmClient? = null

    // session manager for login / logout
    private val session: RtmLoginManager = RtmLoginManager.create()

    // rtm call manager
    private var callManager: RtmCallManager? = null

    // rtm call event listener
    private var eventListener: RtmCallEventHandler =
        RtmCallEventHandler()

    // invitation related variables holder
    private val invitationHolder: RtmEngineConfig =
        RtmEngineConfig()

    // rtm channel
    private var channel: RtmChannel? = null

    /**
     * Shared by both retry paths in login and never reset here, so over the manager's lifetime a
     * failing login is retried at most twice: 0→1, 1→2, and at 2 the check `>1` stops.
     */
    private var loginRetries: Int = 0

    /**
     * The order is required because initCallManager reads client; reversed, callManager would stay
     * null.
     */
    init {
        initClient()
        initCallManager()
    }

    fun getClient(): RtmClient? {
        return client
    }

    fun getInvitationHolder(): RtmEngineConfig? {
        return invitationHolder
    }

    /**
     * If both createInstance attempts throw, client stays null, and every later client?. call,
     * including those in setupLogFile, silently does nothing.
     */
    fun initClient() {
        val appId: String = MyApplication.getInstance().getString(R.string.agora_app_id)
        client = try {
            RtmClient.createInstance(
                MyApplication.getInstance().applicationContext,
                appId,
                RtmClientManager()
            )
        } catch (e: Exception) {
            null
        }
        // The second attempt runs only when the first left client null, for example because it
        // threw.
        if (client == null) {
            client = try {
                RtmClient.createInstance(
                    MyApplication.getInstance().applicationContext,
                    appId,
                    RtmClientManager()
                )
            } catch (e: Exception) {
                null
            }
        }
        setupLogFile()
    }

    /**
     * Registers eventListener for incoming call events, and reset() discards any stored local or
     * remote invitation, so re-initialising drops a call in progress.
     */
    fun initCallManager() {
        Logger2.debug("MRTMManager", "初始化用户呼叫管理器")
        callManager = client?.getRtmCallManager()
        callManager?.setEventListener(eventListener)
        invitationHolder.reset()
    }


    /**
     * Fetches an RTM token from the server, then logs the session in with it and the account id; a
     * missing token or an API error re-enters login, bounded by loginRetries.
     */
    fun login() {
        ApiClient.loginChat(object : ResultCallback2<ApiResponse> {
            override fun onSuccess(code: Int, response: ApiResponse?) {
                Logger2.debug("MRTMManager", "getRTMLoginInfoAndLogin")
                val rtmToken = response?.getString("token")
                if(rtmToken==null){
                    if(loginRetries>1){
                        return
                    }
                    loginRetries++
                    login()
                }else{
                    // When the first save reports false, it is tried once more and that second
                    // result is ignored.
                    if(!UserPrefs.saveToken(rtmToken)){
                        UserPrefs.saveToken(rtmToken)
                    }
                    Logger2.debug("MRTMManager", "getRTMLoginInfoAndLogin   执行登录")
                    try {
                        // The user id is the account id turned into a string, for example 42 →
                        // "42", the same form queryOwnOnlineStatus uses as its map key.
                        session.login2(rtmToken, "" + MyApplication.getInstance().account.id)
                    } catch (e: Exception) {
                        Logger2.debug("MRTMManager", "login error" + e)
                    }
                }

            }

            override fun onError(e: ApiException) {
                if(loginRetries>1){
                    return
                }
                loginRetries++
                login()
            }

            override fun onStart() {

            }
        })
    }

    fun logout() {
        Logger2.debug("MRTMManager", "doRTMLogOut 登出")
        session.logout2()
    }

    /**
     * Asks the server whether this account is online, so the session can be recovered when it is
     * not.
     */
    fun queryOwnOnlineStatus() {
        val ownUid: Set<String> = setOf(MyApplication.getInstance().account.id.toString())
        client?.queryPeersOnlineStatus(ownUid, object : ResultCallback<Map<String?, Boolean?>?> {
            override fun onSuccess(statusMap: Map<String?, Boolean?>?) {
                Logger2.debug("MRTMManager", "queryPeersOnlineStatus onSuccess：" + (statusMap?.toString()))
                var status = statusMap?.get("" + MyApplication.getInstance().account.id)
                // Only an explicit false triggers a re-login; a missing entry or a null map leaves
                // the session untouched.
                if (status == false) {
                    login()
                }
            }

            override fun onFailure(status: ErrorInfo?) {
                Logger2.debug("MRTMManager", "queryPeersOnlineStatus onFailure：" + status?.errorCode + " || " + status?.errorDescription)
                val statusCode: Int? = status?.errorCode
                // Code 0 is ignored, codes 3, 4 and 102 only log in again, and any other code
                // rebuilds the client before logging in.
                if (statusCode == 0) {
                } else if (statusCode == 3 || statusCode == 4 || statusCode == 102) {
                    //重新登录
                    login()
                } else {
                    //其他原因：重新创建客户端后登录
                    Thread {
                        // Runs on a new thread in a fixed order: the old client is logged out and
                        // released before the new one is created, and initCallManager must follow
                        // initClient, which also clears stored invitations.
                        client?.logout(null)
                        client?.release()
                        initClient()
                        initCallManager()
                        login()
                    }.start()
                }
            }
        })
    }

    /**
     * Puts the RTM log in a per-account file under the app's files directory, for example account
     * 42 → "42_channel_time_rtm.log", and sets the filter and size.
     */
    fun setupLogFile() {
        try {
            val sdDir: File = MyApplication.getInstance().applicationContext.filesDir
            val file = File(sdDir.path + "/365Shengri/agora")
            if (!file.exists()) {
                file.mkdirs()
            }
            val logFileName = MyApplication.getInstance().account.id.toString() + "_channel_time_rtm.log"
            Logger2.debug("MRTMManager", "setLogFile" + file.absoluteFile)
            // Each setter is retried once when it returns non-zero; with a null client the
            // expression is null, null != 0 is true, and the retry is also a no-op.
            if (client?.setLogFile(file.absolutePath + File.separator + logFileName) != 0) {
                client?.setLogFile(file.absolutePath + File.separator + logFileName)
            }
            if (client?.setLogFilter(15) != 0) {
                client?.setLogFilter(15)
            }
            if (client?.setLogFileSize(2048) != 0) {
                client?.setLogFileSize(2048)
            }
        } catch (e: Exception) {
            Logger2.error("MRTMManager", "setLogFileError:" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Reports a peer's online state as 1 or 0 through action, or an error code through actionFail;
     * with a null client neither fires.
     */
    fun checkPeerOnline(
        peerUid: String,
        action: (status: Int) -> Unit,
        actionFail: (errorCode: Int) -> Unit
    ) {
        val ownUid: MutableSet<String> = HashSet<String>()
        ownUid.add(peerUid)
        client?.queryPeersOnlineStatus(ownUid, object : ResultCallback<Map<String?, Boolean?>?> {
            override fun onSuccess(statusMap: Map<String?, Boolean?>?) {
                Logger2.debug("MRTMManager", "queryPeersOnlineStatus-onSuccess " + peerUid + " " + statusMap?.get(peerUid))
                // Only a true entry counts as online, so false, a missing uid or a null map all
                // give 0.
                if (statusMap?.get(peerUid) == true) {
                    action.invoke(1)
                } else {
                    action.invoke(0)
                }
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Logger2.debug("MRTMManager", "queryPeersOnlineStatus-onFailure " + peerUid + " " + errorInfo)
                val statusCode: Int = errorInfo.errorCode
                // Code 0 fires no callback at all, while any other failure reports the code and
                // then re-checks this account's own status, which may log in again or rebuild the
                // client.
                if (statusCode == 0) {
                } else {
                    actionFail.invoke(errorInfo.errorCode)
                    queryOwnOnlineStatus()
                }
            }
        })
    }

    /**
     * Sends a call invitation to peerUid carrying the channel id and params, and keeps the
     * invitation for later cancellation.
     */
    fun callPeer(
        peerUid: String,
        channel: String,
        params: String,
        actionSuccess: () -> Unit,
        actionFail: (errorCode: Int) -> Unit
    ) {
        // Lazily creates the call manager; if client is still null, callManager stays null and the
        // call ends with no callback.
        if (callManager == null) {
            initCallManager()
        }
        // Replaces any earlier stored invitation before sending, so cancelCall and hangUp act on
        // this latest one.
        invitationHolder.localInvitation = callManager?.createLocalInvitation(peerUid)
        invitationHolder.localInvitation?.setChannelId(channel)
        invitationHolder.localInvitation?.setContent(params)
        invitationHolder.localInvitation?.let { localInvite ->
            callManager?.sendLocalInvitation(localInvite, object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Logger2.debug("MRTMManager", "请求呼叫成功")
                    actionSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (errorInfo != null) {
                        Logger2.debug("MRTMManager", "请求呼叫失败：" + errorInfo.errorCode)
                        handleError(errorInfo, actionFail)
                    }
                }
            })
        }
    }

    fun cancelCall(
        peerUid: String,
        channel: String,
        actionSuccess: () -> Unit,
        actionFail: (errorCode: Int) -> Unit
    ) {
        // The invitation sent by callPeer is reused when it targets peerUid; otherwise a fresh one
        // is built from peerUid and channel and replaces the stored one.
        if (invitationHolder.localInvitation?.calleeId != peerUid) {
            invitationHolder.localInvitation = callManager?.createLocalInvitation(peerUid)
            invitationHolder.localInvitation?.setChannelId(channel)
        }
        // With no call manager, no cancel is sent and neither callback fires.
        invitationHolder.localInvitation?.let { localInvite ->
            callManager?.cancelLocalInvitation(localInvite, object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Logger2.debug("MRTMManager", "取消呼叫成功")
                    actionSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (errorInfo != null) {
                        Logger2.debug("MRTMManager", "取消呼叫失败：" + errorInfo.errorCode)
                        handleError(errorInfo, actionFail)
                    }
                }
            })
        }
    }

    /**
     * Shared filter for invitation failures: codes 0 and 1 are dropped with no callback, for
     * example code 1 → neither lambda runs, and any other code is logged and passed to actionFail.
     */
    private fun handleError(errorInfo: ErrorInfo, actionFail: (errorCode: Int) -> Unit) {
        if (errorInfo.errorCode == 1) {
            return
        }
        if (errorInfo.errorCode == 0) {
            return
        }
        Logger2.debug("MRTMManager", "失败原因：" + errorInfo.errorDescription)
        actionFail.invoke(errorInfo.errorCode)
    }

    /**
     * Accepts the stored incoming invitation; if none is stored, actionFail(-1) is the only
     * callback, because the let below then skips.
     */
    fun acceptCall(actionSuccess: () -> Unit, actionFail: (errorCode: Int) -> Unit) {
        Logger2.debug("MRTMManager", "接受呼叫 远端信息为null？：" + (invitationHolder.remoteInvitation == null))
        if (invitationHolder.remoteInvitation == null) {
            actionFail.invoke(-1)
        }
        invitationHolder.remoteInvitation?.let { remoteInvitation ->
            callManager?.acceptRemoteInvitation(remoteInvitation, object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Logger2.debug("MRTMManager", "接受呼叫成功")
                    actionSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    Logger2.debug("MRTMManager", "接受呼叫失败:" + (errorInfo?.errorCode ?: -1))
                    if (errorInfo != null) {
                        when (errorInfo.errorCode) {
                            // Codes 0, 4 and 5 are swallowed here, and handleError additionally
                            // swallows 1, so only the remaining codes reach actionFail.
                            0, 4, 5 -> {
                            }

                            else -> handleError(errorInfo, actionFail)
                        }
                    }
                }
            })
        }
    }

    /**
     * Leaves the RTC channel first, before any RTM result arrives, and then cancels the stored
     * local invitation.
     */
    fun hangUp(mRtcEngine: RtcEngine, actionSuccess: () -> Unit, actionFail: (errorCode: Int) -> Unit) {
        // leave rtc channel
        mRtcEngine.leaveChannel()

        callManager?.cancelLocalInvitation(
            invitationHolder.localInvitation,
            object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Logger2.debug("MRTMManager", "挂断成功")
                    actionSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    Logger2.debug("MRTMManager", "挂断成失败：" + (errorInfo?.errorCode ?: -1))
                    if (errorInfo != null) {
                        handleError(errorInfo, actionFail)
                    }
                }
            }
        )
    }

    /**
     * Declines whichever remote invitation is currently stored.
     */
    fun refuseCall(actionSuccess: () -> Unit, actionFail: (errorCode: Int) -> Unit) {
        callManager?.refuseRemoteInvitation(
            invitationHolder.remoteInvitation,
            object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Logger2.debug("MRTMManager", "拒绝呼叫成功")
                    actionSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    Logger2.debug("MRTMManager", "拒绝呼叫失败")
                    Logger2.debug("MRTMManager", "拒绝呼叫失败：" + (errorInfo?.errorCode ?: -1))
                    if (errorInfo != null) {
                        handleError(errorInfo, actionFail)
                    }
                }
            }
        )
    }

    /**
     * Clears both stored invitations; the client, call manager and channel are left as they are.
     */
    fun resetInvitation() {
        invitationHolder.reset()
    }

    /**
     * Joins an RTM channel named by the channel argument on a worker thread. A non-null listener
     * replaces the current channel, while a null listener rejoins the existing one.
     */
    fun joinChannel(
        channel: String,
        listener: RtmChannelListener?,
        actionSuccess: () -> Unit,
        actionFail: (errorCode: Int) -> Unit
    ) {
        // The catch covers only creating and starting the thread; exceptions raised inside the
        // worker are not caught here.
        try {
            // The channel is created and joined on a worker thread; the results come back through
            // the callbacks.
            Thread {
                // create Rtm channel
                listener?.let {
                    // The previous channel is left and released before being replaced, so at most
                    // one channel is held at a time.
                    this.channel?.leave(null)
                    this.channel?.release()
                    this.channel =
                        getClient()?.createChannel(channel, listener)
                    if (this.channel == null) {
                        this.channel = getClient()?.createChannel(channel, listener)
                    }
                }
                this.channel?.join(object : ResultCallback<Void?> {
                    override fun onSuccess(aVoid: Void?) {
                        Logger2.debug("MRTMManager", "加入频道成功！")
                        actionSuccess.invoke()
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        Logger2.debug("MRTMManager", "加入频道失败:" + (errorInfo?.errorCode ?: -1) + '!')
                        if (errorInfo != null) {
                            when (errorInfo.errorCode) {
                                // Codes 0, 2 and 6 are treated as non-failures and fire no
                                // callback.
                                0, 2, 6 -> {
                                }

                                else -> actionFail.invoke(errorInfo.errorCode)
                            }
                        }
                    }
                })
            }.start()
        } catch (e: Exception) {
            Logger2.error("MRTMManager", e.toString())
            actionFail.invoke(-1)
            e.printStackTrace()
        }
    }

    /**
     * Leaves the channel but keeps the object; releaseChannel must be called to free and clear it.
     * With no channel, no callback fires.
     */
    fun leaveChannel(actionSuccess: () -> Unit, actionFail: (errorCode: Int) -> Unit) {
        channel?.leave(LeaveChannelCallback(actionSuccess, actionFail))
    }

    fun releaseChannel() {
        channel?.release()
        channel = null
    }

    /**
     * Sends to the current channel with offline messaging enabled; with no channel, nothing is
     * sent and no callback fires.
     */
    fun sendMessage(rtmMessage: RtmMessage, actionSuccess: () -> Unit, actionFail: (errorCode: Int) -> Unit) {
        val sendMessageOptions = SendMessageOptions()
        sendMessageOptions.enableOfflineMessaging = true
        channel?.sendMessage(rtmMessage, sendMessageOptions, SendMessageCallback(actionSuccess, actionFail))
    }

    /**
     * Adapts a channel-leave result to the lambdas, swallowing codes 0, 2 and 3, and ignoring a
     * null errorInfo.
     */
    internal class LeaveChannelCallback(
        private val actionSuccess: () -> Unit,
        private val actionFail: (errorCode: Int) -> Unit
    ) :
        ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            Logger2.debug("MRTMManager", "离开频道成功！")
            actionSuccess.invoke()
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            Logger2.debug("MRTMManager", "离开频道失败" + (errorInfo?.errorCode ?: -1) + '！')
            if (errorInfo != null) {
                when (errorInfo.errorCode) {
                    0, 2, 3 -> {
                    }

                    else -> actionFail.invoke(errorInfo.errorCode)
                }
            }
        }
    }

    /**
     * Adapts a message-send result to the lambdas; only code 0 and a null errorInfo are swallowed,
     * and every other code reaches actionFail.
     */
    internal class SendMessageCallback(
        private val actionSuccess: () -> Unit,
        private val actionFail: (errorCode: Int) -> Unit
    ) :
        ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            Logger2.debug("MRTMManager", "发送消息成功！")
            actionSuccess.invoke()
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            Logger2.debug("MRTMManager", "发送消息失败" + (errorInfo?.errorCode ?: -1) + '！')
            if (errorInfo != null) {
                when (errorInfo.errorCode) {
                    0 -> {
                    }

                    else -> actionFail.invoke(errorInfo.errorCode)
                }
            }
        }
    }
}
