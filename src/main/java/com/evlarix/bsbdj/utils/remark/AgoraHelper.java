/*
 * Wraps an Agora RtcEngine for a live room: init creates the engine in video or voice mode,
 * joinChannel or joinChannelWithPreview set the client role and join, and the preview, camera,
 * beauty and volume methods act on that engine until leaveChannel leaves and destroys it. Room
 * messages go out through RtmManager as JSON built from a UserInfo; each is queued in messageQueue
 * before sending, removed on success, and on failure either resent or dropped according to its
 * retry count. The queue is guarded by this instance's monitor. Toast and progress dialog helpers
 * report failures to the user.
 */
package com.evlarix.bsbdj.utils.remark;

import kotlin.Unit;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.UserInfo;
import com.evlarix.bsbdj.entity.ViewerEntity;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.rtm.RtmManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgoraHelper implements Serializable {
    //视频/音频对象
    private RtcEngine rtcEngine;
    //消息队列
    public LinkedList<UserInfo> messageQueue = new LinkedList<>();
    //频道
    private String channelName;
    //UI上下文
    private Context context;
    //渲染视图
    private SurfaceView renderView;
    public UserInfo pendingMessage;
    public boolean waitingForChannel = false;
    private Dialog dialog;
    // 美颜参数
    private BeautyOptions beautyOptions = new BeautyOptions(0,0,0,0);

    /**
     * Replaces the shared options object; later slider calls mutate the new one.
     */
    public void setBeautyOptions(BeautyOptions beautyOptions) {
        this.beautyOptions = beautyOptions;
    }

    /**
     * Engine creation errors are caught and leave rtcEngine null; guarded methods then toast or
     * return, and methods without that check must only run after a successful init. Type 1 turns
     * on video with dual streams and an encoder config, type 2 is voice with raised volumes and
     * volume reports, and other values get only the common profile and speaker routing.
     */
    public void init(Context context, int type, VideoEncoderConfiguration config, IRtcEngineEventHandler listener) {
        this.context = context;
        String appId = context.getString(R.string.agora_app_id);
        try {
            this.rtcEngine = RtcEngine.create(context, appId, listener);
        } catch (Exception e) {
        }
        if (this.rtcEngine != null) {
            //设置音频频道
            this.rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            switch (type) {
                case 1:   /*这种情况表示以视频方式播放*/
                    rtcEngine.enableVideo();
                    rtcEngine.enableDualStreamMode(true);
                    applyEncoderConfig(config);
                    break;
                case 2:    /*这种情况表示以语音播放*/
                    this.rtcEngine.adjustRecordingSignalVolume(400);
                    this.rtcEngine.adjustPlaybackSignalVolume(400);
                    //设置是否监测音量大小，监测的间隔时间（单位为毫秒，>100ms)，是否启用本地音频音量提示。
                    this.rtcEngine.enableAudioVolumeIndication(200, 3, true);
                    break;
            }
            /*设置录音的音量，0到400，默认100，最顶到400的录音音量*/
            if (type != 2) this.rtcEngine.adjustRecordingSignalVolume( 100);
        }
    }

    /**
     * Logs go under the app's files directory in a file named from the user's avatar text and the
     * given id, and mkdirs creates the folder chain first. Any failure, including a missing
     * engine, ends in a toast asking for storage permission with the exception message.
     */
    public void enableLog(String id) {
        try {
            String fileName = MyApplication.getInstance().getUserInfo().getAvatarText() + "_" + id + "__rtc.log";
            File logFile = new File(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
            if (!logFile.exists()) {
                logFile.mkdirs();
            }
            rtcEngine.setLogFile(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora/" + fileName);
            // Passes 1024 * 2, that is 2048, as the engine's log size limit.
            rtcEngine.setLogFileSize(1024 * 2);
        } catch (Exception e) {
            showToast("请授予百思不得解存储权限:" + e.getMessage());
        }
    }

    /**
     * A null config falls back to 360 by 640 at 15 frames per second with adaptive orientation.
     */
    private void applyEncoderConfig(VideoEncoderConfiguration config) {
        if (config == null) {
            config = new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(360, 640),
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
        }
        rtcEngine.setVideoEncoderConfiguration(config);
    }
    /*加入频道，启用Agora的语音服务*/
    public void joinChannel(String channelName, int role, String key, int uid) {
        // With no engine this only toasts; otherwise the role is set before joining so the engine
        // joins in that role, and the empty string is the optional info argument.
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return;
        }
        this.channelName = channelName;
        /*如果设置直播，role的值为Constants.CLIENT_ROLE_BROADCASTER，如果设置观众的话则为Constants.CLIENT_ROLE_AUDIENCE*/
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
        }
        rtcEngine.joinChannel(key, channelName, "", uid);
    }
    /*加入频道，同时启动本地预览界面*/
    public void joinChannelWithPreview(String channel, int clientRole, String s, int uid) {
        // Creates a fresh renderer on the application context, binds it as the local view with uid
        // 0 and starts preview before joining; an audience role then turns off local video capture
        // after the join call.
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return;
        }
        channelName = channel;
        rtcEngine.setClientRole(clientRole);

        renderView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        rtcEngine.setupLocalVideo(new VideoCanvas(renderView, Constants.RENDER_MODE_HIDDEN, 0));
        rtcEngine.startPreview();

        rtcEngine.joinChannel(s, channel, "", uid);
        if (clientRole == Constants.CLIENT_ROLE_AUDIENCE) {
            rtcEngine.enableLocalVideo(false);
        }
    }
    /*启动用于视频界面显示，包括surfaceview,本地用户id*/
    public void setLocalPreview(boolean on, SurfaceView view, int uid) {
        // When on, binds the given view under uid and starts preview; when off, only stops preview
        // and leaves the binding in place.
        if (rtcEngine == null) {
            return;
        }
        if (on) {
            rtcEngine.setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid));
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }
    /*用于设置远端预览视频的窗口，目前使用的是Constants.RENDER_MODE_HIDDEN*/
    public void setupRemoteView(int uid) {
        // Overwrites renderView, so getRenderView afterwards returns this remote view rather than
        // any local preview; needs an engine from init.
        renderView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        VideoCanvas videoCanvas = new VideoCanvas(renderView, Constants.RENDER_MODE_HIDDEN, uid);

        rtcEngine.setupRemoteVideo(videoCanvas);
    }
    /*切换camera*/
    public void switchCamera() {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.switchCamera();
    }


    /**
     * Returns the view most recently made by joinChannelWithPreview or setupRemoteView, or null if
     * neither has run.
     */
    public SurfaceView getRenderView() {
        return renderView;
    }

    public int setClientRole(int role) {
        // Returns -1 with no engine, otherwise the engine's own code; a negative code also shows a
        // toast.
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return -1;
        }
        int hr = rtcEngine.setClientRole(role);
        if (hr < 0) {
            showToast("切换身份失败！请检查麦克风权限，多次失败请重进直播间!");
        }
        return hr;
    }
    /*发送消息  到消息队列*/
    public void sendMessage(UserInfo userInfo) {
        // The userInfo is queued before the send so the callbacks can find it; the lambdas return
        // null to satisfy RtmManager's Kotlin Unit callbacks. The monitor is reentrant, which lets
        // retryMessage call back into this method while holding the same lock.
        synchronized (this) {
            String msgStr = buildMessageJson(userInfo);
            RtmMessage message = MyApplication.getInstance().getRtmClient().createMessage();
            message.setText(msgStr);
            messageQueue.add(userInfo);
            RtmManager.obtainInstance().sendMessage(message, () -> {
                onMessageSent(userInfo);
                return null;
            }, errorCode -> {
                onMessageFailed(userInfo, errorCode);
                return null;
            });
        }
    }


    /**
     * Success drops the queued entry for this userInfo.
     */
    private Unit onMessageSent(UserInfo userInfo){
        removeMessage(userInfo);
        return null;
    }

    private Unit onMessageFailed(UserInfo userInfo, Integer errorCode){
        // Type 2 messages are never resent; every other type goes to retryMessage.
        if (userInfo.getType() == 2){
            return  null;
        }
        retryMessage(userInfo);
        return  null;
    }

    /**
     * 重新发送结构化的消息
     */
    private void retryMessage(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        synchronized (this) {
            // The count rises before the queue is checked. With a count starting at 0, the first
            // failure makes it 1, below 2, so the entry is removed and resent; the second failure
            // makes it 2 and the entry is only removed, giving at most two sends.
            userInfo.setRetryCount(userInfo.getRetryCount() + 1);
            if (messageQueue.size() == 0) {
                return;
            } else {
                Iterator<UserInfo> iterator = messageQueue.iterator();
                try {
                    while (iterator.hasNext()) {
                        UserInfo u = iterator.next();
                        if (userInfo.equals(u)) {
                            if (userInfo.getRetryCount() >= 2) {
                                iterator.remove();
                            } else {
                                iterator.remove();
                                sendMessage(userInfo);
                                // sendMessage has just appended to the list being iterated, so the
                                // loop stops here before the iterator reads the changed list.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从消息队列里移除结构化的消息
     */
    private void removeMessage(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        synchronized (this) {
            if (messageQueue.size() == 0) {
                return;
            }
            // LinkedList.remove(Object) drops the first entry equal to userInfo, if any.
            messageQueue.remove(userInfo);
        }
    }

    /*退出（离开）房间*/
    public void leaveChannel() {
        if (rtcEngine == null) {
            showToast("离开频道失败");
            return;
        }
        // Leaves and releases the RTM channel with empty callbacks first, then leaves the RTC
        // channel and destroys the engine through the static RtcEngine.destroy.
        RtmManager.obtainInstance().leaveChannel(() -> {

            return null;
        },errorCode -> {

            return null;
        });
        RtmManager.obtainInstance().releaseChannel();
        rtcEngine.leaveChannel();
        RtcEngine.destroy();
    }

    public void showToast(String text) {
        // Null or empty text shows nothing; the application context lets the toast appear without
        // an activity.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Toast toast=Toast.makeText(MyApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
toast.show();
        VdsAgent.showToast(toast);
    }

    public void showDialog(String text) {
        // Any earlier progress dialog is closed first, so at most one is tracked; without a
        // context from init nothing is shown.
        dismissDialog();
        if (context == null) {
            return;
        }
        dialog = DialogUtils.createProgressDialog(context, text);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void dismissDialog() {
        try {
            // Any exception, including the one from a null dialog, is swallowed, so calling this
            // when nothing is showing just returns.
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }


    private String buildMessageJson(UserInfo userInfo) {
        // A null userInfo yields an empty string as the message text.
        if (userInfo == null) {
            return "";
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", userInfo.getType());
            msg.put("name", userInfo.getNickNameText());
            msg.put("text", userInfo.getAvatarText());
            msg.put("imgUrl", userInfo.getImgUrl());
            msg.put("avatar", userInfo.getAvatar());
            // Zero ids are left out of the JSON rather than sent as 0; the same rule holds for
            // targetUid, lmId and each viewer uid.
            if (userInfo.getUid() != 0)
                msg.put("uid", userInfo.getUid());
            if (userInfo.getTargetUid() != 0)
                msg.put("targetUid", userInfo.getTargetUid());
            if (userInfo.getLmId() != 0)
                msg.put("lmId", userInfo.getLmId());
            if (userInfo.getUserInfo() != null) {
                JSONObject jsonObject = new JSONObject();
                // The nested userInfo object is added whenever the inner info exists but may be
                // empty: lvImageUrl only when non-empty, and fanLevel only alongside it and above
                // 0.
                if (!TextUtils.isEmpty(userInfo.getUserInfo().getLvImageUrl())) {
                    jsonObject.put("lvImageUrl", userInfo.getUserInfo().getLvImageUrl());
                    if (userInfo.getUserInfo().getFanLevel() > 0) {
                        jsonObject.put("fanLevel", userInfo.getUserInfo().getFanLevel());
                    }
                }
                msg.put("userInfo", jsonObject);
            }
            msg.put("lmAvatar", userInfo.getLmAvatar());
            msg.put("lmChannel", userInfo.getLmChannel());
            msg.put("identifier", userInfo.getIdentifier());
            msg.put("liveLMDuartionTime", userInfo.getLiveLmDurationTime());
            // Gift fields are added when userInfo.isEmpty() returns true.
            if (userInfo.isEmpty()) {
                JSONObject giftJO = new JSONObject();
                giftJO.put("giftUrl", userInfo.getGift().getGiftUrl());
                giftJO.put("svgUrl", userInfo.getGift().getSvgUrl());
                giftJO.put("giftCnt", userInfo.getGift().getGiftCnt());
                giftJO.put("giftName", userInfo.getGift().getGiftName());
                msg.put("gift", giftJO);
            }
            if (userInfo.getLiveLmFreeTime() > 0) {
                msg.put("liveLMFreeTime", userInfo.getLiveLmFreeTime());
            }
            if (userInfo.getAudience() != null && userInfo.getAudience().size() > 0) {
                JSONArray audienceJA = new JSONArray();
                for (ViewerEntity viewerEntity : userInfo.getAudience()) {
                    JSONObject viewerJO = new JSONObject();
                    if (viewerEntity.getUid() != 0)
                        viewerJO.put("uid", viewerEntity.getUid());
                    viewerJO.put("avatar", viewerEntity.getAvatar());
                    audienceJA.put(viewerJO);
                }
                msg.put("audience", audienceJA);
            }
        } catch (Exception e) {
            // A JSON error leaves the keys put so far, and that partial object is still returned.
            e.printStackTrace();
        }
        return msg.toString();
    }


    public int muteLocalAudio(boolean mute) {
        // Has no engine check; call only after init has created the engine, as with the voice
        // changer and beauty methods below.
        return rtcEngine.muteLocalAudioStream(mute);
    }
    /*语音播放的扬声器*/
    public int setSpeakerphone(boolean on) {
        if (rtcEngine == null) {
            return -1;
        }
        return rtcEngine.setEnableSpeakerphone(on);
    }
    /*实时语音变声*/
    public int setVoiceChanger(int type) {
        // The chosen type is saved to UserPrefs before the engine applies it, so it is stored
        // whatever the engine returns.
        UserPrefs.saveVoiceChanger(type);
        return rtcEngine.setLocalVoiceChanger(type);
    }
    /*直播过程中的美颜设置*/
    public void setBeautyLevel(boolean enable, float value, int viewId) {
        // viewId picks which of the three shared option fields takes value; any other id changes
        // nothing but still reapplies the current options with enable.
        switch (viewId) {
            /*亮度*/
            case R.id.seek_lightening:
                beautyOptions.lighteningLevel = value;
                break;
            /*磨皮*/
            case R.id.seek_smoothness:
                beautyOptions.smoothnessLevel = value;
                break;
            /*红润*/
            case R.id.seek_redness:
                beautyOptions.rednessLevel = value;
                break;
        }
        rtcEngine.setBeautyEffectOptions(enable, beautyOptions);
    }
    /*美颜加强*/
    public void setLighteningContrast(boolean enable, int value) {
        // Stores the contrast level on the shared options, so later slider and apply calls keep
        // it.
        beautyOptions.lighteningContrastLevel = value;
        rtcEngine.setBeautyEffectOptions(enable, beautyOptions);
    }
    /*美颜调整*/
    public void applyBeautyEffect(boolean enable) {
        rtcEngine.setBeautyEffectOptions(enable, beautyOptions);
    }
    /*用于音量调整*/
    public void setPlaybackVolume(int volume) {
        // Does nothing when no engine was created.
        if (rtcEngine != null) {
          rtcEngine.adjustPlaybackSignalVolume(volume);
        }
    }
}
