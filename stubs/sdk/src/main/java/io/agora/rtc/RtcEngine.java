// Stand-in for Agora's RtcEngine: one engine per process, channel membership kept in memory, the handler
// called on the main thread as the SDK would. No audio or video flows. A test plays the other side of a
// channel with remoteUserJoined / remoteUserOffline.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_READY = -3;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** Users in each channel other than this device, as a test or earlier joins left them. */
    private static final Map<String, Set<Integer>> others = new HashMap<>();
    private static RtcEngine instance;

    private volatile IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean speakerphone;
    private int playbackVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        } else {
            instance.handler = handler;
        }
        return instance;
    }

    public static void destroy() {
        RtcEngine engine;
        synchronized (RtcEngine.class) {
            engine = instance;
            instance = null;
        }
        if (engine != null) {
            engine.leave(false);
            engine.handler = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final String ch = channel;
        final int me = uid;
        final Set<Integer> present = new LinkedHashSet<>(usersOf(ch));
        post(h -> {
            h.onConnectionStateChanged(2, 0);
            h.onJoinChannelSuccess(ch, me, 0);
            h.onConnectionStateChanged(3, 1);
            for (int u : present) h.onUserJoined(u, 0);
        });
        return ERR_OK;
    }

    public int leaveChannel() {
        return leave(true);
    }

    private synchronized int leave(boolean notify) {
        if (channel == null) return ERR_OK;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = usersOf(channel).size() + 1;
        channel = null;
        if (notify) post(h -> h.onLeaveChannel(stats));
        return ERR_OK;
    }

    /** The channel this device is in, or null. */
    public synchronized String getCurrentChannel() {
        return channel;
    }

    public synchronized int getClientRole() {
        return clientRole;
    }

    /** Test hook: another user joins the channel (reported at once if this device is in it). */
    public static void remoteUserJoined(String channelName, final int remoteUid) {
        RtcEngine engine;
        synchronized (RtcEngine.class) {
            if (!usersOf(channelName).add(remoteUid)) return;
            engine = instance;
        }
        if (engine != null) engine.ifIn(channelName, h -> h.onUserJoined(remoteUid, 0));
    }

    /** Test hook: another user leaves the channel (reason 0 quit, 1 dropped, 2 became audience). */
    public static void remoteUserOffline(String channelName, final int remoteUid, final int reason) {
        RtcEngine engine;
        synchronized (RtcEngine.class) {
            if (!usersOf(channelName).remove(remoteUid)) return;
            engine = instance;
        }
        if (engine != null) engine.ifIn(channelName, h -> h.onUserOffline(remoteUid, reason));
    }

    private synchronized void ifIn(String channelName, Call call) {
        if (channelName.equals(channel)) post(call);
    }

    private static synchronized Set<Integer> usersOf(String channelName) {
        Set<Integer> s = others.get(channelName);
        if (s == null) others.put(channelName, s = new LinkedHashSet<>());
        return s;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) return ERR_INVALID_ARGUMENT;
        clientRole = role;
        return ERR_OK;
    }

    public int setEnableSpeakerphone(boolean on) {
        speakerphone = on;
        post(h -> h.onAudioRouteChanged(on ? 3 : 1));
        return ERR_OK;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return ERR_INVALID_ARGUMENT;
        playbackVolume = volume;
        return ERR_OK;
    }

    public int adjustRecordingSignalVolume(int volume) { return volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : ERR_OK; }

    public int setChannelProfile(int profile) { return ERR_OK; }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) { speakerphone = speaker; return ERR_OK; }

    public int enableVideo() { return ERR_OK; }

    public int disableVideo() { return ERR_OK; }

    public int enableAudio() { return ERR_OK; }

    public int enableLocalVideo(boolean enabled) { return ERR_OK; }

    public int enableDualStreamMode(boolean enabled) { return ERR_OK; }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return ERR_OK; }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return ERR_OK; }

    public int setupLocalVideo(VideoCanvas canvas) { return ERR_OK; }

    public int setupRemoteVideo(VideoCanvas canvas) { return ERR_OK; }

    public int startPreview() { return ERR_OK; }

    public int stopPreview() { return ERR_OK; }

    public int switchCamera() { return ERR_OK; }

    public int muteLocalAudioStream(boolean muted) { return ERR_OK; }

    private volatile int voiceChanger;

    /** The voice effect for this device's audio (0 none); kept, as no audio flows. */
    public int setLocalVoiceChanger(int voiceChanger) {
        if (voiceChanger < 0) return ERR_INVALID_ARGUMENT;
        this.voiceChanger = voiceChanger;
        return ERR_OK;
    }

    /** Test hook: the voice effect the engine applies now (0 when there is no engine). */
    public static synchronized int currentVoiceChanger() {
        return instance == null ? 0 : instance.voiceChanger;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) { return ERR_OK; }

    public int renewToken(String token) { return TextUtils.isEmpty(token) ? ERR_INVALID_ARGUMENT : ERR_OK; }

    public int setLogFile(String filePath) { return ERR_OK; }

    public int setLogFileSize(int fileSizeInKBytes) { return ERR_OK; }

    private interface Call {
        void on(IRtcEngineEventHandler h);
    }

    private void post(Call call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IRtcEngineEventHandler h = handler;
            if (h != null) call.on(h);
        });
    }
}
