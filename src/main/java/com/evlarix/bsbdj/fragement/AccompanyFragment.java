/*
 * Builds a screen that lists people offering paid voice chat, grouped by category, above a header
 * that holds a banner carousel, category chips, a row of followed hosts, a notice tip and a
 * live-streaming bar. reload starts three independent chains: loadBanner fills the carousel,
 * loadTypes fills the chips and then calls loadFollowers and loadRecommendList for the selected
 * category id, and loadChatSettings decides whether the user's own chat switch and floating
 * open-chat button apply. Pull-to-refresh, load-more, chip clicks and a broadcast all reuse the
 * shared pageIndex and the type adapter's selected id, so resetting pageIndex to 0 before a load
 * is what makes the list replace rather than append. Header tip and live-bar content arrive as
 * EventBus events posted by checkBalance, loadNotice or other senders. Voice samples in the rows
 * play through one shared MediaPlayer, tracked by currentVoice and currentHolder, with each
 * record's numeric status driving what a rebind of its row does.
 */
package com.evlarix.bsbdj.fragement;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.AccompanyFollowActivity;
import com.evlarix.bsbdj.AccompanyHistoryActivity;
import com.evlarix.bsbdj.HomepageActivity;
import com.evlarix.bsbdj.LoginActivity;
import com.evlarix.bsbdj.MessageCenterActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.VoiceActivity;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.BannerResponse;
import com.evlarix.bsbdj.entity.CallInfo;
import com.evlarix.bsbdj.api.CategoryListResult2;
import com.evlarix.bsbdj.api.ItemListResult;
import com.evlarix.bsbdj.api.NoticeResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.banner.BannerFactory;
import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.entity.Category2;
import com.evlarix.bsbdj.entity.ChatIdentity;
import com.evlarix.bsbdj.entity.ChatInfo;
import com.evlarix.bsbdj.entity.FollowerList;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BannerController;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;
import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.evlarix.bsbdj.view.MyHorizontalScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's own refresh and load-more listener; both callbacks work through pageIndex and
 * loadRecommendList, the same path the category chips use.
 */
