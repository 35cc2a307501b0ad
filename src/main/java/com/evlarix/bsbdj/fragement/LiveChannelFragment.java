package com.evlarix.bsbdj.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.LiveUserResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.VideoPlayerCallback;
import com.evlarix.bsbdj.adapter.LiveViewerAdapter;
import com.evlarix.bsbdj.api.parser.LiveMessageParser;
import com.evlarix.bsbdj.entity.LiveEntity;
import com.evlarix.bsbdj.entity.UserInfo;
import com.evlarix.bsbdj.entity.ViewerEntity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.rtm.RtmManager;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.remark.AgoraHelper;
import com.evlarix.bsbdj.view.SixTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The live room's main page, laid over the video: the anchor's name and picture, follow, the room
 * notice and the close button. It joins the room's channel (as broadcaster for the anchor, role 1,
 * as audience otherwise) and reports the video through the video callback: the channel name, the
 * anchor's video surface once it is there, progress once joined, or an error. The room's messages
 * travel on the RTM channel of the same name: a viewer announces itself on entering (type 2) and
 * shows in the viewer list; comments (type 1) and gifts (type 16) go to the barrage. The anchor can
 * mute or blacklist a viewer from the viewer's card; a muted viewer's comments are no longer shown,
 * a blacklisted one leaves the list. Minutes the anchor gives a viewer (type 14, the viewer's uid)
 * show in that viewer's tip.
 */
public class LiveChannelFragment extends Fragment {

    /**
     * Hears which user was picked in a viewer list of the room.
     */
    public interface AnchorSelectListener {
        void onAnchorSelected(LiveUserResp entity);
    }

    /**
     * Changes the playback volume of the room (0 to 400, 100 is normal).
     */
    public interface AnchorListener {
        void setVollume(int volume);
    }

    private static final String KEY_ENTITY = "liveEntity";
    private static final String KEY_SOURCE = "source";
    private static final int ROLE_ANCHOR = 1;
    static final int MSG_TEXT = 1;
    static final int MSG_ENTER = 2;
    static final int MSG_GIVE_TIME = 14;
    static final int MSG_GIFT = 16;
    private static final int REQUEST_GIFT = 5;
    private com.evlarix.bsbdj.mvp.liveGift.presenter.GiftQueueManager giftQueue;
    private static final int LIMIT_MUTE = 1;
    private static final int LIMIT_BLACKLIST = 2;

    private LiveViewerAdapter viewerAdapter;
    private final Set<Integer> mutedUids = new HashSet<>();

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.anchorAvator)
    CircleImageView anchorAvator;
    @BindView(R.id.tv_anchorName)
    TextView tvAnchorName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_followed)
    TextView tvFollowed;
    @BindView(R.id.lmUserLayout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.lmUserAvator)
    CircleImageView lmUserAvator;
    @BindView(R.id.list_viewer)
    RecyclerView listViewer;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.lmActionLayout)
    LinearLayout lmActionLayout;
    @BindView(R.id.lmAnchorAvator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lmViewerAvator)
    CircleImageView lmViewerAvator;
    @BindView(R.id.tv_lmState)
    TextView tvLmState;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_hangup)
    ImageView tvHangup;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.starLayout)
    LinearLayout starLayout;
    @BindView(R.id.lming)
    LinearLayout lming;
    @BindView(R.id.tv_starName)
    TextView tvStarName;
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    @BindView(R.id.iv_imgAction)
    ImageView ivImgAction;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_lianMai)
    TextView tvLianMai;
    @BindView(R.id.heart_layout)
    TCHeartLayout heartLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.lmAnimLayout)
    RelativeLayout lmAnimLayout;
    @BindView(R.id.tv_lmUser)
    TextView tvLmUser;
    @BindView(R.id.tv_enterUser)
    TextView tvEnterUser;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    @BindView(R.id.enterLayout)
    LinearLayout enterLayout;
    @BindView(R.id.iv_gradeEnter)
    ImageView ivGradeEnter;
    @BindView(R.id.iv_gradeStar)
    ImageView ivGradeStar;
    @BindView(R.id.bottom_mongolia)
    View bottomMongolia;
    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;
    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    @BindView(R.id.tv_beauty)
    TextView tvBeauty;
    @BindView(R.id.ll_broadcast_action)
    LinearLayout llBroadcastAction;
    @BindView(R.id.iv_lm)
    ImageView ivLm;
    @BindView(R.id.tv_give)
    TextView tvGive;
    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.svg_iv)
    SVGAImageView svgIv;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.ll_animLeft)
    LinearLayout llAnimLeft;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.civ_rank)
    CircleImageView civRank;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.iv_rank_king)
    ImageView ivRankKing;
    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;
    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;
    @BindView(R.id.ll_chating_user)
    LinearLayout llChatingUser;
    @BindView(R.id.civ_cahting_avatar_of_user)
    CircleImageView civCahtingAvatarOfUser;
    @BindView(R.id.ll_bg_chating)
    LinearLayout llBgChating;
    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;
    @BindView(R.id.v_fans_level_chating)
    SixTextView vFansLevelChating;
    @BindView(R.id.iv_chating_level)
    ImageView ivChatingLevel;
    @BindView(R.id.rl_cahting_master)
    RelativeLayout rlCahtingMaster;
    @BindView(R.id.lmLayout)
    LinearLayout lmLayout;
    @BindView(R.id.iv_my_edit)
    ImageView ivMyEdit;
    @BindView(R.id.v_fans_level_enter)
    SixTextView vFansLevelEnter;
    @BindView(R.id.v_fans_level_star)
    SixTextView vFansLevelStar;
    @BindView(R.id.tv_enter_police)
    TextView tvEnterPolice;
    @BindView(R.id.civ_follow_avatar)
    CircleImageView civFollowAvatar;
    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;
    @BindView(R.id.tv_follow_hint)
    TextView tvFollowHint;
    @BindView(R.id.btn_follow_action)
    Button btnFollowAction;
    @BindView(R.id.iv_follow_close)
    ImageView ivFollowClose;
    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;

    public AnchorListener anchorListener;

    private LiveEntity liveEntity;
    private String source;
    private boolean fromOpen;
    private VideoPlayerCallback videoCallback;
    private AgoraHelper agoraHelper;
    private Unbinder unbinder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LiveChannelFragment newInstance(LiveEntity liveEntity, String source) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ENTITY, liveEntity);
        args.putString(KEY_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the room was opened by its anchor starting a broadcast.
     */
    public void setFromOpen(boolean fromOpen) {
        this.fromOpen = fromOpen;
    }

    public void setVideoCallback(VideoPlayerCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_channel, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            liveEntity = (LiveEntity) getArguments().getSerializable(KEY_ENTITY);
            source = getArguments().getString(KEY_SOURCE);
        }
        if (liveEntity == null) {
            return;
        }
        ivClose.setOnClickListener(v -> handleBack());
        tvFollow.setOnClickListener(v -> follow());
        tvChat.setOnClickListener(v -> showCommentInput());
        ivGift.setOnClickListener(v -> openGifts());
        ivChangeVoice.setVisibility(isAnchor() ? View.VISIBLE : View.GONE);
        ivChangeVoice.setOnClickListener(v -> showVoiceChanger());
        // the anchor gives free chat minutes to users who talked with them
        tvGive.setVisibility(isAnchor() ? View.VISIBLE : View.GONE);
        tvGive.setOnClickListener(v -> com.evlarix.bsbdj.mvp.giveFreeTime.View.GiveTimeUserListActivity.Companion.start(getActivity(), liveEntity));
        if (!TextUtils.isEmpty(liveEntity.getChannelNotice())) {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(isAnchor() ? liveEntity.getChannelNotice()
                    : (TextUtils.isEmpty(liveEntity.getChannelViewerNotice())
                    ? liveEntity.getChannelNotice() : liveEntity.getChannelViewerNotice()));
        }
        tvFollow.setVisibility(isAnchor() ? View.GONE : View.VISIBLE);
        tvFollowed.setVisibility(View.GONE);
        setupViewers();
        loadAnchor();
        joinChannel();
        // a gift sent from a homepage opened in the room, as one of the room's own panel
        LiveEventHelper.observeChanges(UserInfo.class, "live_gift", getViewLifecycleOwner(), gift -> {
            UserInfo.DetailInfo detail = new UserInfo.DetailInfo();
            detail.setGiftName(gift.getDetail().getName());
            detail.setGiftUrl(gift.getDetail().getIcon());
            detail.setGiftCnt(1);
            sendGift(detail);
            return null;
        });
        // minutes the anchor gave a viewer: the room hears of it, the minutes in liveLMFreeTime
        LiveEventHelper.observeChanges(UserInfo.class, "live_give_success", getViewLifecycleOwner(), given -> {
            given.setLiveLmFreeTime(given.getGiveTime());
            if (agoraHelper != null) {
                agoraHelper.sendMessage(given);
            }
            return null;
        });
    }

    private void setupViewers() {
        listViewer.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getActivity(),
                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        viewerAdapter = new LiveViewerAdapter(getActivity(), listViewer);
        viewerAdapter.setShowActions(isAnchor());
        viewerAdapter.setRoomId(liveEntity.getChannel() == null ? "" : liveEntity.getChannel());
        viewerAdapter.setSource(source == null ? "" : source);
        viewerAdapter.setListener(new LiveViewerAdapter.ActionListener() {
            @Override
            public void onActionResult(int uid, int type, boolean enabled) {
                if (type == LIMIT_MUTE) {
                    if (enabled) mutedUids.add(uid); else mutedUids.remove(uid);
                } else if (type == LIMIT_BLACKLIST && enabled) {
                    ViewerEntity viewer = new ViewerEntity();
                    viewer.setUid(uid);
                    viewerAdapter.removeItem(viewer);
                    tvNum.setText(String.valueOf(viewerAdapter.getItemCount()));
                }
            }

            @Override
            public void onActionError(ApiException error) {
                if (error != null && getActivity() != null) {
                    android.widget.Toast.makeText(getActivity(), error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });
        listViewer.setAdapter(viewerAdapter);
        giftQueue = new com.evlarix.bsbdj.mvp.liveGift.presenter.GiftQueueManager(llGift);
        giftQueue.setGiftView(svgIv);
        giftQueue.setSendToSelf(isAnchor());
        giftQueue.start3();
    }

    /** The anchor's voice changer: the picked effect is applied to the broadcast at once. */
    private void showVoiceChanger() {
        LiveMagicVoieDialog dialog = LiveMagicVoieDialog.newInstance();
        dialog.setListener(position -> {
            if (agoraHelper != null) {
                agoraHelper.setVoiceChanger(position);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /** The gift panel for the anchor of this room; a paid gift comes back in onActivityResult. */
    private void openGifts() {
        LiveEntity receiver = new LiveEntity();
        receiver.setChannel(liveEntity.getChannel());
        receiver.setLiveId(anchorUid());
        android.content.Intent intent = new android.content.Intent(getActivity(),
                com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity.class);
        intent.putExtra("liveEntity", receiver);
        intent.putExtra("r", source);
        startActivityForResult(intent, REQUEST_GIFT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GIFT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        com.evlarix.bsbdj.mvp.liveGift.model.GiftItem gift =
                (com.evlarix.bsbdj.mvp.liveGift.model.GiftItem) data.getSerializableExtra("liveGiftBean");
        if (gift == null) {
            return;
        }
        UserInfo.DetailInfo detail = new UserInfo.DetailInfo();
        detail.setGiftName(gift.getName());
        detail.setGiftUrl(gift.getImageUrl());
        detail.setSvgUrl(gift.getCartoonUrl());
        detail.setGiftCnt(gift.getCount());
        sendGift(detail);
    }

    /** Sends this user's gift to the room; it shows here too. */
    private void sendGift(UserInfo.DetailInfo detail) {
        if (agoraHelper == null) {
            return;
        }
        UserInfo message = new UserInfo();
        message.setType(MSG_GIFT);
        message.setUid(MyApplication.getInstance().getUserInfo().getUid());
        message.setNickname(UserPrefs.getNickname());
        message.setAvatar(MyApplication.getInstance().getUserProfile().getAvatar());
        message.setGift(detail);
        agoraHelper.sendMessage(message);
        onRoomMessage(message);
    }

    /** A gift of the room: its banner row and cartoon, in the order gifts arrive. */
    private void showGift(UserInfo message) {
        com.evlarix.bsbdj.mvp.liveGift.model.GiftQueueItem item = new com.evlarix.bsbdj.mvp.liveGift.model.GiftQueueItem();
        UserInfo.DetailInfo detail = message.getGift();
        item.getGift().setName(detail.getGiftName() == null ? "" : detail.getGiftName());
        item.getGift().setImageUrl(detail.getGiftUrl() == null ? "" : detail.getGiftUrl());
        // a gift without a cartoon shows its picture; the player then skips to the next gift
        String cartoon = TextUtils.isEmpty(detail.getSvgUrl()) ? detail.getGiftUrl() : detail.getSvgUrl();
        item.getGift().setCartoonUrl(cartoon == null ? "" : cartoon);
        item.getGift().setCount(detail.getGiftCnt());
        item.getUser().setUid(message.getUid());
        item.getUser().setNickname(message.getNickNameText());
        item.getUser().setAvatar(message.getAvatar());
        giftQueue.enqueue(item);
    }

    private int joinTries;

    /**
     * Joins the room's RTM channel and announces this user to the others. While the RTM sign-in
     * (started with the screen) is not through yet, the join is tried again a second later.
     */
    private void joinMessages() {
        RtmManager.obtainInstance().joinChannel(liveEntity.getChannel(), channelListener, () -> {
            if (isAnchor()) {
                return null;
            }
            UserInfo enter = new UserInfo();
            enter.setType(MSG_ENTER);
            enter.setUid(MyApplication.getInstance().getUserInfo().getUid());
            enter.setNickname(UserPrefs.getNickname());
            enter.setAvatar(MyApplication.getInstance().getUserProfile().getAvatar());
            if (agoraHelper != null) {
                agoraHelper.sendMessage(enter);
            }
            return null;
        }, code -> {
            if (code == io.agora.rtm.RtmChannel.ERR_NOT_LOGGED_IN && joinTries++ < 10) {
                mainHandler.postDelayed(() -> {
                    if (isAdded() && agoraHelper != null) {
                        joinMessages();
                    }
                }, 1000);
            }
            return null;
        });
    }

    /** A message of the room, from the channel. */
    void onRoomMessage(UserInfo message) {
        if (message.getType() == MSG_ENTER) {
            ViewerEntity viewer = new ViewerEntity();
            viewer.setUid(message.getUid());
            viewer.setAvatar(message.getAvatar() == null ? "" : message.getAvatar());
            viewer.setNickname(message.getNickname());
            viewerAdapter.addItem(viewer);
            tvNum.setText(String.valueOf(viewerAdapter.getItemCount()));
            tvEnterUser.setText(message.getNickNameText() + " 进入直播间");
            return;
        }
        if (message.getType() == MSG_GIVE_TIME) {
            if (message.getUid() == MyApplication.getInstance().getUserInfo().getUid()) {
                tvTipGiveTime.setText("主播赠送您" + message.getLiveLmFreeTime() + "分钟免费时长");
                tvTipGiveTime.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (message.getType() == MSG_TEXT && mutedUids.contains(message.getUid())) {
            return;
        }
        if (message.getType() == MSG_GIFT && message.getGift() != null) {
            showGift(message);
            UserInfo.DetailInfo line = new UserInfo.DetailInfo();
            line.setContent("送出 " + message.getGift().getGiftName() + "×" + message.getGift().getGiftCnt());
            message.setDetail(line);
        }
        if (videoCallback != null) {
            videoCallback.onVideoInfo(message);
        }
    }

    private final RtmChannelListener channelListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int count) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
            final UserInfo parsed;
            try {
                parsed = new LiveMessageParser().parseLiveMessage(message.getText());
            } catch (Exception e) {
                return;
            }
            mainHandler.post(() -> {
                if (isAdded() && viewerAdapter != null) {
                    onRoomMessage(parsed);
                }
            });
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            mainHandler.post(() -> {
                if (viewerAdapter == null) {
                    return;
                }
                ViewerEntity viewer = new ViewerEntity();
                try {
                    viewer.setUid(Integer.parseInt(member.getUserId()));
                } catch (NumberFormatException e) {
                    return;
                }
                viewerAdapter.removeItem(viewer);
                tvNum.setText(String.valueOf(viewerAdapter.getItemCount()));
            });
        }
    };

    private void showCommentInput() {
        final android.widget.EditText input = new android.widget.EditText(getActivity());
        input.setHint("说点什么...");
        new android.app.AlertDialog.Builder(getActivity()).setView(input)
                .setPositiveButton("发送", (dialog, which) -> sendComment(input.getText().toString().trim()))
                .setNegativeButton("取消", null).show();
    }

    /** Sends a comment to the room; it shows in this user's barrage too. */
    public void sendComment(String text) {
        if (TextUtils.isEmpty(text) || agoraHelper == null) {
            return;
        }
        UserInfo comment = new UserInfo();
        comment.setType(MSG_TEXT);
        comment.setUid(MyApplication.getInstance().getUserInfo().getUid());
        comment.setNickname(UserPrefs.getNickname());
        comment.setText(text);
        UserInfo.DetailInfo detail = new UserInfo.DetailInfo();
        detail.setContent(text);
        comment.setDetail(detail);
        agoraHelper.sendMessage(comment);
        if (videoCallback != null) {
            videoCallback.onVideoInfo(comment);
        }
    }

    private boolean isAnchor() {
        return liveEntity.getRole() == ROLE_ANCHOR;
    }

    private int anchorUid() {
        return liveEntity.getAnchorId() != 0 ? liveEntity.getAnchorId() : liveEntity.getBroadcasterUid();
    }

    private void loadAnchor() {
        ApiClient.getLiveUserProfile(anchorUid(), liveEntity.getChannel(), new ResultCallback2<LiveUserResp>() {
            @Override
            public void onSuccess(int code, LiveUserResp anchor) {
                if (!isAdded() || anchor == null || tvAnchorName == null) {
                    return;
                }
                tvAnchorName.setText(anchor.getNickname());
                Glide.with(getActivity()).load(anchor.getAvatar()).into(anchorAvator);
                boolean followed = Boolean.TRUE.equals(anchor.isFollow());
                if (!isAnchor()) {
                    tvFollow.setVisibility(followed ? View.GONE : View.VISIBLE);
                    tvFollowed.setVisibility(followed ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void follow() {
        ApiClient.followUser(String.valueOf(anchorUid()), new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                if (!isAdded() || tvFollow == null) {
                    return;
                }
                tvFollow.setVisibility(View.GONE);
                tvFollowed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void joinChannel() {
        final String channel = liveEntity.getChannel();
        if (videoCallback != null) {
            videoCallback.onUrl(channel);
        }
        agoraHelper = new AgoraHelper();
        agoraHelper.init(getActivity().getApplicationContext(), 1, null, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String joined, int uid, int elapsed) {
                mainHandler.post(() -> {
                    if (videoCallback == null || agoraHelper == null) {
                        return;
                    }
                    if (isAnchor() && agoraHelper.getRenderView() != null) {
                        videoCallback.onSurfaceReady(agoraHelper.getRenderView());
                    }
                    videoCallback.onProgress(channel, 100);
                });
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                if (isAnchor() || uid != anchorUid()) {
                    return;
                }
                mainHandler.post(() -> {
                    if (agoraHelper == null) {
                        return;
                    }
                    agoraHelper.setupRemoteView(uid);
                    if (videoCallback != null && agoraHelper.getRenderView() != null) {
                        videoCallback.onSurfaceReady(agoraHelper.getRenderView());
                    }
                });
            }

            @Override
            public void onError(int err) {
                mainHandler.post(() -> {
                    if (videoCallback != null) {
                        videoCallback.onError(channel);
                    }
                });
            }
        });
        anchorListener = volume -> agoraHelper.setPlaybackVolume(volume);
        joinMessages();
        if (isAnchor()) {
            agoraHelper.joinChannelWithPreview(channel, Constants.CLIENT_ROLE_BROADCASTER, liveEntity.getToken(), liveEntity.getUid());
        } else {
            agoraHelper.joinChannel(channel, Constants.CLIENT_ROLE_AUDIENCE, liveEntity.getToken(), liveEntity.getUid());
        }
    }

    /**
     * Back in the room: leaves the channel and closes the room.
     */
    public void handleBack() {
        leave();
        MyApplication.inLiveRoom = false;
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void leave() {
        if (giftQueue != null) {
            giftQueue.cancelPending();
        }
        if (agoraHelper != null) {
            agoraHelper.leaveChannel();
            agoraHelper = null;
        }
        anchorListener = null;
    }

    @Override
    public void onDestroyView() {
        leave();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
