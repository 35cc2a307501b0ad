/*
 * Copies the fields of an Agora RTM call invitation, local or remote, into a Serializable object
 * that can be posted through LiveEventHelper and observed elsewhere. peerId holds the callee for
 * outgoing invitations and the caller for incoming ones. reason carries the error code for
 * failures and 0 otherwise.
 */
package com.evlarix.bsbdj.utils.rtm

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import java.io.Serializable

class InvitationInfo : Serializable {
    var peerId: String = ""
    var content: String = ""
    var channelId: String = ""
    var response: String = ""
    /**
     * Stays -1 unless one of the constructors copies the invitation's state.
     */
    var state: Int = -1
    var reason: Int = 0

    // Normalise blank fields to empty strings
    init {
        if (peerId.isNullOrBlank()) {
            peerId = ""
        }
        if (content.isNullOrBlank()) {
            content = ""
        }
        if (channelId.isNullOrBlank()) {
            channelId = ""
        }
        if (response.isNullOrBlank()) {
            response = ""
        }
    }

    constructor(localInvitation: LocalInvitation, reason: Int) {
        peerId = localInvitation.calleeId
        content = localInvitation.content
        channelId = localInvitation.channelId
        response = localInvitation.response
        state = localInvitation.state
        this.reason = reason
    }

    constructor(remoteInvitation: RemoteInvitation, reason: Int) {
        peerId = remoteInvitation.callerId
        content = remoteInvitation.content
        channelId = remoteInvitation.channelId
        response = remoteInvitation.response
        state = remoteInvitation.state
        this.reason = reason
    }
}
