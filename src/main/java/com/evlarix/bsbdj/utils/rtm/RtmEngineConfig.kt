/*
 * Holds the invitations and channel of the current RTM call together with the signed-in user's
 * uid, read once from the application account when the object is created. reset clears the
 * invitations and channel id but keeps userId.
 */
package com.evlarix.bsbdj.utils.rtm

import com.evlarix.bsbdj.MyApplication
import com.evlarix.common.version.Logger2
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

class RtmEngineConfig {
    private var channelId: String? = null
    private var userId = 0
    var localInvitation: LocalInvitation? = null
    var remoteInvitation: RemoteInvitation? = null

    init {
        val instance = MyApplication.getInstance()
        val myUserAccount = instance.account
        userId = myUserAccount.uid
    }

    fun reset() {
        Logger2.log("MRTMEngineConfig", "reset")
        localInvitation = null
        remoteInvitation = null
        channelId = null
    }

    companion object
}
