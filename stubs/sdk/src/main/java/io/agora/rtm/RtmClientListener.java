// Stand-in for Agora RTM's client listener. Connection states: 1 disconnected, 2 connecting, 3 connected,
// 4 reconnecting, 5 aborted; reasons: 1 login, 2 login success, 3 login failure, 4 login timeout,
// 5 interrupted, 6 logout, 7 banned, 8 remote login.
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId);

    void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId);

    void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> status);
}
