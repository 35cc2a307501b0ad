// Stand-in for Agora RTM's channel: members and messages go through the in-memory RtmHub to the other
// members' listeners.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    public static final int ERR_FAILURE = 1;
    public static final int JOIN_ERR_ALREADY_JOINED = 6;
    public static final int LEAVE_ERR_NOT_IN_CHANNEL = 3;
    public static final int MESSAGE_ERR_INVALID = 4;
    public static final int ERR_NOT_LOGGED_IN = 102;

    private final RtmClient client;
    private final String id;
    private volatile RtmChannelListener listener;
    private boolean joined;
    private String memberId;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmHub.class) {
            if (client.userId == null) {
                RtmHub.fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (joined) {
                RtmHub.fail(callback, JOIN_ERR_ALREADY_JOINED, "already joined");
                return;
            }
            joined = true;
            memberId = client.userId;
            List<RtmChannel> members = RtmHub.membersOf(id);
            others = new ArrayList<>(members);
            members.add(this);
        }
        RtmHub.ok(callback);
        notifyMembers(others, true);
    }

    public void leave(ResultCallback<Void> callback) {
        if (leaveQuietly()) {
            RtmHub.ok(callback);
        } else {
            RtmHub.fail(callback, LEAVE_ERR_NOT_IN_CHANNEL, "not in channel");
        }
    }

    /** Leaves without a callback (also used on logout); the other members are told. */
    boolean leaveQuietly() {
        List<RtmChannel> others;
        synchronized (RtmHub.class) {
            if (!joined) return false;
            joined = false;
            List<RtmChannel> members = RtmHub.membersOf(id);
            members.remove(this);
            others = new ArrayList<>(members);
        }
        notifyMembers(others, false);
        return true;
    }

    public void release() {
        leaveQuietly();
        listener = null;
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        List<RtmChannel> others;
        final RtmChannelMember from;
        final RtmMessage copy = new RtmMessage();
        synchronized (RtmHub.class) {
            if (client.userId == null) {
                RtmHub.fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!joined) {
                RtmHub.fail(callback, ERR_FAILURE, "not in channel");
                return;
            }
            if (message == null) {
                RtmHub.fail(callback, MESSAGE_ERR_INVALID, "invalid message");
                return;
            }
            others = new ArrayList<>(RtmHub.membersOf(id));
            others.remove(this);
            from = new RtmChannelMember(memberId, id);
        }
        copy.setText(message.getText());
        copy.serverReceivedTs = System.currentTimeMillis();
        RtmHub.ok(callback);
        for (RtmChannel other : others) {
            RtmHub.post(() -> {
                RtmChannelListener l = other.listener;
                if (l != null) l.onMessageReceived(copy, from);
            });
        }
    }

    private void notifyMembers(List<RtmChannel> others, boolean joinedNow) {
        final RtmChannelMember me = new RtmChannelMember(memberId, id);
        final int count = others.size() + (joinedNow ? 1 : 0);
        for (RtmChannel other : others) {
            RtmHub.post(() -> {
                RtmChannelListener l = other.listener;
                if (l == null) return;
                if (joinedNow) l.onMemberJoined(me); else l.onMemberLeft(me);
                l.onMemberCountUpdated(count);
            });
        }
        if (joinedNow) {
            RtmHub.post(() -> {
                RtmChannelListener l = listener;
                if (l != null) l.onMemberCountUpdated(count);
            });
        }
    }
}
