// Stand-in for Agora's RtmClient: login state, peers' online status and channels live in the in-memory
// RtmHub shared by all clients of this process, so a test can play the peer with a second RtmClient.
// Any token is accepted (as for a project without an app certificate). Results come on the main thread.
package io.agora.rtm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    public static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    public static final int LOGIN_ERR_ALREADY_LOGIN = 8;
    public static final int RENEW_TOKEN_ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_NOT_LOGGED_IN = 102;

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private final List<RtmChannel> channels = new ArrayList<>();
    /** The logged-in user id, null while logged out (guarded by RtmHub's lock). */
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (TextUtils.isEmpty(channelId)) return null;
        RtmChannel channel = new RtmChannel(this, channelId, channelListener);
        synchronized (RtmHub.class) {
            channels.add(channel);
        }
        return channel;
    }

    public void login(String token, String uid, ResultCallback<Void> callback) {
        RtmClient kicked;
        synchronized (RtmHub.class) {
            if (userId != null) { RtmHub.fail(callback, LOGIN_ERR_ALREADY_LOGIN, "already logged in"); return; }
            if (TextUtils.isEmpty(uid)) { RtmHub.fail(callback, LOGIN_ERR_INVALID_ARGUMENT, "invalid argument"); return; }
            kicked = RtmHub.online.put(uid, this);
            if (kicked != null) kicked.dropSession();
            userId = uid;
        }
        if (kicked != null) kicked.state(5, 8);
        state(2, 1);
        RtmHub.ok(callback);
        state(3, 2);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (userId == null) { RtmHub.fail(callback, ERR_NOT_LOGGED_IN, "not logged in"); return; }
            RtmHub.online.remove(userId);
            dropSession();
        }
        RtmHub.ok(callback);
        state(1, 6);
    }

    /** Ends this client: a logged-in user goes offline and leaves its channels, with no callbacks. */
    public void release() {
        synchronized (RtmHub.class) {
            if (userId == null) return;
            RtmHub.online.remove(userId, this);
            dropSession();
        }
    }

    /** Leaves every channel and forgets the user (lock held by the caller). */
    private void dropSession() {
        for (RtmChannel c : new ArrayList<>(channels)) c.leaveQuietly();
        userId = null;
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (userId == null) { RtmHub.fail(callback, ERR_NOT_LOGGED_IN, "not logged in"); return; }
        }
        if (TextUtils.isEmpty(token)) RtmHub.fail(callback, RENEW_TOKEN_ERR_INVALID_ARGUMENT, "invalid token");
        else RtmHub.ok(callback);
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        final Map<String, Boolean> status = new HashMap<>();
        synchronized (RtmHub.class) {
            if (userId == null) { RtmHub.fail(callback, ERR_NOT_LOGGED_IN, "not logged in"); return; }
            for (String peer : peerIds) status.put(peer, RtmHub.online.containsKey(peer));
        }
        if (callback != null) RtmHub.post(() -> callback.onSuccess(status));
    }

    public int setLogFile(String filePath) { return 0; }

    public int setLogFilter(int filter) { return 0; }

    public int setLogFileSize(int fileSizeInKBytes) { return 0; }

    private void state(int state, int reason) {
        if (listener != null) RtmHub.post(() -> listener.onConnectionStateChanged(state, reason));
    }
}
