/*
 * Receives Agora RTM call-invitation callbacks and turns the relevant ones into app events.
 * Accepted, refused and failed outgoing invitations, and cancelled or failed incoming ones, are
 * posted as InvitationInfo under LiveEventHelper keys for screens to observe. A new incoming
 * invitation is stored in the client's invitation holder, and its JSON content is read to open
 * VoiceActivity as the callee. The remaining callbacks only log.
 */
package com.evlarix.bsbdj.utils.rtm

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.VoiceActivity
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.common.version.Logger2
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class RtmCallEventHandler : RtmCallEventListener {

    private var context: Context

    init {
        // Uses the application context, so the handler does not hold any Activity and can start
        // activities after screens have closed.
        context = MyApplication.getInstance().applicationContext
    }

    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
        Logger2.log("MRTMEventListener", "onLocalInvitationReceivedByPeer")
    }

    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) {
        Logger2.log("MRTMEventListener", "onLocalInvitationAccepted" + (response ?: ""))
        localInvitation?.apply {
            LiveEventHelper.postValue("onLocalInvitationAccepted", InvitationInfo(this, 0))
        }
    }

    override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {
        Logger2.log("MRTMEventListener", "onLocalInvitationRefused" + (response ?: ""))
        localInvitation?.apply {
            LiveEventHelper.postValue("onLocalInvitationRefused", InvitationInfo(this, 0))
        }
    }

    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
        Logger2.log("MRTMEventListener", "onLocalInvitationCanceled")
    }

    override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {
        Logger2.log("MRTMEventListener", "onLocalInvitationFailure")
        when (errorCode) {
            // An error code of 0 is not treated as a failure and posts nothing; any other code is
            // posted with the invitation under "InvitationFailure".
            0 -> return
        }
        if (localInvitation != null) {
            LiveEventHelper.postValue("InvitationFailure", InvitationInfo(localInvitation, errorCode))
        }
    }


    /**
     * 接收到来电
     */
    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {

        Logger2.log("MRTMEventListener", "onRemoteInvitationReceived,返回给被叫：收到一个呼叫邀请。")
        if (remoteInvitation != null) {

            Logger2.log("MRTMEventListener", "onRemoteInvitationReceived,邀请来自："
                    + remoteInvitation.callerId)

            // The incoming invitation is kept in the client's invitation holder so that code
            // elsewhere can respond to the same object later.
            RtmManager.getClient().getInvitationHolder()?.remoteInvitation = remoteInvitation

            if (context == null) {
                context = MyApplication.getInstance().applicationContext
            }
            val remoteContext = context
            if (remoteContext != null) {
                val content = remoteInvitation.content
                // An invitation with empty content is still stored above, but no call screen is
                // opened for it.
                if (!TextUtils.isEmpty(content)) {
                    try {

                        val channelId: String = remoteInvitation.channelId
                        val callerId: String = remoteInvitation.callerId
                        // Content must be a JSON object; a parse failure goes to the catch block
                        // and no activity starts. Missing keys come back as "" from optString and
                        // 0 from optInt.
                        val remoteContent = JSONObject(content)
                        val avatar = remoteContent.optString("avatar")
                        val toToken = remoteContent.optString("toToken")
                        val nickname = remoteContent.optString("nickname")
                        val postId = remoteContent.optString("postId")
                        val user_consumption_level = remoteContent.optInt("user_consumption_level")
                        val all_consumption_img = remoteContent.optString("all_consumption_img")

                        val intent = Intent(remoteContext, VoiceActivity::class.java)
                        intent.putExtra("toToken", toToken)
                        intent.putExtra("avatar", avatar)
                        intent.putExtra("name", nickname)
                        intent.putExtra("postId", postId)
                        intent.putExtra("user_consumption_level", user_consumption_level)
                        intent.putExtra("all_consumption_img", all_consumption_img)
                        // calltype 0 opens VoiceActivity on the callee side for this incoming
                        // call.
                        intent.putExtra("calltype", 0)
                        intent.putExtra("channelName", channelId)
                        intent.putExtra("account", callerId)
                        // Required because the activity is started from an application context
                        // rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        remoteContext.runOnUiThread {
                            remoteContext.startActivity(intent)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
        Logger2.log("MRTMEventListener", "onRemoteInvitationAccepted")
    }

    override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
        Logger2.log("MRTMEventListener", "onLocalInvitationRefused")
    }

    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {

        Logger2.log("MRTMEventListener", "onRemoteInvitationCanceled")
        if (remoteInvitation != null) {
            LiveEventHelper.postValue("onRemoteInvitationCanceledObserver", InvitationInfo(remoteInvitation, 0))
        }
    }

    override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?, errorCode: Int) {
        Logger2.log("MRTMEventListener", "InvitationFailure")
        when (errorCode) {
            0 -> return
        }

        if (remoteInvitation != null) {
            // Shares the "InvitationFailure" key with outgoing failures; observers tell them apart
            // only by the InvitationInfo contents.
            LiveEventHelper.postValue("InvitationFailure", InvitationInfo(remoteInvitation, errorCode))
        }
    }

    companion object
}
