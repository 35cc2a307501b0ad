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
import com.evlarix.bsbdj.entity.LiveEntity;
import com.evlarix.bsbdj.utils.remark.AgoraHelper;
import com.evlarix.bsbdj.view.SixTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The live room's main page, laid over the video: the anchor's name and picture, follow, the room
 * notice and the close button. It joins the room's channel (as broadcaster for the anchor, role 1,
 * as audience otherwise) and reports the video through the video callback: the channel name, the
 * anchor's video surface once it is there, progress once joined, or an error.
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
        if (!TextUtils.isEmpty(liveEntity.getChannelNotice())) {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(isAnchor() ? liveEntity.getChannelNotice()
                    : (TextUtils.isEmpty(liveEntity.getChannelViewerNotice())
                    ? liveEntity.getChannelNotice() : liveEntity.getChannelViewerNotice()));
        }
        tvFollow.setVisibility(isAnchor() ? View.GONE : View.VISIBLE);
        tvFollowed.setVisibility(View.GONE);
        loadAnchor();
        joinChannel();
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
            public void onComplete() {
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
            public void onComplete() {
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
                    if (videoCallback == null) {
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
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void leave() {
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
