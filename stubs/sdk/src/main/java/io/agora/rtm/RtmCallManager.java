// Stand-in for Agora RTM's call manager: invitations go through the in-memory RtmHub to the callee's
// RtmClient of this process; caller and callee listeners are told as the SDK would tell them.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmCallManager {
    public static final int ERR_INVALID_ARGUMENT = 1;
    public static final int ERR_NOT_STARTED = 2;
    public static final int ERR_ALREADY_END = 3;
    public static final int ERR_ALREADY_ACCEPT = 4;
    public static final int ERR_ALREADY_SENT = 5;
    /** onLocalInvitationFailure code: the callee is not logged in. */
    public static final int LOCAL_INVITATION_ERR_PEER_OFFLINE = 1;

    private final RtmClient client;
    private volatile RtmCallEventListener listener;
    private final List<LocalInvitation> pending = new ArrayList<>();

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        RtmClient callee;
        synchronized (RtmHub.class) {
            if (client.userId == null) { RtmHub.fail(callback, ERR_NOT_STARTED, "not logged in"); return; }
            if (invitation == null) { RtmHub.fail(callback, ERR_INVALID_ARGUMENT, "invalid invitation"); return; }
            if (invitation.state != 0) { RtmHub.fail(callback, ERR_ALREADY_SENT, "already sent"); return; }
            invitation.sender = this;
            callee = RtmHub.online.get(invitation.calleeId);
            if (callee == null) {
                invitation.state = 6;
            } else {
                invitation.remote = new RemoteInvitation(client.userId, invitation);
                invitation.state = 2;
                pending.add(invitation);
            }
        }
        RtmHub.ok(callback);
        if (callee == null) {
            tell(this, l -> l.onLocalInvitationFailure(invitation, LOCAL_INVITATION_ERR_PEER_OFFLINE));
        } else {
            tell(callee.getRtmCallManager(), l -> l.onRemoteInvitationReceived(invitation.remote));
            tell(this, l -> l.onLocalInvitationReceivedByPeer(invitation));
        }
    }

    /** Cancels the sent invitation; a fresh one with the same callee and channel stands for it. */
    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        LocalInvitation target = null;
        synchronized (RtmHub.class) {
            if (invitation == null) { RtmHub.fail(callback, ERR_INVALID_ARGUMENT, "invalid invitation"); return; }
            for (LocalInvitation p : pending) {
                if (p == invitation || (p.calleeId.equals(invitation.calleeId) && p.channelId.equals(invitation.channelId))) {
                    target = p;
                    break;
                }
            }
            if (target == null) {
                boolean accepted = invitation.state == 3;
                RtmHub.fail(callback, accepted ? ERR_ALREADY_ACCEPT : ERR_ALREADY_END, accepted ? "already accepted" : "already ended");
                return;
            }
            pending.remove(target);
            target.state = 5;
            target.remote.state = 5;
        }
        final LocalInvitation canceled = target;
        RtmHub.ok(callback);
        tell(this, l -> l.onLocalInvitationCanceled(canceled));
        RtmClient callee;
        synchronized (RtmHub.class) {
            callee = RtmHub.online.get(canceled.calleeId);
        }
        if (callee != null) tell(callee.getRtmCallManager(), l -> l.onRemoteInvitationCanceled(canceled.remote));
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(final RemoteInvitation invitation, final boolean accept, ResultCallback<Void> callback) {
        final LocalInvitation local;
        synchronized (RtmHub.class) {
            if (invitation == null) { RtmHub.fail(callback, ERR_INVALID_ARGUMENT, "invalid invitation"); return; }
            if (invitation.state != 1) {
                boolean accepted = invitation.state == 4;
                RtmHub.fail(callback, accepted ? ERR_ALREADY_ACCEPT : ERR_ALREADY_END, accepted ? "already accepted" : "already ended");
                return;
            }
            local = invitation.local;
            invitation.state = accept ? 4 : 3;
            local.state = accept ? 3 : 4;
            local.response = invitation.response;
            local.sender.pending.remove(local);
        }
        RtmHub.ok(callback);
        if (accept) {
            tell(this, l -> l.onRemoteInvitationAccepted(invitation));
            tell(local.sender, l -> l.onLocalInvitationAccepted(local, local.response));
        } else {
            tell(this, l -> l.onRemoteInvitationRefused(invitation));
            tell(local.sender, l -> l.onLocalInvitationRefused(local, local.response));
        }
    }

    private interface Call {
        void on(RtmCallEventListener l);
    }

    private static void tell(RtmCallManager manager, Call call) {
        RtmHub.post(() -> {
            RtmCallEventListener l = manager.listener;
            if (l != null) call.on(l);
        });
    }
}
