/*
 * Runs one voice call screen in both directions: callType 1 places an outgoing call, callType 0
 * answers an incoming invitation, and showOnlyView swaps between the outgoing, incoming and
 * connected panels. An outgoing call passes through a consent dialog, a peer online check, a
 * connectChat request and an RTM invite with a 40-second timeout, then joins the RTC channel when
 * the accepted event arrives. An incoming call joins with toToken once the answer button's
 * acceptCall succeeds. The call counts as connected when joinedCount reaches 2; the caller then
 * polls the server balance and a one-second countdown ends the call when it runs out. The
 * visibility of rlCalling is the shared flag the teardown paths read to choose between reporting a
 * disconnect and reporting an unconnected call, and finishCall, the only place finish() is called,
 * uploads engine logs before closing.
 */
package com.evlarix.bsbdj;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.meetsl.scardview.SCardView;
import com.evlarix.common.version.Logger2;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AgoraStatsInfo;
import com.evlarix.bsbdj.entity.CallInfo;
import com.evlarix.bsbdj.entity.LiveEntity;
import com.evlarix.bsbdj.entity.PayConfig;
import com.evlarix.bsbdj.entity.UserInfo;
import com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity;
import com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.remark.AgoraHelper;
import com.evlarix.bsbdj.utils.remark.RemarkDialog;
import com.evlarix.bsbdj.utils.remark.RemarkNickDialog;
import com.evlarix.bsbdj.utils.rtm.InvitationInfo;
import com.evlarix.bsbdj.utils.rtm.RtmManager;
import com.evlarix.bsbdj.view.RadarView;
import com.evlarix.bsbdj.view.SixTextView;
import com.evlarix.bsbdj.view.popup.ActionPopup;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are assigned by ButterKnife.bind in onCreate, so no method below may touch them
     * before setContentView and bind have run.
     */
    @BindView(R.id.all_level)
    ImageView allLevel;
    @BindView(R.id.btn_call_off)
    ImageView btnCallOff;
    @BindView(R.id.btn_call_on)
    ImageView btnCallOn;
    @BindView(R.id.btn_callh_off)
    ImageView btnCallhOff;
    @BindView(R.id.btn_calling_chat)
    ImageView btnCallingChat;
    @BindView(R.id.btn_calling_off)
    ImageView btnCallingOff;
    @BindView(R.id.btn_calling_type)
    ImageView btnCallingType;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.btn_q_history)
    TextView btnQHistory;
    @BindView(R.id.btn_reward)
    TextView btnReward;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.fans_level)
    SixTextView fansLevel;
    @BindView(R.id.iv_background_blue)
    ImageView ivBackgroundBlue;
    @BindView(R.id.iv_calling_playtype)
    ImageView ivCallingPlaytype;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_call)
    RelativeLayout llCall;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    /**
     * rlCallh, rlCalling and rlCallme hold the outgoing, connected and incoming layouts.
     * showOnlyView leaves exactly one of them visible. Many methods test whether rlCalling is
     * VISIBLE to decide if a call is in progress, so that check must stay in step with
     * onCallConnected.
     */
    @BindView(R.id.rl_callh)
    RelativeLayout rlCallh;
    @BindView(R.id.rl_calling)
    RelativeLayout rlCalling;
    @BindView(R.id.rl_callme)
    RelativeLayout rlCallme;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    /**
     * Both radar animations are started in initViews and run behind every panel for the life of
     * the screen.
     */
    @BindView(R.id.rv)
    RadarView rv;
    @BindView(R.id.rv2)
    RadarView rv2;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Unread-message marker on the chat button. imMessageObserver shows it when an IM event names
     * the peer's accid, and clicking the chat button hides it again.
     */
    @BindView(R.id.view_dot)
    View viewDot;
    /**
     * Starts as the launch argument, is replaced by the server value in requestConnectChat on the
     * calling side and by the invitation's channel id in localAcceptedObserver. The RTC join,
     * every balance and report request, and the log file name all use the current value.
     */
    private String channelName;
    /**
     * 铃声播放器
     */
    private MediaPlayer ringPlayer;
    private PayConfig payConfig;
    private final String tag = VoiceActivity.class.getName();
    /**
     * Compared with callType in the engine's onError handler, where it plays the same role as the
     * literal 1 used elsewhere for an outgoing call.
     */
    private final int defaultValue = 1;
    /**
     * 呼叫对象的账号
     */
    private String account;
    private String myAvatar = "";
    /**
     * 是否为主动呼叫方
     */
    private boolean isCaller = false;
    /**
     * 呼叫类型，由启动参数传入
     */
    private int callType;
    /**
     * 对方头像
     */
    private String avatarUrl;
    /**
     * Holds the value passed to muteLocalAudioStream on the next press, not the current state.
     * Starting from true, the first press mutes the microphone and, on a zero return, flips the
     * field to false, so the second press unmutes.
     */
    private boolean audioMuted = true;
    /**
     * Same pattern as audioMuted: the first press calls setEnableSpeakerphone(true) and then
     * stores false, so the next press requests the earpiece.
     */
    private boolean speakerOn = true;
    /**
     * Seconds of paid talk left, taken from each successful balance response and decremented once
     * a second by tickCountDown on the countdown timer's thread.
     */
    private int remainingSeconds = 0;
    private int extraCounter = 0;
    /**
     * Seconds since the invite was sent, counted by idleTimer. openChatIfLongCall reads it on
     * destroy, so a caller who waited 30 seconds or more without connecting is sent to the chat
     * screen.
     */
    private int callSeconds = 0;
    private boolean pendingFlag = false;
    private AudioManager audioManager = null;
    private Timer elapsedTimer;
    /**
     * Connected seconds. The elapsed timer formats it into tvTime, and onDestroy compares it with
     * 12 * 60 = 720 to choose between the rating screen and the recommendation screen.
     */
    private int elapsedSeconds = 0;
    /**
     * Created with the field initialisers, so it posts to the thread that constructed the
     * activity. It carries only the 40-second cancelInvite callback, which
     * removeCallbacksAndMessages(null) clears on acceptance and in onDestroy.
     */
    private Handler mainHandler = new Handler();
    /**
     * Incremented once by onJoinChannelSuccess for this device and once per onUserJoined for the
     * peer. Reaching 2 means both sides are in the channel, whichever event comes first.
     */
    private int joinedCount = 0;
    /**
     * 余额不足弹窗是否在显示
     */
    private boolean dialogShowing = false;
    /**
     * Set before a local or peer hang-up so that the connection-state callback does not vibrate
     * and toast a lost-network warning for a disconnect the app caused itself.
     */
    private boolean hangingUp = false;
    /**
     * True for the first three seconds after onCreate. scheduleTipHide clears it, and until then
     * the outgoing cancel button only shows a "too frequent" toast.
     */
    private boolean firstTipShown = true;
    private String postId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_layout);
        // Binding must come before the calls that follow. readIntentArgs must also run before
        // initViews, because setupCallUi reads callType, calleeName, account and postId. initData
        // supplies agoraAppId before initRtcEngine needs it, and it creates giftSender.
        ButterKnife.bind(this);
        //参数获取
        readIntentArgs();
        //点击和视图
        initViews();
        //视图数据
        initData();
        //防止频繁挂断
        scheduleTipHide();
        //事件监听
        registerObservers();
        //拉取用户资料
        loadUserInfo();
        //登录IM
        MyApplication.getInstance().loginIM();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation bar is hidden again on every resume. The no-money dialog's dismiss
        // listener and refreshCallCheck do the same.
        AppUtils.hideNavigationBar(this);
    }

    /**
     * 获取参数
     */
    private void readIntentArgs() {
        // Plain extras are read first. If getIntentJson returns an object, its values overwrite
        // every one of them, so a JSON launch ignores the extras. The JSON reader uses optString,
        // optInt and optDouble, which give an empty string, 0 and NaN for absent keys, so a JSON
        // launch without calltype is treated as incoming.
        Intent intent = this.getIntent();
        this.account = intent.getStringExtra("account");
        this.callType = intent.getIntExtra("calltype", 0);
        this.channelName = intent.getStringExtra("channelName");
        this.avatarUrl = intent.getStringExtra("avatar");
        this.toToken = intent.getStringExtra("toToken");
        calleeName = intent.getStringExtra("name");
        // The extra is named price but the JSON key is unitprice. Without the extra the price
        // defaults to 1, and without the JSON key it becomes NaN.
        unitPrice = intent.getDoubleExtra("price", 1);
        consumptionImg = intent.getStringExtra("all_consumption_img");
        consumptionLevel = intent.getIntExtra("user_consumption_level", 0);
        postToken = intent.getStringExtra("");
        postId = intent.getStringExtra("postId");

        JSONObject json = this.getIntentJson();
        if (json != null) {
            this.account = json.optString("uid");
            this.callType = json.optInt("calltype");
            this.channelName = json.optString("channelName");
            this.avatarUrl = json.optString("avatar");
            this.toToken = json.optString("toToken");
            calleeName = json.optString("name");
            unitPrice = json.optDouble("unitprice");
            consumptionImg = json.optString("all_consumption_img");
            consumptionLevel = json.optInt("user_consumption_level");
            postToken = json.optString("");
            if (!json.has("")) {
                Uri data = getIntent().getData();
                if (data != null) {
                    if (data.getQueryParameter("") != null) {
                        postToken = data.getQueryParameter("");
                    }
                }
            }
            postId = json.optString("postId");
        }
        // Null extras are normalised so later equals, concatenation and TextUtils checks see a
        // string. calleeName, toToken and postId are left as they came and may stay null.
        if (this.account == null) {
            this.account = "";
        }
        if (this.avatarUrl == null) {
            this.avatarUrl = "";
        }
        if (this.channelName == null) {
            this.channelName = "";
        }
        // agoraToken is never read from the launch data. It only receives a server value in
        // requestConnectChat, which the calling side later uses to join and to renew.
        if (this.agoraToken == null) {
            this.agoraToken = "";
        }
    }

    /**
     * agoraToken is the caller's own channel token. toToken is the token the peer joins with: the
     * caller sends it in the invite extras, and the answering side reads it from its launch data
     * and joins with it after accepting.
     */
    private String agoraToken;
    private String toToken;
    private String calleeName;
    /**
     * Public call price. openRecharge passes it divided by 100 and truncated to an int, so 250.0
     * becomes 2 and 99.0 becomes 0.
     */
    public double unitPrice;
    /**
     * 自己的uid
     */
    private int myUid;

    /**
     * 初始化音频引擎和用户数据
     */
    private void initData() {
        // agoraAppId has to be assigned before initRtcEngine, which passes it to RtcEngine.create.
        agoraAppId = this.getResources().getString(R.string.agora_app_id);
        this.myUid = MyApplication.getInstance().getUserInfo().getUid();
        this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // checkPermission requests the permission and returns false when it is missing. In that
        // case the engine is created later by the code-22 branch of onRequestPermissionsResult.
        // When it is already granted, the inner check of the same permission also passes, so the
        // audio route is applied straight away.
        if (this.checkPermission(Manifest.permission.RECORD_AUDIO, 22)) {
            this.initRtcEngine();
            if (this.checkPermission(Manifest.permission.RECORD_AUDIO, 25)) {
                this.startAudioRoute();
            }
        }
        // If vibration is not yet allowed, the code-26 permission result sets the flag later;
        // until then vibrateOnce does nothing.
        if (this.checkPermission(Manifest.permission.VIBRATE, 26)) {
            this.vibrateEnabled = true;
        }

        // myAvatar is sent to the callee inside the invite extras. giftSender must exist before
        // any gift result or RTM channel join reaches sendGiftMessage or resumeGiftQueue.
        myAvatar = MyApplication.getInstance().getUserProfile().getAvatar();
        giftSender = new AgoraHelper();
    }


    private boolean vibrateEnabled;
    private String agoraAppId;

    /**
     * 初始化视图和点击事件
     */
    private void initViews() {
        //sdk兼容
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the window draws the system bar background itself with a transparent
            // status bar colour, so the layout shows behind the status bar.
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = this.getResources().getColor(R.color.transparent);
            window.setStatusBarColor(statusBarColor);
        }
        //动画
        rv.start();
        rv2.start();
        //通话界面
        setupCallUi();
        //点击
        btnCallOn.setOnClickListener(this);
        btnCallOff.setOnClickListener(this);
        //私信和更多
        if (callType == 1) {
            //充值
            btnPay.setVisibility(View.VISIBLE);
            // payPending marks a recharge the user started from this button. onActivityResult then
            // clears the flag and does not replay the ringtone or redo the peer check, as it would
            // after a recharge started from the no-money dialog.
            btnPay.setOnClickListener(view -> {
                payPending = true;
                checkRecharge();
            });
            //提问
            btnQHistory.setVisibility(View.VISIBLE);
            btnQHistory.setOnClickListener(this);
        } else {
            //充值
            btnPay.setVisibility(View.GONE);
            //更多
            ivMore.setVisibility(View.VISIBLE);
            // The more-actions popup and the signal-check dialog exist only on the answering side.
            // Any exception while building the dialog is printed and the screen carries on without
            // it.
            ivMore.setOnClickListener(view -> {
                showActionPopup();
            });
            //网络检测
            try {
                createCheckDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Dialog rtcStatusDialog;

    /**
     * 创建信号检测弹窗
     */
    private void createCheckDialog() {
        // Inflates the signal-check layout and binds its rows; binding also subscribes the row
        // observer. The dialog size is fixed at 220 by 326 dp, converted to pixels for this
        // screen, and centred.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_rtc_status,null,false);
        bindCheckDialogViews(view);
        this.rtcStatusDialog = DialogHelper.DialogFactory.createDialog(this,view);
        if(this.rtcStatusDialog.getWindow() != null) {
            WindowManager.LayoutParams params = this.rtcStatusDialog.getWindow().getAttributes();
            params.width = AppUtils.dipToPx(this,220);
            params.height = AppUtils.dipToPx(this,326);
            params.gravity = Gravity.CENTER;
        }
    }

    /**
     * 展示信号检测弹窗
     */
    private void showCheckDialog() {
        // Returns early once the activity is finishing, so the dialog is never shown on a closing
        // window.
        if(isFinishing()) {
            return;
        }
        this.rtcStatusDialog.show();
    }

    /**
     * 显示更多选项的pop
     */
    private ActionPopup actionPopup;

    /**
     * The popup and its click handlers are built once, on the first tap of the more button; later
     * taps only show it again. It drops from ivMore, raised by 10 dp.
     */
    private void showActionPopup() {
        if (actionPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_action_voice, null, false);
            actionPopup = ActionPopup.Companion.create(this, view);
            actionPopup.setOnViewListener((contentView, popWindow) -> {
                contentView.findViewById(R.id.tv_beiwang).setOnClickListener(v -> {
                    // Each tap creates a fresh RemarkDialog and keeps only the latest one in
                    // noteDialog. As in the other popup actions, account must parse as an int, or
                    // parseInt throws NumberFormatException.
                    noteDialog = RemarkDialog.Companion.create(this);
                    noteDialog.showRemarkDialog(Integer.parseInt(account));
                });
                // One nickname dialog is shared by every tap of this popup.
                RemarkNickDialog remarkNickDialog = RemarkNickDialog.Companion.create(this);
                contentView.findViewById(R.id.tv_beizhu).setOnClickListener(v -> {
                    remarkNickDialog.setUserId(Integer.parseInt(account)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // When the nickname dialog closes, the title is reset to the launch
                            // name first, then loadNickname may replace it with the saved remark.
                            tvName.setText(calleeName);
                            remarkNickDialog.loadNickname(Integer.parseInt(account), tvName);
                        }
                    }).show();
                });
                contentView.findViewById(R.id.tv_check_rtc).setOnClickListener(v -> {
                    showCheckDialog();
                });
            }).apply();
        }
        actionPopup.showAsDropDown(ivMore, 0, -AppUtils.dipToPx(this,10));
    }

    /**
     * 备注弹窗
     */
    private RemarkDialog noteDialog;

    /**
     * 绑定信号检测弹窗相关
     */
    private SCardView checkCallCard;
    private TextView disableStatusText;
    private TextView qualityText;
    private TextView netStatusText;
    private TextView audioFromText;
    private TextView qualityTextM;
    private TextView netStatusTextM;
    private TextView audioFromTextM;
    private TextView rtcStatusText;
    private TextView netLinkTextM;
    private TextView closeCheckButton;

    /**
     * 信号检测弹窗中各项状态的刷新序号
     */
    private final int checkAudioDisabled = 0;
    private final int checkRemoteQuality = 1;
    private final int checkRemoteNetwork = 2;
    private final int checkRemoteRoute = 3;
    private final int checkLocalQuality = 4;
    private final int checkLocalNetwork = 5;
    private final int checkLocalRoute = 6;
    private final int checkRecordState = 7;
    private final int checkConnectionState = 8;

    @SuppressLint("NewApi")
    private void bindCheckDialogViews(View view) {
        this.checkCallCard = view.findViewById(R.id.scard_check_call);
        this.disableStatusText = view.findViewById(R.id.tv_disable_status);
        this.qualityText = view.findViewById(R.id.tv_quality);
        this.netStatusText = view.findViewById(R.id.tv_net_status);
        this.audioFromText = view.findViewById(R.id.tv_audio_from);
        this.qualityTextM = view.findViewById(R.id.tv_quality_m);
        this.netStatusTextM = view.findViewById(R.id.tv_net_status_m);
        this.audioFromTextM = view.findViewById(R.id.tv_audio_from_m);
        this.rtcStatusText = view.findViewById(R.id.tv_rtc_status);
        this.netLinkTextM = view.findViewById(R.id.tv_net_link_m);
        this.closeCheckButton = view.findViewById(R.id.close);

        // Dismissing is skipped while the activity is finishing.
        this.closeCheckButton.setOnClickListener(view2 -> {
            if(!isFinishing()) {
                rtcStatusDialog.dismiss();
            }
        });

        LiveEventHelper.observeChangesForever(Integer.class, "agora_check_quality", integer -> {
            if(integer == null) {
                return null;
            }
            if(isFinishing()) {
                return null;
            }
            switch (integer) {
                case 0:
                    // onUserMuteAudio stores its muted argument through setAudioEnabled, so this
                    // row becomes visible when the remote side reports muted equal to true.
                    this.disableStatusText.setVisibility(this.remoteStats.getAudioEnabled() ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    this.qualityText.setText("" + remoteStats.getTxQualityDesc());
                    break;
                case 2:
                    // The network row shows the receive-quality description followed by its second
                    // description, with no separator, for both the remote row and the local row
                    // below.
                    String remoteRx = "" + remoteStats.getRxQualityDesc() + "" + remoteStats.getRxQualityDesc2();
                    this.netStatusText.setText(remoteRx);
                    break;
                case 3:
                    this.audioFromText.setText("" + remoteStats.getAudioRouteDesc());
                    break;
                case 4:
                    this.qualityTextM.setText("" +  localStats.getTxQualityDesc());
                    break;
                case 5:
                    String localRx = "" +  localStats.getRxQualityDesc() + "" +  localStats.getRxQualityDesc2();
                    this.netStatusTextM.setText(localRx);
                    break;
                case 6:
                    this.audioFromTextM.setText("" + localStats.getAudioRouteDesc());
                    break;
                case 7:
                    // Recording state, with the encode description in brackets. Both values come
                    // from onLocalAudioStateChanged, which stores its error argument as the encode
                    // state.
                    this.rtcStatusText.setText(localStats.getRecordStateDesc() + "(" + localStats.getEncodeStateDesc() + ")");
                    break;
                case 8:
                    // Network state, with the channel state in brackets. Both come from
                    // onConnectionStateChanged, which stores its reason as the channel state.
                    this.netLinkTextM.setText(localStats.getNetworkStateDesc() + "(" + localStats.getChannelStateDesc() + ")");
                    break;
            }
            return null;
        });

    }

    /**
     * timer retries the balance poll after a failed or empty response, countDownTimer ticks
     * remainingSeconds down, and idleTimer counts callSeconds while the invite is outstanding.
     * onDestroy cancels all three.
     */
    private Timer timer;
    private Timer countDownTimer;
    private Timer idleTimer;

    /**
     * 基于呼叫类型改变UI
     */
    private void setupCallUi() {
        // The ringtone starts for both directions before the panel is chosen. The incoming branch
        // fills in level badges and the saved nickname. The outgoing branch shows the consent
        // dialog, whose continue button starts the whole calling flow. Any other callType changes
        // no panel.
        this.playRingtone();
        switch (this.callType) {
            case 0:
                this.isCaller = false;
                this.showOnlyView(this.rlCallme);
                // The question link is shown only when the launch data named a post. Its click
                // handler is attached for both directions, but openQuestionDetail ignores taps
                // when postId is empty.
                this.tvAsk.setVisibility(TextUtils.isEmpty(this.postId) ? View.GONE : View.VISIBLE);
                this.tvName.setText(this.calleeName);
                if (!TextUtils.isEmpty(consumptionImg)) {
                    this.allLevel.setVisibility(View.VISIBLE);
                    Glide.with(this).load(consumptionImg).dontAnimate().into(allLevel);
                }
                if (consumptionLevel > 0) {
                    this.fansLevel.setVisibility(View.VISIBLE);
                    this.fansLevel.setText("" + consumptionLevel);
                }
                RemarkNickDialog.Companion.create(this).loadNickname(Integer.parseInt(account), tvName);
                break;
            case 1:
                this.isCaller = true;
                this.showOnlyView(this.rlCallh);
                this.bindCallhOff();
                this.showLianmaiDialog();
                this.tvName.setText(this.calleeName);
                break;
            default:
        }
        // The peer avatar is loaded for every callType, including the unmatched ones.
        Glide.with(this).load(this.avatarUrl).dontAnimate().centerCrop().into(this.civ);
        tvAsk.setOnClickListener(view -> {
            openQuestionDetail();
        });
    }

    private void openQuestionDetail() {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        this.startActivity(intent);
        overridePendingTransition(R.anim.anim_right_in, 0);
    }

    /**
     * 播放铃声
     */
    private void playRingtone() {
        // A new MediaPlayer is created on each call. MediaPlayer.create returns null when it
        // cannot prepare the sound, and the resulting exception is only printed. onActivityResult
        // can replay the tone because openRecharge has already stopped and released the earlier
        // player.
        try {
            this.ringPlayer = MediaPlayer.create(this, R.raw.chatting_tip_sounds);
            this.ringPlayer.setLooping(true);
            this.ringPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every button registered with this activity as listener. The connected-call
        // buttons only receive this listener in onCallConnected, so before connection only the
        // answer, reject, cancel and question-history cases can arrive.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_calling_speaktype:
                // A zero return from the engine is treated as success and is the only case that
                // flips the state and the icon. Any other return leaves both unchanged and shows a
                // retry message.
                if (this.rtcEngine.muteLocalAudioStream(this.audioMuted) == 0) {
                    this.audioMuted = !this.audioMuted;
                    if (this.audioMuted) {
                        this.btnCallingType.setBackground(this.getResources().getDrawable(R.drawable.icon_voice_zeroa));
                    } else {
                        this.btnCallingType.setBackground(this.getResources().getDrawable(R.drawable.icon_voice_zeroa2));
                    }
                } else {
                    this.showMessage("操作失败，请重试", 1);
                }
                break;
            case R.id.btn_calling_playtype:
                if (this.rtcEngine.setEnableSpeakerphone(this.speakerOn) == 0) {
                    this.speakerOn = !this.speakerOn;
                    if (this.speakerOn) {
                        this.ivCallingPlaytype.setBackground(this.getResources().getDrawable(R.drawable.icon_voice_outa));
                    } else {
                        this.ivCallingPlaytype.setBackground(this.getResources().getDrawable(R.drawable.icon_voice_playa2));
                    }
                } else {
                    this.showMessage("操作失败，请重试", 1);
                }
                break;
            case R.id.btn_calling_chat:
                // accid comes from loadUserInfo and stays null if that request has not returned or
                // has failed.
                IMChatActivity.openChatForVoice(this, accid);
                this.viewDot.setVisibility(View.GONE);
                break;
            case R.id.btn_calling_off:
                // hangingUp is set before the engine disconnects so that the lost-connection
                // warning stays silent. hangUpCalling then starts finishCall before sending the
                // disconnect report.
                this.hangingUp = true;
                RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                    return null;
                }, integer -> {
                    return null;
                });
                this.hangUpCalling();
                break;
            case R.id.btn_call_on:
                // On the answering side the channel is joined with toToken from the launch data,
                // and only after acceptCall succeeds. The button is disabled at once so a second
                // tap cannot accept twice. The progress dialog shown here is dismissed in
                // onCallConnected or by finishCall.
                RtmManager.obtainInstance().acceptCall(() -> {
                    joinChannel(toToken);
                    return null;
                }, integer -> {
                    toast("接通出现异常，请反馈给我们");
                    finishCall();
                    return null;
                });
                btnCallOn.setEnabled(false);
                if (isFinishing()) {
                    return;
                }
                showDefaultProgressDialog();
                break;
            case R.id.btn_q_history:
                startActivity(new Intent(this, UserQuestionActivity.class));
                break;
            case R.id.btn_call_off:
                this.refuseCall();
                break;
            case R.id.btn_callh_off:
                // An outgoing call cannot be cancelled during its first three seconds. After that
                // the invite is hung up, the unconnected state is reported with code 1, and the
                // screen closes.
                if (this.firstTipShown) {
                    this.toast("操作频繁 请稍后");
                } else {
                    RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                        return null;
                    }, integer -> {
                        return null;
                    });
                    Log.i(this.tag, "channelInviteEnd:" + this.channelName);
                    // finishCall runs both here and in the report callback. The second call finds
                    // finishing set and calls finish() directly, so whichever completes first
                    // closes the screen.
                    this.reportCallState(1, null);
                    this.finishCall();
                }
                break;
            default:
        }
    }

    public void switchToSpeaker() {
        // A negative engine return shows a failure toast. A missing engine makes both switch
        // methods silently do nothing.
        if (this.rtcEngine != null && this.rtcEngine.setEnableSpeakerphone(true) < 0) {
            this.toast("切换到外放失败");
        }
    }

    public void switchToEarpiece() {
        if (this.rtcEngine != null && this.rtcEngine.setEnableSpeakerphone(false) < 0) {
            this.toast("切换到听筒失败");
        }
    }

    /**
     * 打开通话评价页面
     */
    private void openMarkVoice() {
        // Only the caller of a call that reached the connected panel is sent to rating. onDestroy
        // calls this only after at least 720 connected seconds.
        if (callType == 1 && rlCalling.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(VoiceActivity.this, MarkVoiceActivity.class);
            intent.putExtra("avatar", avatarUrl);
            intent.putExtra("duration", elapsedSeconds);
            intent.putExtra("channel", this.channelName);
            intent.putExtra("uid", this.account);
            VoiceActivity.this.startActivity(intent);
        }
    }

    /**
     * 停止响铃
     */
    private void stopRingtone() {
        // Only a playing player is stopped and released. The field is then nulled, so a second
        // call finds nothing to stop.
        if (this.ringPlayer != null && this.ringPlayer.isPlaying()) {
            this.ringPlayer.stop();
            this.ringPlayer.release();
            this.ringPlayer = null;
        }
    }

    /**
     * finishCall starts the log upload and sets finishing before the disconnect report goes out
     * with code 3. Either callback can then close the screen.
     */
    private void hangUpCalling() {
        this.finishCall();
        this.reportDisconnect(3, "callOutHangup");
    }

    private void refuseCall() {
        // The incoming invite is refused over RTM, and the refusal is reported with code 2 before
        // the screen closes.
        RtmManager.obtainInstance().refuseCall(() -> {
            return null;
        }, integer -> {
            return null;
        });
        this.reportCallState(2, "callInRefuse");
        this.finishCall();
    }

    /**
     * Runs on the UI thread once both sides are in the channel. It stops the ringtone, switches to
     * the connected panel, starts the talk-time display, and wires the in-call buttons only at
     * this point. The reward button is hidden on the channel-B build, yet its click handler is
     * still attached.
     */
    private void onCallConnected() {
        this.dismissProgressDialog();
        AppUtils.hideNavigationBar(this);
        this.stopRingtone();
        this.showOnlyView(this.rlCalling);
        this.tvTime.setVisibility(View.VISIBLE);
        this.startElapsedTimer();
        if (!AppUtils.isChannelB()) {
            this.btnReward.setVisibility(View.VISIBLE);
        }
        this.btnReward.setOnClickListener(view -> openGiftPanel());
        this.btnCallingType.setOnClickListener(this);
        this.btnCallingOff.setOnClickListener(this);
        this.ivCallingPlaytype.setOnClickListener(this);
        this.btnCallingChat.setOnClickListener(this);
    }

    private void bindCallhOff() {
        this.btnCallhOff.setOnClickListener(this);
    }

    /**
     * Hides all three panels and the timer text, then shows the one given. onCallConnected makes
     * tvTime visible again afterwards.
     */
    private void showOnlyView(View view) {
        this.rlCallh.setVisibility(View.GONE);
        this.rlCalling.setVisibility(View.GONE);
        this.rlCallme.setVisibility(View.GONE);
        this.tvTime.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Schedules pollCallStatus at once and then every callDuration seconds until a non-null
     * balance cancels the timer. For example, callDuration 5 repeats the poll every 5000 ms.
     * callDuration is set only by sendInvite, so on the answering side it stays 0, and a failed
     * poll there ends the call.
     */
    private void scheduleCheckPoll() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        if (this.callDuration <= 0) {
            this.finishCall();
        } else {
            this.timer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(() -> VoiceActivity.this.pollCallStatus());
                }
            }, 0L, (long) (this.callDuration * 1000));
        }
    }

    /**
     * Replaces any earlier countdown with a fresh timer whose first tick runs immediately.
     * remainingSeconds therefore drops by one as soon as a balance arrives: a server value of 300
     * becomes 299 straight away.
     */
    private void startCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new Timer();
        this.countDownTimer.schedule(new TimerTask() {
            public void run() {
                VoiceActivity.this.tickCountDown();
            }
        }, 0L, 1000L);
    }

    /**
     * Runs on the countdown timer's thread and hops to the UI thread only for alerts and the
     * ending. Warnings fire at exactly 180 and 60 seconds left, and the call ends at zero or
     * below. The null branch rebuilds the timer instead of counting down.
     */
    private void tickCountDown() {
        if (this.countDownTimer == null) {
            Log.e(this.tag, "countDownTimer == null");
            this.countDownTimer = new Timer();
            this.countDownTimer.schedule(new TimerTask() {
                public void run() {
                    VoiceActivity.this.tickCountDown();
                }
            }, 0L, 1000L);
        } else {
            --this.remainingSeconds;
            if (this.remainingSeconds <= 0) {
                this.runOnUiThread(() -> VoiceActivity.this.onBalanceExhausted());
            } else {
                if (this.remainingSeconds == 60) {
                    this.runOnUiThread(() -> onBalanceOneMinute());
                } else if (this.remainingSeconds == 180) {
                    this.runOnUiThread(() -> onBalanceThreeMinutes());
                }

            }
        }
    }

    /**
     * Runs on the UI thread once the countdown reaches zero. It starts the closing sequence and
     * stops further ticks.
     */
    private void onBalanceExhausted() {
        this.toast("余额不足了哦");
        this.finishCall();
        this.countDownTimer.cancel();
    }

    private void onBalanceOneMinute() {
        Toast toast = Toast.makeText(this.getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * pollCallStatus stamps lastAlertTime just before restarting the countdown. A 180-second tick
     * within two seconds of a poll is therefore skipped: a balance of 181 ticks to 180 at once,
     * and the server's own status 2 warning covers it. Otherwise this warns, shows the recharge
     * dialog with the last server notice, and polls again to refresh the balance.
     */
    private void onBalanceThreeMinutes() {
        if (System.currentTimeMillis() - this.lastAlertTime > 2000L) {
            Toast toast = Toast.makeText(this.getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            if (!TextUtils.isEmpty(this.noticeText)) {
                this.showNoMoneyDialog(this.noticeText);
            } else {
                this.showNoMoneyDialog((String) null);
            }

            this.pollCallStatus();
        }
    }


    /**
     * Runs once, 3000 ms after onCreate, on the timer thread. It enables the outgoing cancel
     * button and then cancels its own timer.
     */
    private void scheduleTipHide() {
        if (this.startTimer == null) {
            this.startTimer = new Timer();
        }
        this.startTimer.schedule(new TimerTask() {
            public void run() {
                VoiceActivity.this.firstTipShown = false;
                VoiceActivity.this.startTimer.cancel();
            }
        }, 3000L);
    }

    /**
     * The value is post-incremented, so the first tick shows 0 seconds and leaves elapsedSeconds
     * at 1; after n ticks the display reads n - 1 seconds.
     */
    private void startElapsedTimer() {
        if (this.elapsedTimer == null) {
            this.elapsedTimer = new Timer();
        }
        this.elapsedTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(() -> {
                    String duration = AppUtils.formatDuration(VoiceActivity.this.elapsedSeconds++);
                    tvTime.setText(duration);
                });
            }
        }, 0L, 1000L);
    }

    /**
     * Counts seconds on a background thread. Nothing resets the count when the call connects.
     */
    private void startIdleTimer() {
        if (this.idleTimer == null) {
            this.idleTimer = new Timer();
        }
        this.idleTimer.schedule(new TimerTask() {
            public void run() {
                VoiceActivity.this.callSeconds++;
            }
        }, 0L, 1000L);
    }

    /**
     * callDuration is the poll interval in seconds from the connectChat response. noticeText keeps
     * the latest server balance message for the recharge dialog.
     */
    private int callDuration;
    private String noticeText;
    private Timer startTimer;
    private String postToken;
    private String consumptionImg;
    private int consumptionLevel;

    /**
     * Asks the server for the remaining balance of this channel. A null result or an error
     * schedules a retry. A positive balance cancels the retry timer, restarts the countdown and
     * then acts on the status: 1 and 2 warn, with 2 also opening the recharge dialog, while 3 and
     * 4 end the call. Callbacks that arrive after finishing are ignored.
     */
    private void pollCallStatus() {
        ApiClient.fetchBalanceStatus(this.channelName, new ResultCallback2<PayConfig>() {
            public void onSuccess(int code, PayConfig result) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                if (result == null) {
                    VoiceActivity.this.scheduleCheckPoll();
                } else {
                    if (VoiceActivity.this.timer != null) {
                        VoiceActivity.this.timer.cancel();
                    }
                    VoiceActivity.this.remainingSeconds = result.getRemainingSeconds();
                    // A balance of zero or less stops the countdown and ends the call without
                    // starting a new one.
                    if (VoiceActivity.this.remainingSeconds <= 0) {
                        if (VoiceActivity.this.countDownTimer != null) {
                            VoiceActivity.this.countDownTimer.cancel();
                        }
                        VoiceActivity.this.toast("");
                        VoiceActivity.this.finishCall();
                        return;
                    }

                    VoiceActivity.this.lastAlertTime = System.currentTimeMillis();
                    VoiceActivity.this.startCountDown();
                    switch (result.getStatus()) {
                        case 1: {
                            Toast toast = Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                            break;
                        }
                        case 2: {
                            Toast toast = Toast.makeText(getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                            VoiceActivity.this.noticeText = result.getMessage();
                            VoiceActivity.this.showNoMoneyDialog(VoiceActivity.this.noticeText);
                            break;
                        }
                        case 3:
                            // Status 3 ends the call only while the outgoing panel is still
                            // visible. Once the call is connected it returns without any other
                            // action, and the countdown started above keeps running.
                            if (VoiceActivity.this.rlCallh.getVisibility() == View.GONE) {
                                return;
                            }

                            VoiceActivity.this.finishCall();
                            break;
                        case 4: {
                            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                            VoiceActivity.this.finishCall();
                            break;
                        }
                    }

                }
            }

            public void onError(ApiException error) {
                Log.e(tag, "" + error.toString());
                VoiceActivity.this.scheduleCheckPoll();
            }

            public void onStart() {
            }
        });
    }

    /**
     * Runs on the calling side after the peer online check. The response supplies payment options,
     * the caller's token, the channel and the peer's token; the log file is set up now that the
     * channel is known. Status 0 sends the invite, 3 keeps the screen open on the recharge dialog,
     * and every other status ends the call, showing the server message first.
     */
    private void requestConnectChat(String peerAccount, String onlineState) {
        ApiClient.connectChat(this.postToken, peerAccount, onlineState, new ResultCallback2<CallInfo>() {
            public void onSuccess(int code, CallInfo callInfo) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                VoiceActivity.this.payConfig = new PayConfig();
                VoiceActivity.this.payConfig.setPayOptions(callInfo.getPayOptions());
                VoiceActivity.this.agoraToken = callInfo.getAgoraToken();
                VoiceActivity.this.channelName = callInfo.getChannelName();
                VoiceActivity.this.setupRtcLog();
                VoiceActivity.this.toToken = callInfo.getToToken();
                // With an empty account the response is stored but no status branch runs, so the
                // screen stays open without an invite.
                if (!TextUtils.isEmpty(account)) {
                    switch (callInfo.getStatus()) {
                        case -1:
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                            if (!TextUtils.isEmpty(callInfo.getMessage())) {
                                VoiceActivity.this.showMessage(callInfo.getMessage(), 1);
                            }

                            VoiceActivity.this.finishCall();
                            break;
                        case 0:
                            sendInvite(callInfo);
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(callInfo.getMessage())) {
                                VoiceActivity.this.showMessage(callInfo.getMessage(), 1);
                            }

                            VoiceActivity.this.noticeText = callInfo.getMessage();
                            VoiceActivity.this.showNoMoneyDialog(callInfo.getMessage());
                            break;
                        default:
                            if (!TextUtils.isEmpty(callInfo.getMessage())) {
                                VoiceActivity.this.toast(callInfo.getMessage());
                            }

                            VoiceActivity.this.finishCall();
                    }
                }

            }

            public void onError(ApiException error) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                // Code 429 gets its own message before the screen closes. Every other error closes
                // it directly.
                if (error.getCode() == 429) {
                    VoiceActivity.this.showMessage("", 1);
                }
                VoiceActivity.this.finishCall();
            }

            public void onStart() {
            }
        });
    }

    /**
     * 充值选项弹窗相关
     */
    private boolean payPending;
    /**
     * The no-money dialog is built once and kept. Its pay, close and key listeners are reattached
     * on every show, and the hint text is replaced only when a non-null hint is given.
     */
    private Dialog noMoneyDialog;
    private TextView noMoneyHint;
    private ImageView noMoneyCloseButton;
    private Button noMoneyPayButton;

    /**
     * A logged-out user is sent to the guide screen and the call is closed. Otherwise the method
     * vibrates and shows the dialog, unless dialogShowing is already true or the activity is
     * finishing. The dialog fills the window with a 0.7 dim behind it: -1 is MATCH_PARENT and 17
     * is Gravity.CENTER.
     */
    public void showNoMoneyDialog(String hint) {
        if (!this.isLoggedIn()) {
            this.openGuide();
        } else if (!this.dialogShowing) {
            this.vibrateOnce();
            if (this.noMoneyDialog == null) {
                this.noMoneyDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                if (this.noMoneyDialog.getWindow() != null) {
                    android.view.WindowManager.LayoutParams params = this.noMoneyDialog.getWindow().getAttributes();
                    params.width = -1;
                    params.height = -1;
                    params.x = 0;
                    params.y = 0;
                    params.gravity = 17;
                    params.dimAmount = 0.7F;
                    this.noMoneyDialog.getWindow().setAttributes(params);
                    this.noMoneyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                this.noMoneyDialog.setContentView(R.layout.dialog_pay_for_nomoney);
                this.noMoneyDialog.setCanceledOnTouchOutside(false);
                this.noMoneyDialog.setOnDismissListener(dialogInterface -> {
                    AppUtils.hideNavigationBar(VoiceActivity.this);
                });
                this.noMoneyPayButton = this.noMoneyDialog.findViewById(R.id.btn_pay);
                this.noMoneyCloseButton = this.noMoneyDialog.findViewById(R.id.iv_close);
                this.noMoneyHint = this.noMoneyDialog.findViewById(R.id.tv_hinth);
            }

            // Each tap appends the suffix to postToken again, so two taps turn a token t into
            // t_nomoney_nomoney before checkRecharge passes it on.
            this.noMoneyPayButton.setOnClickListener(view -> {
                this.postToken = this.postToken + "_nomoney";
                checkRecharge();
            });
            if (this.noMoneyHint != null && hint != null) {
                this.noMoneyHint.setText(hint);
            }

            // Closing stops any vibration. Before the call connects, it also ends the call.
            // dialogShowing stays true here, so later balance warnings will not reopen the dialog.
            this.noMoneyCloseButton.setOnClickListener(view -> {
                if (noMoneyDialog != null && noMoneyDialog.isShowing()) {
                    if (vibrator != null) {
                        vibrator.cancel();
                    }

                    noMoneyDialog.dismiss();
                    if (rlCalling.getVisibility() == View.GONE) {
                        finishCall();
                    }
                }

            });
            // Key code 4 is KEYCODE_BACK. Consuming it means the dialog can only be left through
            // its own buttons.
            this.noMoneyDialog.setOnKeyListener((dialog, keyCode, event) -> {
                return keyCode == 4;
            });
            if (this.isFinishing()) {
                return;
            }

            if (!this.noMoneyDialog.isShowing()) {
                this.dialogShowing = true;
                this.noMoneyDialog.show();
            }

        }
    }

    /**
     * Review builds open the wallet screen. Other builds open the recharge screen with the post
     * token, the price in hundreds, and any cached payment config, and use request code 1 so that
     * onActivityResult can resume the call. isDefault tells that screen whether payment options
     * were found. The ringtone stops on both paths.
     */
    private void openRecharge(boolean isDefault) {
        if (AppUtils.isInReviewChannel()) {
            WalletActivity.launch(this, 1);
        } else {
            Intent intent = new Intent(this, RechargeActivity.class);
            intent.putExtra("", this.postToken);
            intent.putExtra("remind", "*通话后免费时长优先扣除");
            intent.putExtra("isDefault", isDefault);
            if (this.payConfig != null) {
                intent.putExtra("payconfig", this.payConfig);
            }

            intent.putExtra("value", (int) (this.unitPrice / 100.0D));
            this.startActivityForResult(intent, 1);
        }

        this.stopRingtone();
    }

    /**
     * Vibrates for one second only when vibration is enabled and the connected panel is not GONE,
     * 8 being View.GONE. The Vibrator is kept so that the close button and onDestroy can cancel
     * it.
     */
    private void vibrateOnce() {
        if (this.vibrateEnabled) {
            if (this.rlCalling.getVisibility() != 8) {
                this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                if (this.vibrator != null && this.vibrator.hasVibrator()) {
                    this.vibrator.vibrate(1000L);
                }
            }

        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. When the permission is missing, this starts an
     * asynchronous request under requestCode and returns false; the answer arrives in
     * onRequestPermissionsResult with the same code.
     */
    public boolean checkPermission(String permission, int requestCode) {
        Log.i(this.tag, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called from onDestroy. A caller whose call never connected but who waited 30 or more seconds
     * after the invite is offered the chat screen.
     */
    private void openChatIfLongCall() {
        if (callType == 1 && this.rlCalling.getVisibility() == View.GONE) {
            if (this.callSeconds >= 30) {
                Log.e(this.tag, "gotochat");
                Intent intent = new Intent(this, VoiceGoToChatActivity.class);
                intent.putExtra("uid", this.account);
                this.startActivity(intent);
            }
        }
    }

    private void openChatRecommend() {
        if (this.rlCalling.getVisibility() == View.VISIBLE && callType == 1) {
            ChatRecommendActivity.launch(this.postToken, this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                return true;
            case 24:
                this.playbackVolume += 25;
                if (this.playbackVolume >= 400) {
                    this.playbackVolume = 400;
                }

                if (this.rtcEngine != null) {
                    this.rtcEngine.adjustPlaybackSignalVolume(this.playbackVolume);
                    this.toast("已调大音量：" + this.playbackVolume);
                }

                return this.playbackVolume >= 400 ? super.onKeyDown(keyCode, event) : true;
            case 25:
                this.playbackVolume -= 25;
                if (this.playbackVolume <= 0) {
                    this.playbackVolume = 0;
                }

                if (this.rtcEngine != null) {
                    this.rtcEngine.adjustPlaybackSignalVolume(this.playbackVolume);
                    this.toast("已调小音量：" + this.playbackVolume);
                }

                return this.playbackVolume <= 0 ? super.onKeyDown(keyCode, event) : true;
            default:
                return false;
        }
    }

    /**
     * The consent dialog is built once. Its continue button only works after the toggle has been
     * switched on, and it then starts the peer online check; the close button ends the call.
     * Because the dialog is reused, the toggle state and the filled-in text remain for later
     * shows.
     */
    private void showLianmaiDialog() {
        if (!this.isFinishing()) {
            if (this.lianmaiDialog == null) {
                this.lianmaiDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                if (this.lianmaiDialog.getWindow() != null) {
                    android.view.WindowManager.LayoutParams params = this.lianmaiDialog.getWindow().getAttributes();
                    params.width = -1;
                    params.height = -1;
                    params.x = 0;
                    params.y = 0;
                    params.gravity = 17;
                    params.dimAmount = 0.7F;
                    this.lianmaiDialog.getWindow().setAttributes(params);
                    this.lianmaiDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                this.lianmaiDialog.setContentView(R.layout.dialog_lianmai_wugua);
                this.lianmaiDialog.setCanceledOnTouchOutside(false);
                TextView titleText = this.lianmaiDialog.findViewById(R.id.tv_title);
                ImageView closeButton = this.lianmaiDialog.findViewById(R.id.iv_close);
                TextView contentText = this.lianmaiDialog.findViewById(R.id.tv_content);
                ImageView agreeToggle = this.lianmaiDialog.findViewById(R.id.tb);
                Button continueButton = this.lianmaiDialog.findViewById(R.id.btn_continue);
                agreeToggle.setOnClickListener((view) -> {
                    this.lianmaiAgreed = !this.lianmaiAgreed;
                    if (this.lianmaiAgreed) {
                        agreeToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_3cacdf));
                        continueButton.setAlpha(1.0F);
                    } else {
                        agreeToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_dot));
                        continueButton.setAlpha(0.4F);
                    }

                });
                continueButton.setOnClickListener((view) -> {
                    if (this.lianmaiAgreed) {
                        this.queryUserStatus();
                        this.lianmaiDialog.dismiss();
                    }

                });
                closeButton.setOnClickListener((view) -> {
                    if (this.lianmaiDialog.isShowing()) {
                        this.lianmaiDialog.dismiss();
                        this.finishCall();
                    }

                });
                // Every XXX in the template is replaced with the callee's name, or removed when
                // the name is null.
                this.lianmaiTextTemplate = this.lianmaiTextTemplate.replaceAll("XXX", this.calleeName == null ? "" : this.calleeName);
                contentText.setText(this.lianmaiTextTemplate);
            }

            if (!this.lianmaiDialog.isShowing()) {
                this.lianmaiDialog.show();
            }

        }
    }

    /**
     * Cached payment options are used when present. Otherwise the balance endpoint is asked for
     * them, and the recharge screen opens with isDefault true when none come back or the request
     * fails.
     */
    private void checkRecharge() {
        if (this.payConfig != null && this.payConfig.getPayOptions() != null) {
            this.openRecharge(false);
        } else {
            ApiClient.fetchBalanceStatus(this.channelName, new ResultCallback2<PayConfig>() {
                public void onSuccess(int code, PayConfig result) {
                    if (!VoiceActivity.this.isFinishing()) {
                        VoiceActivity.this.payConfig = result;
                        if (VoiceActivity.this.payConfig != null && VoiceActivity.this.payConfig.getPayOptions() != null) {
                            VoiceActivity.this.openRecharge(false);
                        } else {
                            VoiceActivity.this.openRecharge(true);
                        }

                    }
                }

                public void onError(ApiException error) {
                    VoiceActivity.this.openRecharge(true);
                }

                public void onStart() {
                }
            });
        }
    }

    private Dialog lianmaiDialog;
    private boolean lianmaiAgreed = false;
    private String lianmaiTextTemplate = "";

    private String toJsonString(Map<String, Object> map) {
        return null == map ? null : (new Gson()).toJson(map);
    }

    /**
     * Sends the RTM invite carrying this user's avatar, nickname, level data and toToken, plus
     * postId when the caller has one. It then stores the poll interval, starts the wait counter
     * and schedules cancelInvite after 40000 ms; localAcceptedObserver clears that callback when
     * the peer answers. An empty channel is reported with code 7 and closes the screen.
     */
    private void sendInvite(CallInfo callInfo) {
        if (!TextUtils.isEmpty(callInfo.getChannelName())) {
            Log.i(this.tag, "invite:" + callInfo.getChannelName());
            Map<String, Object> extras = new HashMap<>();
            extras.put("avatar", myAvatar);
            extras.put("toToken", this.toToken);
            extras.put("nickname", UserPrefs.getNickname());
            extras.put("user_consumption_level", callInfo.getConsumptionLevel());
            extras.put("all_consumption_img", callInfo.getConsumptionImg());
            if (this.isCaller && !TextUtils.isEmpty(this.postId)) {
                extras.put("postId", this.postId);
            }
            String extrasJson = this.toJsonString(extras);
            // A failed invite shows the numeric error code and closes the screen.
            RtmManager.obtainInstance().callPeer(this.account, callInfo.getChannelName(), extrasJson, () -> {
                return null;
            }, integer -> {
                toast("" + integer);
                finishCall();
                return null;
            });
            this.callDuration = callInfo.getPollInterval();
            this.startIdleTimer();
            this.mainHandler.postDelayed(() -> cancelInvite(callInfo), 40000L);
        } else {
            Toast toast = Toast.makeText(this, "聊天频道不存在", 0);
            toast.show();
            VdsAgent.showToast(toast);
            this.reportCallState(7, "channel is null");
            this.finishCall();
        }

    }

    /**
     * Fires when 40 seconds pass without an answer. It withdraws the RTM invite, reports code 7
     * and closes the screen.
     */
    private void cancelInvite(CallInfo callInfo) {
        this.showMessage("", 1);
        RtmManager.obtainInstance().cancelCall(this.account, callInfo.getChannelName(), () -> {
            return null;
        }, integer -> {
            return null;
        });
        this.reportCallState(7, "");
        this.finishCall();
    }

    /**
     * Opens the gift picker under request code 5. The entity it carries is given the peer's uid,
     * parsed from account, and type chat, and the chosen gift comes back in onActivityResult.
     */
    public void openGiftPanel() {
        final Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("", this.postToken);
        LiveEntity liveEntity = new LiveEntity();
        if (liveEntity.getUid() == 0) {
            liveEntity = new LiveEntity();
            liveEntity.setUid(Integer.parseInt(this.account));
            liveEntity.setType("chat");
        }

        intent.putExtra("liveEntity", liveEntity);
        this.startActivityForResult(intent, 5);
    }

    /**
     * Only the caller sends this, once both sides have joined. Status 0 starts the balance
     * polling, -1 and 3 close the screen, and 1 shows the message and reports code 7. Any other
     * status also closes the screen, and a request error reports code 1.
     */
    private void checkConnected() {
        ApiClient.markChatConnected(this.channelName, new ResultCallback2<PayConfig>() {
            public void onSuccess(int code, PayConfig result) {
                if (!VoiceActivity.this.isFinishing()) {
                    Log.i(VoiceActivity.this.tag, "connected：" + result.getStatus());
                    if (result.getStatus() == 0) {
                        VoiceActivity.this.pollCallStatus();
                    } else if (result.getStatus() == -1 || result.getStatus() == 3) {
                        VoiceActivity.this.finishCall();
                    } else if (result.getStatus() == 4) {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            VoiceActivity.this.showMessage(result.getMessage(), 1);
                        } else {
                            VoiceActivity.this.showMessage("系统为您结算上次连麦费用，大概需要2分钟，稍候拨打~", 1);
                        }

                        // Hiding the connected panel before closing makes onDestroy report an
                        // unconnected call and skip the post-call screens that require a connected
                        // panel.
                        VoiceActivity.this.rlCalling.setVisibility(View.GONE);
                        VoiceActivity.this.finishCall();
                    } else if (result.getStatus() == 1) {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            VoiceActivity.this.showMessage(result.getMessage(), 1);
                        }

                        VoiceActivity.this.reportCallState(7, "getVoiceConnected status 1");
                    } else {
                        VoiceActivity.this.finishCall();
                    }
                }

            }

            public void onError(ApiException error) {
                VoiceActivity.this.reportCallState(1, "getVoiceConnected exception");
            }

            public void onStart() {
            }
        });
    }

    /**
     * Used once a call has connected. A reply with a message shows it, and both a reply and an
     * error start finishCall unless the activity is already finishing; a null reply returns
     * without closing.
     */
    private void reportDisconnect(int reasonCode, String reason) {
        ApiClient.disconnectChatWithError(this.channelName, reasonCode, reason, new ResultCallback2<PayConfig>() {
            public void onStart() {
                Log.e("callLog", "getDisConnected pre");
            }

            public void onSuccess(int code, PayConfig result) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getMessage())) {
                    Toast toast = Toast.makeText(VoiceActivity.this, result.getMessage(), 0);
                    toast.show();
                    VdsAgent.showToast(toast);
                }

                Log.e("callLog", "getDisConnected");
                VoiceActivity.this.finishCall();
            }

            public void onError(ApiException error) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                Log.e("callLog", "getDisConnected");
                VoiceActivity.this.finishCall();
            }
        });
    }

    /**
     * Used for calls that never connected. Both success and error start finishCall unless the
     * activity is already finishing.
     */
    private void reportCallState(int reasonCode, String reason) {
        ApiClient.markChatUnconnectedWithError(this.channelName, reasonCode, reason, new ResultCallback2<PayConfig>() {
            public void onSuccess(int code, PayConfig result) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                VoiceActivity.this.finishCall();
            }


            public void onError(ApiException error) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                VoiceActivity.this.finishCall();
            }

            public void onStart() {
            }
        });
    }

    private RtcEngine rtcEngine;

    private void initRtcEngine() {
        this.createRtcEngine();
    }

    /**
     * If creation throws, the error is logged and the screen closes before any engine setting is
     * applied. On the answering side the channel name is already known, so logging is set up here;
     * the caller sets it up after connectChat returns.
     */
    private void createRtcEngine() {
        try {
            this.rtcEngine = RtcEngine.create(this.getBaseContext(), this.agoraAppId, this.agoraEventHandler);
        } catch (Exception e) {
            Log.e(this.tag, Log.getStackTraceString(e));
            this.toast("网络不好，连麦失败，请重试");
            this.finishCall();
            return;
        }

        this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        this.rtcEngine.adjustRecordingSignalVolume(100);
        if (this.callType == 0) {
            this.setupRtcLog();
        }

        this.enableAudioOnly();
    }

    /**
     * Each log file is named after this user's uid and the channel, inside a folder under the
     * app's files directory that is created if missing. A failure while setting the file only
     * shows a storage-permission toast.
     */
    private void setupRtcLog() {
        String logName = MyApplication.getInstance().getUserInfo().getUid() + "_" + this.channelName + "";
        File logDir = new File(this.getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        if (this.rtcEngine != null) {
            try {
                this.rtcEngine.setLogFile(this.getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora/" + logName);
                this.rtcEngine.setLogFileSize(2048);
            } catch (Exception e) {
                this.toast("请授予百思不得解存储权限");
            }

        }
    }

    private void enableAudioOnly() {
        this.rtcEngine.disableVideo();
        this.rtcEngine.enableAudio();
    }

    /**
     * Joins with this user's uid, which is why onJoinChannelSuccess compares uid with the same
     * value. Without an engine, token or channel the call ends at once. After a join attempt,
     * whatever its result, the RTM channel is joined too.
     */
    private void joinChannel(String token) {
        int uid = MyApplication.getInstance().getUserInfo().getUid();
        if (this.rtcEngine != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(this.channelName)) {
            int result = this.rtcEngine.joinChannel(token, this.channelName, "Extra Optional Data", uid);
            Log.i(this.tag, "joinChannel enter ret :" + result);
            if (result != 0) {
                this.toast("网络不好，连麦失败，请重试");
                this.finishCall();
            }
            joinChannelRtm();
        } else {
            this.toast("");
            this.finishCall();
        }
    }

    /**
     * A successful RTM join sends any gift message queued while the channel was pending. A failed
     * join releases the RTM channel; both results are handled on the UI thread.
     */
    public void joinChannelRtm() {
        RtmManager.obtainInstance().joinChannel(channelName, rtmListener, () -> {
            runOnUiThread(() -> {
                resumeGiftQueue();
            });
            return null;
        }, integer -> {
            runOnUiThread(() -> {
                releaseSdkEngine();
            });
            return null;
        });
    }

    private static void releaseSdkEngine() {
        RtmManager.obtainInstance().releaseChannel();
    }

    /**
     * Written by engine callbacks and read by the signal-check observer; each event names the row
     * that needs refreshing.
     */
    private AgoraStatsInfo remoteStats = new AgoraStatsInfo();
    private AgoraStatsInfo localStats = new AgoraStatsInfo();

    /**
     * 加入频道后发送之前缓存的礼物消息
     */
    private void resumeGiftQueue() {
        // Sends the pending gift once and clears it; the waiting flag is cleared even when nothing
        // is pending.
        if (giftSender.waitingForChannel) {
            giftSender.waitingForChannel = false;
            if (giftSender.pendingMessage != null) {
                giftSender.sendMessage(giftSender.pendingMessage);
                giftSender.pendingMessage = null;
            }
        }
    }

    long lastAlertTime;
    /**
     * Rtc监听
     */
    private final IRtcEngineEventHandler agoraEventHandler = new IRtcEngineEventHandler() {
        public void onUserOffline(int uid, int reason) {
            VoiceActivity.this.runOnUiThread(() -> {
                Log.i(VoiceActivity.this.tag, "onUserOffline uid: " + uid + " reason:" + reason);
                VoiceActivity.this.onUserLeft(uid, reason);
            });
        }

        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            if (stats != null) {
                Log.i(VoiceActivity.this.tag, "SDK返回通话时长：" + stats.totalDuration);
            }

        }

        @SuppressLint("NewApi")
        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.i(VoiceActivity.this.tag, "onUserMuteAudio:" + uid);
            // Events for this user's own uid update localStats; any other uid updates remoteStats.
            if (Objects.equals(uid, MyApplication.getInstance().getUserInfo().getUid())) {
                localStats.setAudioEnabled(muted);
            } else {
                remoteStats.setAudioEnabled(muted);
            }
            LiveEventHelper.post2(Integer.class, "agora_check_quality", 0);
        }

        @SuppressLint("NewApi")
        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            Log.i(VoiceActivity.this.tag, "onRemoteAudioStats:" + stats.uid);
            if (Objects.equals(stats.uid, MyApplication.getInstance().getUserInfo().getUid())) {
                localStats.setStats(stats);
                LiveEventHelper.post2(Integer.class, "agora_check_quality", 4);
            } else {
                remoteStats.setStats(stats);
                LiveEventHelper.post2(Integer.class, "agora_check_quality", 1);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            Log.i(VoiceActivity.this.tag, "onNetworkQuality:" + uid);
            // The code treats uid 0 as this device. Only local readings in the listed ranges show
            // a warning toast, and those toasts run on the UI thread while the stats are stored
            // right away.
            if (uid == 0) {
                runOnUiThread(() -> {
                    if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                        Toast toast = Toast.makeText(VoiceActivity.this, "", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                    if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                        Toast toast = Toast.makeText(VoiceActivity.this, "", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
                localStats.setTxQuality(txQuality);
                localStats.setRxQuality(rxQuality);
                LiveEventHelper.post2(Integer.class, "agora_check_quality", 5);
            } else {
                remoteStats.setTxQuality(txQuality);
                remoteStats.setRxQuality(rxQuality);
                LiveEventHelper.post2(Integer.class, "agora_check_quality", 2);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Log.i(VoiceActivity.this.tag, "onAudioRouteChanged:" + routing);
            localStats.setAudioRoute(routing);
            LiveEventHelper.post2(Integer.class, "agora_check_quality", 6);
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            Log.i(VoiceActivity.this.tag, "onLocalAudioStateChanged:" + state + "|error:" + error);
            localStats.setRecordState(state);
            localStats.setEncodeState(error);
            LiveEventHelper.post2(Integer.class, "agora_check_quality", 7);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            Log.i(VoiceActivity.this.tag, "onConnectionStateChanged:" + state + "|reason:" + reason);
            // For this one reason value the device vibrates and warns, unless the activity is
            // finishing or a hang-up is in progress. The state is stored for the signal dialog in
            // every case.
            if (reason == 5) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                if (VoiceActivity.this.hangingUp) {
                    return;
                }
                VoiceActivity.this.vibrateOnce();
                VoiceActivity.this.toast("失去网络连接");
            }
            localStats.setNetworkState(state);
            localStats.setChannelState(reason);
            LiveEventHelper.post2(Integer.class, "agora_check_quality", 8);
        }


        // Together with onUserJoined this counts channel members. Whichever event brings the count
        // to two marks the call connected, and on the caller's side also tells the server through
        // checkConnected. Any further join event raises the count again and runs the same branch.
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.i(VoiceActivity.this.tag, "onJoinChannelSuccess channel: " + channel + " uid: " + uid);
            runOnUiThread(() -> {
                if (uid == MyApplication.getInstance().getUserInfo().getUid()) {
                    VoiceActivity.this.selfJoined = true;
                }
                ++VoiceActivity.this.joinedCount;
                if (VoiceActivity.this.joinedCount >= 2) {
                    if (callType == 1) {
                        VoiceActivity.this.checkConnected();
                    }

                    onCallConnected();
                }
            });
        }

        public void onRequestToken() {
            super.onRequestToken();
            VoiceActivity.this.runOnUiThread(() -> {
                Log.i(VoiceActivity.this.tag, "onRequestToken");
                // The engine is renewed with agoraToken, the token the caller received from
                // connectChat.
                VoiceActivity.this.rtcEngine.renewToken(VoiceActivity.this.agoraToken);
            });
        }

        public void onConnectionLost() {
            super.onConnectionLost();
            // The call ends directly, without a report to the server from this callback.
            VoiceActivity.this.finishCall();
        }

        public void onError(int errorCode) {
            super.onError(errorCode);
            String errorText = "" + errorCode;
            VoiceActivity.this.runOnUiThread(() -> {
                Log.e("", "" + errorCode);
                // Codes 0, 9, 11 to 15, 17 and 18 are ignored. 3 ends the call. 101, 102 and 110
                // hang up and report by call direction. 123 hangs up and reports by whether the
                // call had connected. Every other code reports a disconnect by role when
                // connected, or code 9 when not.
                switch (errorCode) {
                    case 0:
                    case 9:
                        return;
                    case 3:
                        VoiceActivity.this.toast("网络不好，连麦失败，请重试");
                        VoiceActivity.this.finishCall();
                        return;
                    case 101:
                    case 102:
                    case 110:
                        RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                            return null;
                        }, integer -> {
                            return null;
                        });
                        if (callType == defaultValue) {
                            reportCallState(1, errorText);
                        } else {
                            reportCallState(2, errorText);
                        }
                        break;
                    case 123:
                        RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                            return null;
                        }, integer -> {
                            return null;
                        });
                        VoiceActivity.this.stopRingtone();
                        if (VoiceActivity.this.rlCalling.getVisibility() == View.VISIBLE) {
                            VoiceActivity.this.reportDisconnect(8, errorText);
                        } else {
                            VoiceActivity.this.reportCallState(9, errorText);
                        }
                        return;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                        return;
                    default:
                        if (VoiceActivity.this.rlCalling.getVisibility() == View.VISIBLE) {
                            if (VoiceActivity.this.isCaller) {
                                VoiceActivity.this.reportDisconnect(5, errorText);
                            } else {
                                VoiceActivity.this.reportDisconnect(6, errorText);
                            }
                        } else {
                            VoiceActivity.this.reportCallState(9, errorText);
                        }
                }

            });
        }

        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.i(VoiceActivity.this.tag, "onJoinChannelSuccess uid:" + uid + "elapsed:" + elapsed);
            VoiceActivity.this.runOnUiThread(() -> {
                ++VoiceActivity.this.joinedCount;
                if (VoiceActivity.this.joinedCount >= 2) {
                    if (callType == 1) {
                        VoiceActivity.this.checkConnected();
                    }

                    onCallConnected();
                }
            });
        }

    };

    /**
     * rtm监听
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {

        }
    };

    /**
     * 自己是否已加入频道
     */
    private boolean selfJoined = false;
    /**
     * IM events carry a sender account. Only a match with the peer's accid lights the unread
     * marker, so it stays dark while accid is null.
     */
    private Observer<String> imMessageObserver = new Observer<String>() {
        @Override
        public void onChanged(String value) {
            if (!VoiceActivity.this.isFinishing()) {
                if (VoiceActivity.this.viewDot != null && value != null) {
                    if (VoiceActivity.this.accid != null && value.equals(VoiceActivity.this.accid)) {
                        VoiceActivity.this.runOnUiThread(() -> {
                            VoiceActivity.this.viewDot.setVisibility(View.VISIBLE);
                        });
                    }

                }
            }
        }
    };

    private void onDismissNotice(String value) {
        if (!VoiceActivity.this.isFinishing()) {
            // Only the exact value dismiss_notice_dismiss triggers the refresh.
            if (value != null && value.equals("dismiss_notice_dismiss")) {
                VoiceActivity.this.runOnUiThread(() -> {
                    VoiceActivity.this.refreshCallCheck();
                });
            }

        }
    }

    private void refreshCallCheck() {
        AppUtils.hideNavigationBar(this);
    }

    private Observer<String> dismissNoticeObserver = value -> onDismissNotice(value);

    /**
     * accid
     */
    private String accid;

    /**
     * An RTM logout ends the call: the state is reported by role and connection, the user gets a
     * toast and a vibration, and finishCall runs unless the activity is already finishing.
     */
    private void onAgoraLogout(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (VoiceActivity.this.isFinishing()) {
            return;
        }
        if (value != null && value.equals("agora_is_logout")) {
            VoiceActivity.this.runOnUiThread(() -> {
                VoiceActivity.this.stopRingtone();
                if (VoiceActivity.this.rlCalling.getVisibility() == View.VISIBLE) {
                    if (VoiceActivity.this.isCaller) {
                        VoiceActivity.this.reportDisconnect(5, "rtm_logout");
                    } else {
                        VoiceActivity.this.reportDisconnect(6, "rtm_logout");
                    }
                } else {
                    VoiceActivity.this.reportCallState(9, "rtm_logout");
                }

                Toast toast = Toast.makeText(VoiceActivity.this, "", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                VoiceActivity.this.vibrateOnce();
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }

                VoiceActivity.this.finishCall();
            });
        }

    }

    private Observer<String> agoraLoginFailObserver = value -> onAgoraLogout(value);

    /**
     * A failed invitation hangs up, reports its reason with an InvitationFailure suffix through
     * onChannelEvent, and closes the screen. Null values and late events after finishing are
     * ignored.
     */
    private Observer<InvitationInfo> invitationFailureObserver = info -> {
        VoiceActivity.this.runOnUiThread(() -> {
            if (info != null) {
                if (!VoiceActivity.this.isFinishing()) {
                    RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                        return null;
                    }, integer -> {
                        return null;
                    });
                    VoiceActivity.this.onChannelEvent(info.getReason() + "|InvitationFailure");
                    VoiceActivity.this.finishCall();
                }
            }
        });
    };

    private Observer<InvitationInfo> localRefusedObserver = info -> {
        VoiceActivity.this.runOnUiThread(() -> {
            if (info != null) {
                if (!VoiceActivity.this.isFinishing()) {
                    // Only the caller sees the busy message; both sides hang up and close.
                    if (VoiceActivity.this.callType == 1) {
                        VoiceActivity.this.showMessage("陪伴师现在有事不方便接听，请稍后在拨", 1);
                    }

                    RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                        return null;
                    }, integer -> {
                        return null;
                    });
                    VoiceActivity.this.finishCall();
                }
            }
        });
    };

    private Observer<InvitationInfo> remoteCanceledObserver = info -> {
        VoiceActivity.this.runOnUiThread(() -> {
            if (info != null) {
                if (!VoiceActivity.this.isFinishing()) {
                    if (VoiceActivity.this.callType == 1) {
                        VoiceActivity.this.showMessage("", 1);
                    }

                    // Any exception from the hang-up is printed so that the screen still closes.
                    try {
                        RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                            return null;
                        }, integer -> {
                            return null;
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    VoiceActivity.this.finishCall();
                }
            }
        });
    };

    /**
     * This event means the peer accepted the invite. The channel comes from the invitation, the
     * 40-second cancel callback is removed, and the caller joins with its own agoraToken. A null
     * invitation closes the screen with an error toast.
     */
    private Observer<InvitationInfo> localAcceptedObserver = info -> {
        VoiceActivity.this.runOnUiThread(() -> {
            if (!VoiceActivity.this.isFinishing()) {
                if (info == null) {
                    VoiceActivity.this.toast("接通出现异常，请反馈给我们");
                    VoiceActivity.this.finishCall();
                } else {
                    VoiceActivity.this.channelName = info.getChannelId();

                    try {
                        VoiceActivity.this.mainHandler.removeCallbacksAndMessages(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logger2.debug(VoiceActivity.this.tag, "");
                    VoiceActivity.this.joinChannel(VoiceActivity.this.agoraToken);
                }
            }
        });
    };

    /**
     * Each forever subscription here has a matching removal in onDestroy, and the keys must match
     * on both sides.
     */
    private void registerObservers() {
        LiveEventHelper.observeStringForever("immessage", this.imMessageObserver);
        LiveEventHelper.observeStringForever("dismiss_notice", this.dismissNoticeObserver);
        LiveEventHelper.observeStringForever("agora_login_fail", this.agoraLoginFailObserver);
        LiveEventHelper.observeValueForever("InvitationFailure", this.invitationFailureObserver);
        LiveEventHelper.observeValueForever("onLocalInvitationRefused", this.localRefusedObserver);
        LiveEventHelper.observeValueForever("onLocalInvitationAccepted", this.localAcceptedObserver);
        LiveEventHelper.observeValueForever("onRemoteInvitationCanceledObserver", this.remoteCanceledObserver);
    }


    /**
     * A connected call is reported as a disconnect, 5 for the caller and 6 for the callee; an
     * unconnected one is reported with code 9.
     */
    private void onChannelEvent(String reason) {
        if (this.rlCalling.getVisibility() == View.VISIBLE) {
            if (this.isCaller) {
                this.reportDisconnect(5, reason);
            } else {
                this.reportDisconnect(6, reason);
            }
        } else {
            this.reportCallState(9, reason);
        }
    }


    /**
     * Fetches the peer's IM account into accid, which the chat button and the unread marker use.
     * Errors are ignored, which leaves accid null.
     */
    private void loadUserInfo() {
        ApiClient.fetchNeteaseInfo(this.account, new ResultCallback2<ApiResponse>() {
            public void onSuccess(int code, ApiResponse response) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }

                VoiceActivity.this.accid = response.getString("accid");
            }

            public void onError(ApiException error) {
            }

            public void onStart() {
            }
        });
    }

    //礼物发送
    private AgoraHelper giftSender = null;

    /**
     * Builds a type-16 message from the chosen gift and drops it if its image or name is empty or
     * its id is 0. The sender is the profile nickname when the stored nickname is empty, and this
     * user's uid otherwise.
     */
    private void sendGiftMessage(GiftItem gift) {
        if (gift != null) {
            if (this.giftSender != null) {
                UserInfo message = new UserInfo();
                message.setType(16);
                UserInfo.DetailInfo detail = new UserInfo.DetailInfo();
                detail.setImage(gift.getImageUrl());
                detail.setName(gift.getName());
                detail.setGiftId(gift.getId());
                if (TextUtils.isEmpty(detail.getImage()) || TextUtils.isEmpty(detail.getName()) || detail.getGiftId() == 0) {
                    return;
                }

                message.setDetail(detail);
                if (TextUtils.isEmpty(UserPrefs.getNickname())) {
                    message.setSender(MyApplication.getInstance().getUserProfile().getNickname());
                } else {
                    message.setSender("" + MyApplication.getInstance().getUserInfo().getUid());
                }

                message.setUid(MyApplication.getInstance().getUserInfo().getUid());
                this.giftSender.sendMessage(message);
                this.runOnUiThread(() -> {
                    this.showGiftSuccess();
                });
            }
        }
    }

    /**
     * The success dialog appears only on the calling side.
     */
    private void showGiftSuccess() {
        if (this.callType == 0) {
            return;
        }

        View view = View.inflate(this, R.layout.dialog_send_gift_success, null);
        this.runOnUiThread(() -> {
            this.showGiftDialog(view);
        });
    }

    private void showGiftDialog(View view) {
        DialogUtils.showDialog(this, null, view, null, null);
    }


    /**
     * Any offline uid ends the call. Only the peer's account also gets a toast and posts
     * live_gift_close_live to close the gift panel, and reason 1 adds a second message.
     */
    private void onUserLeft(int uid, int reason) {
        if (("" + uid).equals(this.account)) {
            if (this.isFinishing()) {
                return;
            }

            this.showMessage("", 1);
            Log.i(this.tag, "onUserLeft");
            LiveEventHelper.postString("live_gift_close_live", "live_gift_close_live");
        }

        this.endCallByPeer();
        if (reason == 1) {
            this.showMessage("", 1);
        }

    }

    /**
     * A connected call is reported with code 4 when this side called and 3 when it answered, the
     * reverse of the codes onDestroy uses.
     */
    private void endCallByPeer() {
        this.hangingUp = true;
        if (this.rlCalling.getVisibility() == View.VISIBLE) {
            if (this.isCaller) {
                this.reportDisconnect(4, "endByPerson");
            } else {
                this.reportDisconnect(3, "endByPerson");
            }
        }

        this.finishCall();
    }

    private void openGuide() {
        this.showMessage("", 1);
        final Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        this.startActivity(intent);
        this.finishCall();
    }

    /**
     * The first call uploads the engine logs under a progress dialog and finishes when the upload
     * succeeds or fails. Any later call finishes at once, so the overlapping report callbacks can
     * close the screen without waiting for the upload.
     */
    public void finishCall() {
        if (finishing) {
            finish();
            return;
        }
        finishing = true;
        //上传日志后结束
        AppUtils.uploadAgoraLogs(this, this.channelName, new ResultCallback2<QiniuUploadResp>() {
            public void onSuccess(int code, QiniuUploadResp resp) {
                if (!VoiceActivity.this.isFinishing()) {
                    VoiceActivity.this.dismissProgressDialog();
                }
                finish();
            }

            public void onError(ApiException error) {
                if (!VoiceActivity.this.isFinishing()) {
                    VoiceActivity.this.dismissProgressDialog();
                }
                finish();
            }

            public void onStart() {
                if (!VoiceActivity.this.isFinishing()) {
                    VoiceActivity.this.showDefaultProgressDialog();
                }
            }
        });
    }

    private boolean finishing;

    private void showToast2(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Lets permission results, which may come from any thread, show a long toast on the UI thread.
     */
    public final void showToastOnUiThread(final String text) {
        this.runOnUiThread(() -> {
            showToast2(text);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == -1) {
            Log.i(this.tag, "onActivityResult");
            if (this.noMoneyDialog != null) {
                if (this.noMoneyDialog.isShowing()) {
                    this.noMoneyDialog.dismiss();
                }

                Log.i(this.tag, "onActivityResult:dismissdialog");
            }

            this.dialogShowing = false;
            if (this.rlCalling.getVisibility() == View.GONE) {
                if (this.payPending) {
                    this.payPending = false;
                    Log.i(this.tag, "onActivityResult:主动充值");
                } else {
                    Log.i(this.tag, "onActivityResult:playAudio:queryUserStatus");
                    this.playRingtone();
                    this.queryUserStatus();
                }
            } else {
                this.pollCallStatus();
            }
        } else if (requestCode == 1) {
            if (this.rlCalling.getVisibility() != View.GONE) {
                if (this.noMoneyDialog != null) {
                    if (this.noMoneyDialog.isShowing()) {
                        this.noMoneyDialog.dismiss();
                        Log.i(this.tag, "onActivityResult:dismissdialog");
                    }
                }
            }
        } else if (requestCode == 5 && resultCode == -1 && data != null) {
            GiftItem gift = (GiftItem) data.getSerializableExtra("liveGiftBean");
            this.sendGiftMessage(gift);
        }

    }

    /**
     * The peer's online flag is sent as text to connectChat. A failed check closes the screen.
     */
    private void queryUserStatus() {
        RtmManager
                .obtainInstance()
                .checkPeerOnline(account, online -> {
                    requestConnectChat(account, "" + online);
                    return null;
                }, errorCode -> {
                    showMessage("操作失败，请重试", 1);
                    finishCall();
                    return null;
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissProgressDialog();
        if (this.rtcEngine != null) {
            this.rtcEngine.stopPreview();

            try {
                RtmManager.obtainInstance().hangUp(rtcEngine, () -> {
                    return null;
                }, integer -> {
                    return null;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.vibrator != null) {
            this.vibrator.cancel();
        }

        if (this.elapsedTimer != null) {
            this.elapsedTimer.cancel();
        }

        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        if (this.idleTimer != null) {
            this.idleTimer.cancel();
        }

        this.stopRingtone();
        this.audioManager = null;
        if (this.rlCalling.getVisibility() == View.VISIBLE) {
            if (this.isCaller) {
                this.reportDisconnect(3, "onDestroy");
            } else {
                this.reportDisconnect(4, "onDestroy");
            }
        } else if (this.isCaller) {
            this.reportCallState(1, "onDestroy");
        } else {
            this.reportCallState(2, "onDestroy");
        }
        RtcEngine.destroy();
        this.rtcEngine = null;

        // 12 * 60 is 720 seconds. A shorter or unconnected call gets the recommendation check
        // instead, and the long-wait chat check runs in both cases.
        if (elapsedSeconds >= 12 * 60) {
            this.openMarkVoice();
        } else {
            this.openChatRecommend();
        }
        this.openChatIfLongCall();
        try {
            this.mainHandler.removeCallbacksAndMessages(null);
            LiveEventHelper.removeStringObserver("immessage", this.imMessageObserver);
            LiveEventHelper.removeStringObserver("dismiss_notice", this.dismissNoticeObserver);
            LiveEventHelper.removeStringObserver("agora_login_fail", this.agoraLoginFailObserver);
            LiveEventHelper.removeValueObserver("InvitationFailure", this.invitationFailureObserver);
            LiveEventHelper.removeValueObserver("onLocalInvitationRefused", this.localRefusedObserver);
            LiveEventHelper.removeValueObserver("onLocalInvitationAccepted", this.localAcceptedObserver);
            LiveEventHelper.removeValueObserver("onRemoteInvitationCanceledObserver", this.remoteCanceledObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RtmManager.obtainInstance().resetInvitation();
        RtmManager.obtainInstance().setupLogFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.checkPermission(Manifest.permission.CAMERA, 23);
                    this.initRtcEngine();
                    if (this.checkPermission(Manifest.permission.RECORD_AUDIO, 25)) {
                        this.startAudioRoute();
                    }
                } else {
                    this.showToastOnUiThread("没有音频权限");
                    this.finishCall();
                }
                break;
            case 24:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.initRtcEngine();
                } else {
                    this.showToastOnUiThread("没有存储权限");
                }
                break;
            case 25:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.startAudioRoute();
                } else if (Build.VERSION.SDK_INT < 26) {
                    this.switchToSpeaker();
                }
            case 26:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.vibrateEnabled = true;
                }
            default:
                return;
        }

    }

    private Vibrator vibrator;
    private int playbackVolume = 100;


    /**
     * A caller starts on the earpiece and an answering user on the speaker.
     */
    private void startAudioRoute() {
        if (this.callType == 1) {
            this.switchToEarpiece();
        } else {
            this.switchToSpeaker();
        }

    }

    /** A short toast. */
    public void toast(String msg) {
        showShortToast(msg);
    }

    /** A toast shown for duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
    public void showMessage(String msg, int duration) {
        showToastWithDuration(msg, duration);
    }
}
