// Stand-in for Agora RTC's event handler: the app overrides the callbacks it needs; RtcEngine calls them on the main thread.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        public int users;
    }

    public static class RemoteAudioStats {
        public int uid;
        /** 0 unknown, 1 excellent ... 6 down. */
        public int quality;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }

    public void onLeaveChannel(RtcStats stats) { }

    public void onUserJoined(int uid, int elapsed) { }

    public void onUserOffline(int uid, int reason) { }

    public void onUserMuteAudio(int uid, boolean muted) { }

    public void onRemoteAudioStats(RemoteAudioStats stats) { }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) { }

    public void onAudioRouteChanged(int routing) { }

    public void onLocalAudioStateChanged(int state, int error) { }

    public void onConnectionStateChanged(int state, int reason) { }

    public void onConnectionLost() { }

    public void onRequestToken() { }

    public void onError(int err) { }
}