public class AccompanyFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * ivCall, ivChatBG, openChatLayout and tvOpenChat make up the floating open-chat button;
     * showOpenChatButton resets them and animateCollapseChat shrinks and fades them.
     */
    @BindView(com.netease.nim.uikit.R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.iv_chatBG)
    ImageView ivChatBG;
    @BindView(R.id.list_recomm)
    IRecyclerView listRecomm;
    @BindView(R.id.openChatLayout)
    RelativeLayout openChatLayout;
    @BindView(R.id.tv_openChat)
    TextView tvOpenChat;
    /**
     * Adapters are created once in setupList and setupHeader; the network callbacks null-check
     * them before use, so a response that lands before setup is dropped.
     */
    private ChatAdapter chatAdapter;
    private View headerView;
    private LinearLayout tipLayout;
    private TextView tipText;
    private LinearLayout avatarLayout;
    private TextView goText;
    private LinearLayout bannerLayout;
    private RelativeLayout itemView;
    private MyAutoSwitchPager bannerPager;
    private LinearLayout indicator;
    private View divider;
    private RecyclerView typeList;
    private TypeAdapter typeAdapter;
    private LinearLayout followLayout;
    private RecyclerView followList;
    private TextView followText;
    private FollowAdapter followAdapter;
    /**
     * Live-bar views are filled in setupHeader and later populated by onEvent(FollowerList) and
     * setLiveBarUsers; liveBarLeft and liveBarRight are edge markers shown only when the tag row
     * can scroll.
     */
    LinearLayout liveBar;
    TextView liveBarText;
    MyHorizontalScrollView liveBarScroll;
    FlexboxLayout liveBarTags;
    private Activity activity;
    /**
     * Sent to the voice call screen as the "r" extra in startVoiceCall.
     */
    private String sourceName = "Accompany";
    /**
     * Registered on the host activity in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // A login broadcast only reloads when isLoggedIn also reports a session, so a
            // broadcast for a failed or cleared login changes nothing.
            if (intent.getAction().equals("com.octinn.login") && isLoggedIn()) {
                reload();
            } else if (intent.getAction().equals("com.octinn.updateaccompany")) {
                // Resetting pageIndex first means the loadRecommendList that loadTypes triggers
                // replaces the list instead of appending a later page.
                pageIndex = 0;
                loadTypes();
            }
        }
    };
    private View popupView;
    private PopupWindow chatActionPopup;
    private TextView historyText;
    private RelativeLayout switchLayout;
    private ImageView switchBg;
    private TextView switchText;
    private View anchorView;
    private View voiceLine;
    private LinearLayout rootLayout;
    private RelativeLayout voiceLayout;
    private TextView liveText;
    private View voiceLine2;
    private RelativeLayout liveLayout;
    /**
     * Built lazily by showWelfareDialog and reused afterwards, so repeated welfare results show
     * the same dialog instance.
     */
    private Dialog welfareDialog;
    /**
     * Created on the first non-empty banner response and reused by every later loadBanner.
     */
    private BannerController bannerController;
    /**
     * True when the user's profile lists the "chat" service; reload sets it back to true before
     * loadChatSettings re-checks it, and while it is false, refresh, type selection and returning
     * from a call all trigger checkBalance.
     */
    private boolean chatEnabled = true;
    /**
     * Mirrors the server chat status (1 means open); the popup switch flips it locally and the
     * popup's dismiss listener sends it to the server.
     */
    private boolean chatOpen = true;
    /**
     * Set from the chat profile's live status; when true the popup grows to 160dp and shows the
     * live row.
     */
    private boolean liveVisible = false;
    /**
     * Zero-based page of the recommendation list; only onLoadMore increments it, and every other
     * load path resets it to 0 first.
     */
    private int pageIndex = 0;
    /**
     * One player is shared by every row, so starting a different sample must stop and reset the
     * previous one first, which the row click handler does through stopPlaying.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The frame animation most recently started by startAudioAnimation, and the one
     * stopAudioAnimation rewinds and stops.
     */
    private AnimationDrawable audioAnimation;
    /**
     * Handler created with the fragment, on whose queue the 100ms progress loop runs;
     * removeProgressCallbacks clears its whole queue.
     */
    private Handler handler = new Handler();
    /**
     * Set by the live bar's move events when the finger drifts more than 8px from touchDownX; read
     * on finger-up to tell a tap from a scroll.
     */
    private boolean isScrolling;
    private float touchDownX;
    View liveBarLeft;
    /**
     * The voice record last played, paused or stopped; onPause and onDestroy act on it, and the
     * row click compares its URL to detect a switch to another sample.
     */
    private AccompanyRecord currentVoice;
    /**
     * The row holding currentVoice, needed by stopPlaying to stop that row's icon animation when
     * another sample starts.
     */
    private ChatViewHolder currentHolder;
    /**
     * Taken from the IRecyclerView in setupList; its status (GONE, LOADING, THE_END, ERROR) both
     * shows the list's end state and gates onLoadMore through canLoadMore.
     */
    private FavouriteLoadFooterView footerView;

    public static AccompanyFragment newInstance() {
        return new AccompanyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout params are not applied
        // against the container.
        View v = inflater.inflate(R.layout.fragment_accompany, null);
        ButterKnife.bind(this, v);
        // EventBus throws if the same subscriber is registered twice, for example when the view is
        // created again; that exception is caught and only printed.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the login and update actions handled by loginReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.octinn.login");
        intentFilter.addAction("com.octinn.updateaccompany");
        getActivity().registerReceiver(loginReceiver, intentFilter);
        // setupList has to run before reload because reload's callbacks write into the adapters,
        // the header views and footerView that setupList creates.
        setupList();
        reload();
    }

    private void setupList() {
        // Player reused for every voice sample until onDestroy releases it; playVoice also
        // recreates it if the field is null.
        mediaPlayer = new MediaPlayer();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecomm.setLayoutManager(layoutManager);

        // Custom refresh header sized to 80dp, converted to pixels for the current screen density.
        final FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        final LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80));
        refreshHeaderView.setLayoutParams(ll);
        listRecomm.setRefreshHeaderView(refreshHeaderView);

        // The cast assumes the list's load-more footer is a FavouriteLoadFooterView; onLoadMore
        // and loadRecommendList call its status methods directly.
        footerView = (FavouriteLoadFooterView) listRecomm.getLoadMoreFooterView();
        listRecomm.setOnRefreshListener(this);
        listRecomm.setOnLoadMoreListener(this);

        chatAdapter = new ChatAdapter();
        listRecomm.setIAdapter(chatAdapter);

        // Builds and attaches the header last, once the list has its adapter.
        setupHeader();
    }

    private void setupHeader() {
        // The header and its adapters are built only once; later calls only re-attach the existing
        // view and reset the scroll listener.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.header_accompany, null);
            tipLayout = headerView.findViewById(R.id.tipLayout);
            tipText = headerView.findViewById(R.id.tv_tip);
            avatarLayout = headerView.findViewById(R.id.avatarLayout);
            goText = headerView.findViewById(R.id.tv_go);
            bannerLayout = headerView.findViewById(R.id.bannerLayout);
            itemView = headerView.findViewById(R.id.itemView);
            bannerPager = headerView.findViewById(R.id.banner);
            indicator = headerView.findViewById(R.id.indicator);
            divider = headerView.findViewById(R.id.divider);
            typeList = headerView.findViewById(R.id.list_type);
            followLayout = headerView.findViewById(R.id.followLayout);
            followList = headerView.findViewById(R.id.list_follow);
            followText = headerView.findViewById(R.id.tv_follow);
            liveBar = headerView.findViewById(R.id.ll_live_bar);
            liveBarText = headerView.findViewById(R.id.tv_bar_live);
            liveBarLeft = headerView.findViewById(R.id.view_livebar_left);
            liveBarTags = headerView.findViewById(R.id.fl_live_bar);
            liveBarRight = headerView.findViewById(R.id.vew_livebar_right);
            liveBarScroll = headerView.findViewById(R.id.hsv_can_click);

            // Category chips scroll horizontally and are driven by typeAdapter's selected id.
            LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
            llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
            typeList.setLayoutManager(llm1);
            typeAdapter = new TypeAdapter();
            typeList.setAdapter(typeAdapter);

            // The followed-hosts row also scrolls horizontally; FollowAdapter caps it at six
            // cells.
            LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
            llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
            followList.setLayoutManager(llm2);
            followAdapter = new FollowAdapter();
            followList.setAdapter(followAdapter);

        }

        // The header is added only when the list's header container is empty, so calling this
        // again does not stack duplicate headers.
        if (listRecomm.getHeaderContainer().getChildCount() == 0) {
            // A view can have only one parent, so the header is detached from any old container
            // before addHeaderView; the cast assumes that parent is a LinearLayout.
            if (headerView.getParent() != null) {
                ((LinearLayout) headerView.getParent()).removeAllViews();
            }
            listRecomm.getHeaderContainer().removeAllViews();
            listRecomm.addHeaderView(headerView);
        }

        // The left edge marker is hidden only at the far-left scroll position and shown while
        // scrolling or at the right end.
        liveBarScroll.setMyHorizontalScrollOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollToLeft() {
                liveBarLeft.setVisibility(View.GONE);
            }

            @Override
            public void onScrollToRight() {
                liveBarLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolling() {
                liveBarLeft.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Shows or hides the chat settings popup below anchorView; each call refreshes its height,
     * live row and switch from chatEnabled, liveVisible and chatOpen before toggling visibility.
     */
    private void showChatPopup() {
        // The popup and its child views are built once; the listeners set in this block survive
        // later calls.
        if (chatActionPopup == null) {
            popupView = View.inflate(activity, R.layout.pop_chat_action, null);
            chatActionPopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            chatActionPopup.setOutsideTouchable(false);
            // Making the popup and its content focusable lets popupView receive the back key
            // handled below.
            chatActionPopup.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            popupView.setFocusable(true);
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back dismisses the popup, which runs the dismiss listener and reports the
                    // chat status; returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (chatActionPopup != null) {
                            chatActionPopup.dismiss();
                        }
                    }
                    return false;
                }
            });
            chatActionPopup.setBackgroundDrawable(new BitmapDrawable());
            historyText = (TextView) popupView.findViewById(R.id.tv_history);
            switchLayout = (RelativeLayout) popupView.findViewById(R.id.switchLayout);
            switchBg = (ImageView) popupView.findViewById(R.id.iv_bg);
            switchText = (TextView) popupView.findViewById(R.id.tv_switch);
            voiceLine = (View) popupView.findViewById(R.id.voiceLine);
            voiceLayout = (RelativeLayout) popupView.findViewById(R.id.voiceLayout);
            rootLayout = (LinearLayout) popupView.findViewById(com.netease.nim.uikit.R.id.rootLayout);
            liveText = (TextView) popupView.findViewById(R.id.tv_live);
            voiceLine2 = (View) popupView.findViewById(R.id.voiceLine2);
            liveLayout = (RelativeLayout) popupView.findViewById(R.id.rl_live);

            // Dismissing is where the switch takes effect: the server gets status 1 or 0 from
            // chatOpen, and a closed chat brings back the floating open-chat button.
            chatActionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!chatOpen) {
                        showOpenChatButton();
                    }
                    setChatStatus(chatOpen ? 1 : 0);
                }
            });

            historyText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(activity, AccompanyHistoryActivity.class);
                    activity.startActivity(intent);
                    chatActionPopup.dismiss();
                }
            });
        }

        // The voice row and its divider exist only for users with the chat service; the popup is
        // 110dp with them and 60dp without.
        if (chatEnabled) {
            voiceLine.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            param.height = AppUtils.dipToPx(activity, 110);
            rootLayout.setLayoutParams(param);
        } else {
            voiceLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            param.height = AppUtils.dipToPx(activity, 60);
            rootLayout.setLayoutParams(param);
        }

        // A visible live row overrides the height chosen above and sets the popup to 160dp
        // whatever chatEnabled is.
        if (liveVisible) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            param.height = AppUtils.dipToPx(activity, 160);
            rootLayout.setLayoutParams(param);
            liveLayout.setVisibility(View.VISIBLE);
            // Tapping the live entry only dismisses the popup, which still reports the chat status
            // through the dismiss listener.
            liveText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    chatActionPopup.dismiss();
                }
            });
        } else {
            liveLayout.setVisibility(View.GONE);
        }

        // The switch only flips chatOpen locally and animates; the server is told on dismiss, so
        // flipping twice before closing sends the original value.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                chatOpen = !chatOpen;
                if (chatOpen) {
                    animateSwitchOn();
                } else {
                    animateSwitchOff();
                }
            }
        });
        // Positions the switch without animation to match chatOpen: open shows the background
        // fully and the label unshifted; closed hides the background and shifts the label 40dp
        // left.
        if (chatOpen) {
            switchBg.setAlpha(1f);
            switchText.setText("开");
            switchText.setTranslationX(0);
        } else {
            switchBg.setAlpha(0f);
            switchText.setText("关");
            switchText.setTranslationX(-AppUtils.dipToPx(activity, 40));
        }

        // Calling this while the popup is showing closes it instead, so the same trigger toggles
        // it.
        if (chatActionPopup.isShowing()) {
            chatActionPopup.dismiss();
        } else {
            // Only API level 24 takes the path that computes the anchor's screen position and
            // places the popup just under its bottom edge with showAtLocation; every other level
            // uses showAsDropDown.
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int spaceBottom = location[1] + anchorView.getHeight();
                chatActionPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], spaceBottom);
                VdsAgent.showAtLocation(chatActionPopup, anchorView, Gravity.NO_GRAVITY, location[0], spaceBottom);
            } else {
                chatActionPopup.showAsDropDown(anchorView, 0, 0);
                VdsAgent.showAsDropDown(chatActionPopup, anchorView, 0, 0);
            }
        }
    }

    /**
     * Slides the switch label 40dp left and fades its background out over 150ms from wherever the
     * last animation left them; the label text becomes the off label only when the animation ends.
     */
    private void animateSwitchOff() {
        ObjectAnimator aimator1 = ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), -AppUtils.dipToPx(getActivity(), 40));
        ObjectAnimator aimator2 = ObjectAnimator.ofFloat(switchBg, "alpha", switchBg.getAlpha(), 0);
        AnimatorSet batchAnimator = new AnimatorSet();
        batchAnimator.playTogether(aimator1, aimator2);
        batchAnimator.setInterpolator(new DecelerateInterpolator());
        batchAnimator.setDuration(150);
        batchAnimator.start();
        batchAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchText.setText("关");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Slides the label back to 0 and fades the background in over 150ms; at the end it sets the on
     * label and hides the floating open-chat button, since chat is on again.
     */
    private void animateSwitchOn() {
        ObjectAnimator aimator1 = ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), 0);
        ObjectAnimator aimator2 = ObjectAnimator.ofFloat(switchBg, "alpha", switchBg.getAlpha(), 1);
        AnimatorSet batchAnimator = new AnimatorSet();
        batchAnimator.playTogether(aimator1, aimator2);
        batchAnimator.setInterpolator(new DecelerateInterpolator());
        batchAnimator.setDuration(150);
        batchAnimator.start();
        batchAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchText.setText("开");
                openChatLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Restores the floating open-chat button to its full state, undoing any earlier collapse:
     * visible, opaque, text shown, icon at rest and background 90dp wide.
     */
    private void showOpenChatButton() {
        // The bound view is null before onCreateView or after the view is torn down, so the call
        // is skipped then.
        if (openChatLayout == null) {
            return;
        }
        openChatLayout.setVisibility(View.VISIBLE);
        openChatLayout.setAlpha(1);
        tvOpenChat.setAlpha(1);
        ivCall.setTranslationX(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
        params.width = AppUtils.dipToPx(getActivity(), 90);
        ivChatBG.setLayoutParams(params);
        // A tap collapses the button and reports status 1 to the server right away, without going
        // through the popup.
        openChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                animateCollapseChat();
                setChatStatus(1);
            }
        });
    }

    /**
     * Collapses the open-chat button in three steps: the text fades out in 100ms, the background
     * shrinks from 90dp to 35dp over 400ms, and then the whole layout fades to transparent in
     * 200ms.
     */
    private void animateCollapseChat() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvOpenChat, "alpha", 1f, 0f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(100);
        objectAnimator.start();

        // Width is animated in pixels; at 3x density the range is 270px to 105px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dipToPx(getActivity(), 90),
                AppUtils.dipToPx(getActivity(), 35));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
                params.width = width;
                ivChatBG.setLayoutParams(params);
                // The call icon shifts right by the width lost so it stays at the shrinking
                // background's edge: at 3x density, width 200px gives a translation of 270 - 200 =
                // 70px.
                ivCall.setTranslationX(AppUtils.dipToPx(getActivity(), 90) - width);
            }
        });
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The layout stays VISIBLE but fully transparent after this fade, which is why
                // showOpenChatButton resets its alpha to 1.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(openChatLayout, "alpha", 1f, 0f);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sends the chat status (1 open, 0 closed) with a null callback, so the response is not
     * handled here.
     */
    private void setChatStatus(int status) {
        ApiClient.setChatStatus(status, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses any playing sample when the fragment leaves the foreground; any exception
            // from pausing is caught and ignored.
            ImageView iv = null;
            pauseVoice(currentVoice, iv);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The missed-chat notice is fetched on every resume, but only for users with the chat
        // service.
        if (chatEnabled) {
            loadNotice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // stop throws IllegalStateException when the player has never been prepared, so that
            // case is caught separately and release still runs.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            // Marks the last sample stopped, which also clears its animation and pending progress
            // callbacks.
            stopVoice(currentVoice, null);
        } catch (Exception e) {

        }
        // Unregisters from EventBus and the activity's broadcasts, ignoring exceptions such as a
        // receiver that was never registered.
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 is the voice call screen started by startVoiceCall; after a call, users
        // without the chat service get their free minutes refreshed.
        if (requestCode == 1) {
            if (!chatEnabled) {
                checkBalance();
            }
        }
    }

    /**
     * 刷新免费连麦时长，首次可用时弹出福利弹窗
     */
    private void checkBalance() {
        // Fetches the user's free call allowance, shows the welfare dialog the first time it is
        // offered, stores the whole minutes and posts the result to EventBus, where
        // onEvent(CallInfo) updates the header tip.
        ApiClient.fetchChatReward(new ResultCallback2<CallInfo>() {
            @Override
            public void onSuccess(int code, CallInfo callInfo) {
                // The three branches do the same work with different contexts: the activity field
                // when set, else the attached activity, else getContext; the first two skip a
                // finishing activity.
                if (activity != null) {
                    if (activity.isFinishing() || callInfo == null) {
                        return;
                    }
                    // The welfare flag stored in UserPrefs makes the dialog appear once per
                    // install rather than once per response.
                    if (callInfo.isWelfare() && !UserPrefs.isWelfareShown(activity)) {
                        showWelfareDialog();
                        UserPrefs.setWelfareShown(getActivity(), true);
                    }
                    // Integer division drops partial minutes: 150 free seconds are stored as 2
                    // minutes, and 59 seconds as 0.
                    UserPrefs.setFreeMinutes(activity, callInfo.getFreeSeconds() / 60);
                    EventBus.getDefault().post(callInfo);
                } else if (getActivity() != null) {
                    if (getActivity().isFinishing() || callInfo == null) {
                        return;
                    }
                    if (callInfo.isWelfare() && !UserPrefs.isWelfareShown(getActivity())) {
                        showWelfareDialog();
                        UserPrefs.setWelfareShown(getActivity(), true);
                    }
                    UserPrefs.setFreeMinutes(getActivity(), callInfo.getFreeSeconds() / 60);
                    EventBus.getDefault().post(callInfo);
                } else {
                    if (callInfo == null) {
                        return;
                    }
                    if (callInfo.isWelfare() && !UserPrefs.isWelfareShown(getContext())) {
                        showWelfareDialog();
                        UserPrefs.setWelfareShown(getActivity(), true);
                    }
                    UserPrefs.setFreeMinutes(getContext(), callInfo.getFreeSeconds() / 60);
                    EventBus.getDefault().post(callInfo);
                }
            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 首次使用弹窗
     */
    private void showWelfareDialog() {
        // First use builds a full-screen translucent dialog whose window dims what is behind it by
        // 0.7; it can be closed only by its button, not by touching outside.
        if (welfareDialog == null) {
            welfareDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = welfareDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            welfareDialog.getWindow().setAttributes(params);
            welfareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            welfareDialog.setContentView(R.layout.dialog_chat_welfare);
            welfareDialog.setCanceledOnTouchOutside(false);
            welfareDialog.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    welfareDialog.dismiss();
                }
            });
        }
        // Guards against showing the dialog twice when several welfare results arrive while it is
        // open.
        if (!welfareDialog.isShowing()) {
            welfareDialog.show();
            VdsAgent.showDialog(welfareDialog);
        }
    }

    private void loadNotice() {
        // Fetches the missed-chat notice and forwards it to onEvent(NoticeResponse) through
        // EventBus, skipping null results and detached or finishing activities.
        ApiClient.fetchMissChat(new ResultCallback2<NoticeResponse>() {
            @Override
            public void onSuccess(int code, NoticeResponse result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                EventBus.getDefault().post(result);
            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Full reload: back to the first page, assume chat is enabled so loadChatSettings re-checks
     * the profile, and start the banner, category and chat-setting requests, none of which waits
     * for the others.
     */
    private void reload() {
        pageIndex = 0;
        chatEnabled = true;
        loadBanner();
        loadTypes();
        loadChatSettings(false);
    }

    /**
     * Selects the category at a position in typeAdapter's list; an index of -1 or past the end
     * returns after the optional balance check, without changing the selection.
     */
    public void selectType(int index) {
        if (!chatEnabled) {
            checkBalance();
        }
        if (typeAdapter == null || index == -1 || index >= typeAdapter.getItemCount()) {
            return;
        }

        pageIndex = 0;
        // Selection is stored by category id, not position: index 2 with the third category's id 7
        // makes later loads query type 7.
        typeAdapter.selectTypeId(typeAdapter.getTypes().get(index).getId());
        loadFollowers();
        loadRecommendList();
        if (chatEnabled) {
            loadNotice();
        }
    }

    /**
     * The banner request needs a session uid and token, so it runs only inside the session
     * callback and is skipped if the activity is gone.
     */
    private void loadBanner() {
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onSuccess(UserSession session) {
                if (getActivity() == null || getActivity().isFinishing() || session == null) {
                    return;
                }
                ApiClient.getDynamicNotify(session.getUid(), session.getToken(), "chat", new ResultCallback2<BannerResponse>() {
                    @Override
                    public void onSuccess(int code, BannerResponse result) {
                        if (getActivity() == null || getActivity().isFinishing() || result == null) {
                            return;
                        }
                        // A non-empty banner list shows the banner area and hides the header
                        // divider; an empty list hides the banner layout and leaves the divider as
                        // it was.
                        if (result.getBanners().size() > 0) {
                            if (bannerController == null) {
                                bannerController = new BannerController(getActivity(), false);
                                bannerController.setDisplayMode(1);
                            }
                            bannerLayout.setVisibility(View.VISIBLE);
                            itemView.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.GONE);

                            BannerFactory.BannerAdapter bannerAdapter = new BannerFactory().new BannerAdapter();
                            // Banner height is the screen width minus 40dp of margin times the
                            // server ratio: a 1080px screen at 3x density gives (1080 - 120) * 0.5
                            // = 480 for ratio 0.5, before conversion by pxToPixels.
                            float height = (getScreenWidth() - AppUtils.dipToPx(getActivity(), 40)) * (new Double(result.getRatio()).floatValue());
                            bannerAdapter.setHeight(AppUtils.pxToPixels(getActivity(), height));
                            bannerAdapter.setBanners(result.getBanners());
                            bannerController.setup(0, itemView, bannerPager, indicator, bannerAdapter);

                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        });
    }

    /**
     * Loads the categories, then loads the followed hosts and recommendations for the selected id
     * in order, even when the category list comes back empty.
     */
    private void loadTypes() {
        ApiClient.fetchChatTypes(new ResultCallback2<CategoryListResult2>() {
            @Override
            public void onSuccess(int code, CategoryListResult2 result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }

                // With no categories the chip row is hidden and the selected id keeps its previous
                // value, so the following loads still use it.
                if (result.getCategories().size() > 0) {
                    typeList.setVisibility(View.VISIBLE);
                    if (typeAdapter != null) {
                        typeAdapter.setTypes(result.getCategories());
                    }
                } else {
                    typeList.setVisibility(View.GONE);
                }

                loadFollowers();
                loadRecommendList();
            }

            @Override
            public void onError(ApiException exception) {
                // Only failure is handled here; on success the refresh spinner is stopped later by
                // loadRecommendList.
                listRecomm.setRefreshing(false);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * When chat is enabled, queries the profile for the "chat" service and then the chat profile
     * for the open and live statuses; chat=true opens the popup afterwards, while false only syncs
     * the floating button; with chat disabled and chat=true the popup opens without network calls.
     */
    private void loadChatSettings(final boolean chat) {
        if (chatEnabled) {
            UserAccount user = MyApplication.getInstance().getAccount();
            // Without a logged-in account nothing is fetched and chatEnabled stays as it was.
            if (user == null) {
                return;
            }
            ApiClient.getProfile(String.valueOf(user.getUid()), new ResultCallback2<UserProfile2>() {
                @Override
                public void onSuccess(int code, UserProfile2 result) {
                    if (result == null) {
                        return;
                    }
                    // A profile without "chat" in its services turns chatEnabled off, which stops
                    // notice fetches and starts balance checks elsewhere.
                    chatEnabled = result.getServices().contains("chat");
                    if (chatEnabled) {
                        ApiClient.fetchMyChatProfile(new ResultCallback2<ChatInfo>() {
                            @Override
                            public void onSuccess(int code, ChatInfo result) {
                                if (result == null) {
                                    return;
                                }
                                // Both statuses use 1 for on; any other value counts as off.
                                chatOpen = result.getChatStatus() == 1;
                                liveVisible = result.getLiveStatus() == 1;
                                if (chat) {
                                    showChatPopup();
                                } else {
                                    if (!chatOpen) {
                                        showOpenChatButton();
                                    } else {
                                        openChatLayout.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(ApiException exception) {
                                showToast("请求网络失败");
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                }

                @Override
                public void onError(ApiException exception) {

                }

                @Override
                public void onStart() {

                }
            });
        } else {
            if (chat) {
                showChatPopup();
            }
        }
    }

    /**
     * Fetches up to six followed hosts for the selected category, starting at page 0; an empty
     * result hides the whole follow row.
     */
    private void loadFollowers() {
        int selectedId = typeAdapter != null ? typeAdapter.getSelectedId() : 0;
        // Asking for six matches FollowAdapter's cap of six cells, five of them hosts and the
        // sixth a "more" entry.
        ApiClient.fetchAllMyFocusList(selectedId, 0, 6, new ResultCallback2<ItemListResult>() {
            @Override
            public void onSuccess(int code, ItemListResult result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                if (result.getItems().size() > 0) {
                    followLayout.setVisibility(View.VISIBLE);
                    if (followAdapter != null) {
                        followAdapter.setPage(result);
                    }
                } else {
                    followLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Fetches ten recommended hosts for the selected category at pageIndex; page 0 replaces the
     * adapter's rows and later pages append.
     */
    private void loadRecommendList() {
        int selectedId = typeAdapter != null ? typeAdapter.getSelectedId() : 0;
        ApiClient.fetchRecommendList(selectedId, pageIndex, 10, new ResultCallback2<ItemListResult>() {
            @Override
            public void onSuccess(int code, ItemListResult result) {
                // The loading indicator is dismissed before the detached-activity check so it does
                // not stay on screen.
                dismissLoading();
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                listRecomm.setRefreshing(false);
                if (chatAdapter != null) {
                    // A non-empty page hides the footer; an empty page marks the end, which makes
                    // canLoadMore refuse further pages until something resets the footer status.
                    if (result.getItems().size() > 0) {
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                        if (pageIndex > 0) {
                            chatAdapter.addChats(result.getItems());
                        } else {
                            chatAdapter.setChats(result.getItems());
                        }
                    } else {
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                listRecomm.setRefreshing(false);
                // The error status is shown in the footer; pageIndex keeps the value onLoadMore
                // gave it.
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }

            @Override
            public void onStart() {
                showLoading("");
            }
        });
    }

    /**
     * Pull-to-refresh reloads the categories, which in turn reload followers and page 0 of the
     * list; the banner and chat settings are not refreshed here.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadTypes();
        if (!chatEnabled) {
            checkBalance();
        }
    }

    @Override
    public void onLoadMore() {
        // The footer decides whether another page may load; it is set to LOADING before the
        // request so repeated scroll triggers are ignored while one is in flight.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            pageIndex++;
            loadRecommendList();
        }
    }

    /**
     * Shortens names longer than 10 characters to their first 10 plus "...": a 12-character name
     * keeps 10 and gains the ellipsis, while a 10-character name is returned unchanged.
     */
    private String abbreviate(String name) {
        StringBuilder sb = new StringBuilder();
        if (name.length() > 10) {
            sb.append(name.substring(0, 10));
            sb.append("...");
        } else {
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Row of the followed-hosts strip; moreText replaces the avatar and call button in the last
     * cell when the strip is full.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        LinearLayout callLayout;
        ImageView callIcon;
        TextView nameText;
        TextView moreText;
        RelativeLayout itemLayout;

        FollowViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.iv_avatar);
            callLayout = v.findViewById(R.id.callLayout);
            callIcon = v.findViewById(com.netease.nim.uikit.R.id.iv_call);
            nameText = v.findViewById(com.netease.nim.uikit.R.id.tv_name);
            moreText = v.findViewById(R.id.tv_more);
            itemLayout = v.findViewById(R.id.itemLayout);
        }
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;

        TypeViewHolder(View v) {
            super(v);
            typeText = (TextView) v.findViewById(R.id.tv_type);
        }
    }

    /**
     * Row of the recommendation list; audioLayout and audioIcon show the host's voice sample, and
     * chatLayout starts a call.
     */
    class ChatViewHolder extends IViewHolder {
        TextView typeText;
        ImageView avatar;
        TextView nameText;
        TextView sexText;
        TextView tagsText;
        LinearLayout audioLayout;
        ImageView audioIcon;
        TextView durationText;
        TextView priceText;
        TextView introText;
        View divider;
        LinearLayout chatLayout;

        ChatViewHolder(View v) {
            super(v);
            typeText = (TextView) v.findViewById(R.id.tv_type);
            avatar = (ImageView) v.findViewById(com.netease.nim.uikit.R.id.avatar);
            nameText = (TextView) v.findViewById(com.netease.nim.uikit.R.id.tv_name);
            sexText = (TextView) v.findViewById(R.id.tv_sex);
            tagsText = (TextView) v.findViewById(R.id.tv_tags);
            audioLayout = (LinearLayout) v.findViewById(R.id.audioLayout);
            audioIcon = (ImageView) v.findViewById(R.id.iv_audio);
            durationText = (TextView) v.findViewById(R.id.tv_duration);
            priceText = (TextView) v.findViewById(com.netease.nim.uikit.R.id.tv_price);
            introText = (TextView) v.findViewById(R.id.tv_desc);
            divider = (View) v.findViewById(R.id.divider);
            chatLayout = (LinearLayout) v.findViewById(R.id.chatLayout);

        }
    }

    /**
     * Category chips; the selected state lives both in selectedId and in each Category2's selected
     * flag, which selectTypeId keeps in step.
     */
    class TypeAdapter extends RecyclerView.Adapter {
        private ArrayList<Category2> types = new ArrayList<>();
        private int selectedId = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindType((TypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTypeHolder(parent, viewType);
        }

        /**
         * Replaces all categories and selects id 0, not the first row: if no category has id 0, no
         * chip is highlighted and selectedId is 0.
         */
        public void setTypes(ArrayList<Category2> types) {
            this.types.clear();
            this.types.addAll(types);
            notifyDataSetChanged();
            selectTypeId(0);
        }

        public ArrayList<Category2> getTypes() {
            return types;
        }

        public int getSelectedId() {
            return selectedId;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        public TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_chat_type, null);
            return new TypeViewHolder(v);
        }

        public void bindType(TypeViewHolder h, final int pos) {
            final Category2 type = types.get(pos);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) h.typeText.getLayoutParams();
            // The first chip gets a 20dp left margin to line up with the screen edge; the others
            // get 14dp as spacing.
            param.leftMargin = AppUtils.dipToPx(getActivity(), pos == 0 ? 20 : 14);
            h.typeText.setLayoutParams(param);
            h.typeText.setText(type.getName());
            // Selected chips are gold with white text; the rest are grey with grey text.
            if (type.isSelected()) {
                h.typeText.setTextColor(getResources().getColor(R.color.white));
                h.typeText.setBackgroundResource(R.drawable.shape_round_gold);
            } else {
                h.typeText.setTextColor(getResources().getColor(R.color.grey_main));
                h.typeText.setBackgroundResource(R.drawable.shape_round_grey_main);
            }
            h.typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A chip tap starts again at page 0 and reloads the follow row and list for
                    // the new id; unlike selectType it does not check the balance or fetch the
                    // notice.
                    pageIndex = 0;
                    selectTypeId(type.getId());
                    loadFollowers();
                    loadRecommendList();
                }
            });
        }

        /**
         * Sets selectedId and marks only categories whose id equals typeId as selected, then
         * rebinds all chips; a duplicate id would highlight several chips.
         */
        private void selectTypeId(int typeId) {
            selectedId = typeId;
            for (Category2 category2 : types) {
                category2.setSelected((typeId == category2.getId()));
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Followed-hosts strip; page keeps the last response and users holds its items.
     */
    class FollowAdapter extends RecyclerView.Adapter {
        private ArrayList<ChatIdentity> users = new ArrayList<>();
        private ItemListResult page;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFollow((FollowViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFollowHolder(parent, viewType);
        }

        /**
         * A null page is ignored and keeps the current rows; otherwise the rows are replaced.
         */
        public void setPage(ItemListResult page) {
            if (page == null) {
                return;
            }
            this.page = page;
            this.users.clear();
            this.users.addAll(page.getItems());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Caps the strip at six cells: 8 users give 6 cells, 4 users give 4; with 6 or more
            // users the sixth cell is the "more" entry instead of a user.
            return users.size() > 5 ? 6 : users.size();
        }

        public FollowViewHolder createFollowHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_chat_follow, null);
            return new FollowViewHolder(v);
        }

        public void bindFollow(FollowViewHolder h, int pos) {
            // Margins give the strip 20dp outer padding and 10dp gaps: first cell 20dp left and
            // 10dp right, middle cells 10dp right, last cell 20dp right; a single cell takes the
            // first-cell margins.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) h.itemLayout.getLayoutParams();
            if (pos == 0) {
                param.leftMargin = AppUtils.dipToPx(getActivity(), 20);
                param.rightMargin = AppUtils.dipToPx(getActivity(), 10);
            } else if (pos < (getItemCount() - 1)) {
                param.leftMargin = 0;
                param.rightMargin = AppUtils.dipToPx(getActivity(), 10);
            } else {
                param.leftMargin = 0;
                param.rightMargin = AppUtils.dipToPx(getActivity(), 20);
            }
            h.itemLayout.setLayoutParams(param);

            // 第六项显示为“更多”入口
            if (pos >= 5) {
                h.avatar.setVisibility(View.GONE);
                h.callLayout.setVisibility(View.GONE);
                h.moreText.setVisibility(View.VISIBLE);
                h.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The follow list screen opens with the currently selected category as its
                        // "type" extra.
                        int typeId = typeAdapter != null ? typeAdapter.getSelectedId() : 0;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AccompanyFollowActivity.class);
                        intent.putExtra("type", typeId);
                        startActivity(intent);
                    }
                });

            } else {
                final ChatIdentity chat = users.get(pos);
                h.avatar.setVisibility(View.VISIBLE);
                h.callLayout.setVisibility(View.VISIBLE);
                h.moreText.setVisibility(View.GONE);
                h.nameText.setText(chat.getName());
                // Views are recycled, so every field of the host cell is set again here, including
                // visibility that the "more" cell may have changed.
                Glide.with(getActivity()).load(chat.getAvatar()).placeholder(R.drawable.default_img_square).into(h.avatar);
                h.callIcon.setImageBitmap(ThemeUtils.tintBitmap(getActivity(), R.drawable.icon_chat, getResources().getColor(R.color.white)));

                h.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openHomepage(String.valueOf(chat.getUid()));
                    }
                });

                h.callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A host with a link opens that link instead of starting an in-app voice
                        // call.
                        if (!TextUtils.isEmpty(chat.getLink())) {
                            AppUtils.openUrl(getActivity(), chat.getLink());
                            return;
                        }
                        startVoiceCall(chat);
                    }
                });
            }
        }
    }

    /**
     * Recommendation rows; setChats replaces them for page 0 and addChats appends later pages,
     * each followed by a full rebind.
     */
    class ChatAdapter extends RecyclerView.Adapter {
        private ArrayList<ChatIdentity> chats = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChat((ChatViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChatHolder(parent, viewType);
        }

        public void setChats(ArrayList<ChatIdentity> chats) {
            this.chats.clear();
            this.chats.addAll(chats);
            notifyDataSetChanged();
        }

        public void addChats(ArrayList<ChatIdentity> chats) {
            this.chats.addAll(chats);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }

        public ChatViewHolder createChatHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_accompany_chat, null);
            return new ChatViewHolder(v);
        }

        public void bindChat(ChatViewHolder h, int pos) {
            final ChatIdentity chat = chats.get(pos);
            // The last row hides its divider with INVISIBLE, which keeps the row height the same
            // as the others.
            h.divider.setVisibility(pos == (getItemCount() - 1) ? View.INVISIBLE : View.VISIBLE);
            bindChatItem(h, chat);
        }
    }

    /**
     * Requires a login first; logged-out users get a toast and the login screen, and no call
     * starts.
     */
    private void startVoiceCall(final ChatIdentity chat) {
        if (!isLoggedIn()) {
            showToast("请先登录");
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        // The call screen opens only after the user confirms in the dialog shown by
        // startVoiceConsult.
        AppUtils.startVoiceConsult(getActivity(), new DialogHelper2.OnConfirmListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VoiceActivity.class);
                intent.putExtra("account", chat.getUid() + "");
                intent.putExtra("avatar", chat.getAvatar());
                // Price is sent multiplied by 100 as a double: a price of 1.5 per minute becomes
                // 150.0.
                intent.putExtra("price", chat.getPrice() * 100.0);
                intent.putExtra("name", chat.getName());
                intent.putExtra("calltype", 1);
                intent.putExtra("r", sourceName);
                // Request code 1 is what onActivityResult checks to refresh the free balance after
                // the call.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void openHomepage(String userId) {
        Intent intent = new Intent(getActivity(), HomepageActivity.class);
        intent.putExtra("uid", userId);
        startActivity(intent);
    }

    /**
     * Fills one recommendation row from a host record and wires its call and homepage taps.
     */
    private void bindChatItem(final ChatViewHolder h, final ChatIdentity chat) {
        Glide.with(getActivity()).load(chat.getAvatar()).centerCrop().placeholder(R.drawable.default_img_square).into(h.avatar);
        h.nameText.setText(abbreviate(chat.getName()));
        h.introText.setText(chat.getIntro());
        StringBuilder sex = new StringBuilder();
        // Gender 1 gives the male sign and a yellow badge; every other value gives the female sign
        // and a pink badge, followed by the age, for example gender 2 and age 25 give "♀25".
        if (chat.getGender() == 1) {
            sex.append("♂");
        } else {
            sex.append("♀");
        }
        sex.append(chat.getAge());
        h.sexText.setText(sex.toString());
        h.sexText.setBackgroundResource(chat.getGender() == 1 ? R.drawable.circle_indicator_yellow : R.drawable.circle_indicator_pink);

        // Shows the price per minute with a currency sign in front.
        h.priceText.setText(Html.fromHtml("¥" + chat.getPrice() + "/分钟"));
        StringBuilder tags = new StringBuilder();
        // Joins the tags with an ideographic comma: ["a", "b", "c"] becomes "a、b、c", and an empty
        // list leaves the text empty.
        for (int i = 0; i < chat.getTags().size(); i++) {
            tags.append(chat.getTags().get(i));
            if (i < (chat.getTags().size() - 1)) {
                tags.append("、");
            }
        }
        h.tagsText.setText(tags.toString());

        final AccompanyRecord voice = chat.getVoice();
        bindAudio(h, voice, chat);

        h.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!TextUtils.isEmpty(chat.getLink())) {
                    AppUtils.openUrl(getActivity(), chat.getLink());
                    return;
                }
                startVoiceCall(chat);
            }
        });

        // Tapping anywhere else on the row opens the host's homepage by uid.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openHomepage(String.valueOf(chat.getUid()));
            }
        });
    }

    /**
     * Binds a row's voice sample and reapplies its playback state on every rebind, so the state
     * lives on the record, not on the recycled row.
     */
    private void bindAudio(final ChatViewHolder h, final AccompanyRecord voice, final ChatIdentity chat) {
        if (voice == null) {
            h.audioLayout.setVisibility(View.INVISIBLE);
            return;
        }
        h.audioLayout.setVisibility(View.VISIBLE);
        h.durationText.setText(voice.getDuration() + "s");

        // 状态：1 准备，2 播放中，3 暂停，4 停止
        switch (voice.getStatus()) {
            // Each notifyAdapters call rebinds rows through here: a record at status 2 calls
            // playVoice, which returns while the player runs, and startAudioAnimation, which puts
            // the moving icon on whichever row now shows that record.
            case 1:
                playVoice(voice);
                break;
            case 2:
                playVoice(voice);
                startAudioAnimation(voice, h.audioIcon);
                break;
            case 3:
                pauseVoice(voice, h.audioIcon);
                break;
            case 4:
                stopVoice(voice, h.audioIcon);
                break;
        }

        // A tap reports the listen to the server and then acts on the record's status: a new or
        // changed sample starts from scratch, a playing one pauses, and a paused or stopped one
        // resumes.
        h.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ApiClient.postListenAudio(chat.getUid(), null);

                // Tapping a different sample resets it to status 1 and stops the old one through
                // stopPlaying; tapping the same one keeps its status, so the switch below toggles
                // it.
                if (currentVoice == null) {
                    voice.setStatus(1);
                } else if (currentVoice != null) {
                    if (!currentVoice.getUrl().equals(voice.getUrl())) {
                        voice.setStatus(1);
                        stopPlaying(currentVoice, currentHolder);
                    }
                }
                currentHolder = h;
                currentVoice = voice;
                // An empty URL still becomes the current sample but never plays.
                if (TextUtils.isEmpty(voice.getUrl())) {
                    return;
                }
                // Status 3 resumes from the saved position because progress is above zero; status
                // 4 after a full play starts again, since the end check reset progress to 0.
                switch (voice.getStatus()) {
                    case 1:
                        playVoice(voice);
                        break;
                    case 2:
                        pauseVoice(voice, h.audioIcon);
                        break;
                    case 3:
                    case 4:
                        playVoice(voice);
                        startAudioAnimation(voice, h.audioIcon);
                        break;
                }
            }
        });
    }

    /**
     * Fully stops the shared player and resets it so a new data source can be set, then marks the
     * record stopped and rewinds its saved progress and position.
     */
    private void stopPlaying(final AccompanyRecord voice, final ChatViewHolder currentHolder) {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
        }
        mediaPlayer.reset();
        stopVoice(voice, currentHolder.audioIcon);
        voice.setProgress(0);
        voice.setPosition(0);
        removeProgressCallbacks();
    }

    /**
     * Plays a record on the shared player: with saved progress it resumes at the saved position,
     * otherwise it loads the URL asynchronously and starts once prepared; either way status
     * becomes 2 and all rows rebind.
     */
    private void playVoice(final AccompanyRecord voice) {
        currentVoice = voice;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Returns while anything is playing, which keeps the rebinds triggered by
            // notifyAdapters from restarting playback.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.seekTo(currentVoice.getPosition());
            // Progress above zero means this record was paused part way, so the player still holds
            // its source and can resume without preparing again.
            if (voice.getProgress() > 0) {
                mediaPlayer.start();
                voice.setStatus(2);
                notifyAdapters();
            } else {
                // Reset brings the player back to idle so setDataSource is allowed; status 1 marks
                // the sample as loading until onPrepared moves it to 2.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(voice.getUrl());
                mediaPlayer.prepareAsync();
                voice.setProgress(0);
                voice.setPosition(0);
                voice.setStatus(1);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        voice.setStatus(2);
                        notifyAdapters();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL or an illegal player state, marks the record stopped
            // and shows a network error toast.
            stopVoice(voice, null);
            showToast("请求网络失败");
        }
    }

    /**
     * Pausing happens only while the player is actually playing; the record then becomes status 3
     * and keeps its position for the resume path in playVoice.
     */
    private void pauseVoice(AccompanyRecord voice, ImageView audioIcon) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentVoice = voice;
            mediaPlayer.pause();
            stopAudioAnimation(audioIcon);
            removeProgressCallbacks();
            voice.setStatus(3);
            notifyAdapters();
        }
    }

    /**
     * Stopping an already stopped record returns at once, which keeps repeated stop calls from
     * rebinding every row again.
     */
    private void stopVoice(AccompanyRecord voice, ImageView audioIcon) {
        if (voice.getStatus() == 4) {
            return;
        }
        currentVoice = voice;
        stopAudioAnimation(audioIcon);
        removeProgressCallbacks();
        voice.setStatus(4);
        notifyAdapters();
    }

    /**
     * Rebinds both adapters fully so every row rereads its record's status after a playback
     * change.
     */
    private void notifyAdapters() {
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 每100毫秒刷新一次播放进度，播放结束时停止
     */
    private void startProgressUpdate(final AccompanyRecord voice, final ImageView audioIcon) {
        currentVoice = voice;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A zero duration, before the player knows the length, ends the loop without
                // rescheduling.
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                // Progress is scaled to 0..146 of the duration: 15000ms into a 30000ms sample
                // gives 73.
                float per = (mediaPlayer.getCurrentPosition() * 146f / mediaPlayer.getDuration());
                voice.setProgress(per);
                voice.setPosition(mediaPlayer.getCurrentPosition());
                int dur = mediaPlayer.getDuration() / 1000;
                int cur = mediaPlayer.getCurrentPosition() / 1000;
                // Playback counts as finished when the player has stopped within one whole second
                // of the end: a 12345ms sample gives 12 seconds, and stopping at 11900ms gives 11,
                // a difference of 1.
                if (dur > 0 && cur > 0 && !mediaPlayer.isPlaying() && Math.abs(dur - cur) <= 1) {
                    stopVoice(voice, audioIcon);
                    voice.setProgress(0);
                    voice.setPosition(0);
                    return;
                }
                // Schedules the next tick, keeping one pending tick per loop until stopVoice or
                // pauseVoice clears the handler.
                startProgressUpdate(voice, audioIcon);
            }
        }, 100);
    }

    /**
     * Puts the frame animation on the row's icon and starts it and the progress loop only if it is
     * not already running, so rebinding a playing row does not start a second loop.
     */
    private void startAudioAnimation(AccompanyRecord voice, ImageView audioIcon) {
        audioIcon.setImageResource(R.drawable.anim_chat_audio);
        audioAnimation = (AnimationDrawable) audioIcon.getDrawable();
        if (!audioAnimation.isRunning()) {
            audioAnimation.start();
            startProgressUpdate(voice, audioIcon);
        }
    }

    /**
     * Rewinds the last started animation to its first frame before stopping it, leaving the icon
     * at rest.
     */
    private void stopAudioAnimation(ImageView audioIcon) {
        if (audioAnimation != null) {
            audioAnimation.selectDrawable(0);
            audioAnimation.stop();
        }
    }

    /**
     * Clears every pending callback and message on the handler, which in this class means the
     * progress loop.
     */
    private void removeProgressCallbacks() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the remaining free minutes in the header tip and clears its click action; whole
     * minutes come from integer division, so under 60 seconds hides the tip, and so does a null
     * event.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(CallInfo callInfo) {
        if (headerView == null) {
            return;
        }
        // This tip shares tipLayout and tipText with onEvent(NoticeResponse), so whichever event
        // arrives last decides what the tip shows.
        if (callInfo != null) {
            int remain = callInfo.getFreeSeconds() / 60;
            if (remain > 0) {
                goText.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText("剩余免费连麦时长：" + (remain) + "分钟");
                tipText.setGravity(Gravity.CENTER);
                tipLayout.setOnClickListener(null);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the live bar when followed hosts are streaming; the bar and its tag strip open the
     * event's URL only when it is not empty, and a zero count or null event hides the bar.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final FollowerList followers) {
        if (liveBar == null) {
            return;
        }
        if (followers != null) {
            if (followers.getLiveCount() > 0) {
                liveBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(followers.getUrl())) {
                    liveBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            AppUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_zixun");
                            AppUtils.openUrl(getActivity(), followers.getUrl());
                        }
                    });
                    // 横向滑动超过8像素视为滚动，否则抬起时视为点击
                    liveBarScroll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The touch listener is needed because the scroll view over the tags
                            // takes touches that would otherwise reach the bar's click listener.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownX = event.getX();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!isScrolling) {
                                        AppUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_zixun");
                                        AppUtils.openUrl(getActivity(), followers.getUrl());
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    float currentX = event.getX();
                                    float xDif = Math.abs(currentX - touchDownX);
                                    // isScrolling is updated on every move event, so the finger-up
                                    // check uses the drift measured at the last move.
                                    if (xDif > 8.0f) {
                                        isScrolling = true;
                                    } else {
                                        isScrolling = false;
                                    }
                            }
                            // Returning false leaves the event unconsumed so the scroll view still
                            // scrolls.
                            return false;
                        }
                    });
                }

                liveBarText.setText(followers.getLiveCount() + "人正在直播");
                if (followers.getUsers() != null) {
                    setLiveBarUsers(followers.getUsers());
                }
            } else {
                liveBar.setVisibility(View.GONE);
            }
        } else {
            liveBar.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the missed-chat notice in the header tip with up to three avatars; a tap opens the
     * message center, and a null event or empty avatar list hides the tip.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(NoticeResponse result) {
        if (headerView == null) {
            return;
        }
        if (result != null) {
            if (result.getAvatars().size() > 0) {
                goText.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setGravity(Gravity.LEFT);
                tipText.setText(result.getTip());
                setAvatars(result.getAvatars());
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MessageCenterActivity.class);
                        // Reuses an existing message center at the top of the stack, and the extra
                        // tells it where it was opened from.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("from", "accompanyFragment");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Right edge marker of the live bar, assigned in setupHeader and toggled with liveBarLeft in
     * setLiveBarUsers.
     */
    View liveBarRight;

    /**
     * Shows at most three circular 20dp avatars, each after the first overlapping its neighbour by
     * 10dp; five URLs show three, and a null or empty list hides the row.
     */
    private void setAvatars(ArrayList<String> users) {
        if (users != null && users.size() > 0) {
            avatarLayout.setVisibility(View.VISIBLE);
            avatarLayout.removeAllViews();
            for (int i = 0; i < 3; i++) {
                if (i > users.size() - 1) {
                    break;
                }
                CircleImageView civAvatar = new CircleImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = AppUtils.dipToPx(getActivity(), 20);
                lp.height = AppUtils.dipToPx(getActivity(), 20);
                if (i > 0) {
                    lp.leftMargin = -AppUtils.dipToPx(getActivity(), 10);
                } else {
                    lp.leftMargin = 0;
                }
                Glide.with(getContext()).load(users.get(i)).into(civAvatar);
                civAvatar.setLayoutParams(lp);
                avatarLayout.addView(civAvatar);
            }
        } else {
            avatarLayout.setVisibility(View.GONE);
        }

    }

    private void setLiveBarUsers(List<Map<String, String>> users) {

        // More than three users start-aligns the tags with no right margin and shows both edge
        // markers, since the strip can then scroll; three or fewer align to the end with a 20dp
        // right margin and hide the markers.
        if (users.size() > 3) {
            liveBarTags.setJustifyContent(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) liveBarTags.getLayoutParams();
            liveBarTags.setLayoutParams(lp);
            lp.rightMargin = AppUtils.dipToPx(getContext(), 0);
            liveBarLeft.setVisibility(View.VISIBLE);
            liveBarRight.setVisibility(View.VISIBLE);
        } else {
            liveBarTags.setJustifyContent(1);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) liveBarTags.getLayoutParams();
            lp.rightMargin = AppUtils.dipToPx(getContext(), 20);
            liveBarTags.setLayoutParams(lp);
            liveBarLeft.setVisibility(View.GONE);
            liveBarRight.setVisibility(View.GONE);
        }
        // Old tags are removed so each event rebuilds the strip from its user list.
        liveBarTags.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            View view = View.inflate(getContext(), R.layout.item_live_bar, null);
            CircleImageView icon = view.findViewById(R.id.civ_avart);
            TextView tvFill = view.findViewById(R.id.tv_is_focus);
            // Each tag is 40dp square, with a 5dp gap before every tag after the first.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), 40), AppUtils.dipToPx(getContext(), 40));
            if (i != 0) {
                layoutParams1.leftMargin = AppUtils.dipToPx(getContext(), 5);
            }
            // Each user map needs an "is_follow" key; a value of "1" shows the followed label on
            // that tag.
            if (users.get(i).get("is_follow").equals("1")) {
                tvFill.setVisibility(View.VISIBLE);
            } else {
                tvFill.setVisibility(View.GONE);
            }
            // Avatars are loaded only when a URL is present; otherwise the tag keeps its default
            // image.
            if (!TextUtils.isEmpty(users.get(i).get("avatar"))) {
                Glide.with(getContext()).load(users.get(i).get("avatar")).centerCrop().dontAnimate().into(icon);
            }
            view.setLayoutParams(layoutParams1);
            liveBarTags.addView(view);
        }
    }

}
