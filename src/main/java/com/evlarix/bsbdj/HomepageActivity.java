/*
 * Shows one user's profile page: it fetches the profile through ApiClient, fills a header view
 * that sits at the top of an IRecyclerView, and pages that user's posts (or, for the signed-in
 * user, their posts and replies) below it. onCreate works out userId and referSource from intent
 * extras, an intent JSON payload or a URI query, then initViews inflates and binds the header,
 * sets up the list and starts loadUserProfile. A successful load branches into self or other-user
 * binding, starts the matching list and calls bindProfile, which may also fetch chat details.
 * Cursors, the current tab, the adapters, follow state and the audio player are fields shared
 * across these async callbacks. An EventBus subscription and a broadcast receiver both trigger
 * profile reloads; onDestroy undoes them.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.adapter.AccompanyMarkAdapter;
import com.evlarix.bsbdj.adapter.AnswerAdapter;
import com.evlarix.bsbdj.adapter.GiftAdapter;
import com.evlarix.bsbdj.adapter.PhotoPagerAdapter;
import com.evlarix.bsbdj.adapter.ReplyAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.FavouritePage;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AvatarList;
import com.evlarix.bsbdj.entity.ChatInfo;
import com.evlarix.bsbdj.entity.EventMatcher;
import com.evlarix.bsbdj.entity.LevelInfo;
import com.evlarix.bsbdj.entity.LiveEntity;
import com.evlarix.bsbdj.entity.PostItem;
import com.evlarix.bsbdj.entity.ReplyItem;
import com.evlarix.bsbdj.entity.UserInfo;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.fragement.HomeAudioActionDialog;
import com.evlarix.bsbdj.mvp.FansContributionList.View.FansRewardListActivity;
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem;
import com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;
import com.evlarix.bsbdj.view.FlowLayout;
import com.ufreedom.floatingview.Floating;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class HomepageActivity extends BaseFragmentActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Id of the profile being shown; empty, or equal to the signed-in uid, makes isSelf true.
     * onCreate sets it, and bindProfile may overwrite it with the signed-in uid for the chat
     * lookup.
     */
    String userId = "";
    @BindView(R.id.editInfoBtn)
    TextView editInfoBtn;
    /**
     * Inflated once in initViews and added to the recycler's header container at most once; every
     * header field below is looked up inside this view, so it must exist before any bind method
     * runs.
     */
    View headerView;
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    @BindView(R.id.actionImg)
    ImageView actionImg;
    @BindView(R.id.actionLayout)
    LinearLayout actionLayout;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.ivTitleBG)
    ImageView ivTitleBG;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * Id of the last post fetched, sent as the paging cursor; empty means first page. loadPosts
     * (own posts) and loadMyPosts (other user's posts) share it, and showPostList and
     * showCommentList reset it.
     */
    String postCursor = "";
    /**
     * Page size for loadMyPosts, loadMyReplies and loadMyAnswers; loadPosts passes the same number
     * as a literal.
     */
    private final int pageSize = 5;
    /**
     * Only ever set to true, in loadUserProfile, when the level info lists at least one skill, so
     * once a load marks the user as authenticated it stays so for this activity.
     */
    private boolean hasAuthentication = false;
    private String nickName = "";
    /**
     * Page index for the answers list: reset to 0 when loadMyAnswers starts and incremented after
     * each successful page.
     */
    private int answerPage = 0;
    /**
     * Follower count on display; seeded from the profile in bindUserInfo and moved by one on each
     * successful follow or unfollow, so the label updates without refetching.
     */
    private int followerCount = 0;
    /**
     * True while the evaluation tag list is expanded; each tap on the more layout flips it and
     * rebuilds the tags.
     */
    private boolean markExpanded = false;
    private boolean chatMarkExpanded = false;
    /**
     * Source tag sent with the profile request, gift screen, list screens and opened URLs:
     * "homepage" or "homepageSelf", optionally with a source prefix and underscore in front.
     */
    private String referSource = "homepage";
    private AccompanyMarkAdapter accompanyMarkAdapter;
    private RequestManager requestManager;
    /**
     * Reloads the whole profile when the forum-info update broadcast arrives; registered at the
     * end of onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            loadUserProfile();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_layout);
        // Binding must follow setContentView, or the @BindView fields would find no views.
        ButterKnife.bind(this);
        requestManager = Glide.with(this);
        // Registration errors are swallowed so a bus failure does not stop the page from opening;
        // onDestroy unregisters the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
        userId = getIntent().getStringExtra("uid");
        // isSelf is checked against the uid from the extra here; a missing or empty uid counts as
        // the signed-in user.
        if (isSelf()) {
            referSource = "homepageSelf";
        }
        // When the intent carries a non-empty source extra it is put in front with an underscore,
        // for example a source of "feed" gives "feed_homepage".
        if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
            referSource = getIntent().getStringExtra("") + "_" + referSource;
        }
        JSONObject intentJson = getIntentJson();
        // A JSON payload overrides everything read above: referSource starts again from
        // "homepage", so any prefix from the extra is dropped, and the uid is read again from the
        // JSON.
        if (intentJson != null) {
            referSource = "homepage";
            userId = intentJson.optString("uid");
            if (isSelf()) {
                referSource = "homepageSelf";
            }
            if (!TextUtils.isEmpty(intentJson.optString(""))) {
                referSource = intentJson.optString("") + "_" + referSource;
            } else {
                // Without a source in the JSON, the URI query parameter is used as the prefix
                // instead.
                Uri data = getIntent().getData();
                if (data != null) {
                    if (data.getQueryParameter("") != null) {
                        referSource = data.getQueryParameter("") + "_" + referSource;
                    }
                }
            }
        } else {
            // Without JSON the query prefix is added on top of any prefix from the extra: extra
            // "a" and query "b" give "a_homepage" first, then "b_a_homepage".
            Uri data = getIntent().getData();
            if (data != null) {
                if (data.getQueryParameter("") != null) {
                    referSource = data.getQueryParameter("") + "_" + referSource;
                }
            }
        }
        // initViews starts the async profile load; the Floating helper created next is only used
        // by follow callbacks, which cannot run before the profile is bound.
        initViews();
        floating = new Floating(this);
        HomepageActivity.this.registerReceiver(updateReceiver, new IntentFilter("com.octinn.updateforuminfo"));
    }

    @OnClick(R.id.ivBack)
    public void doFinish() {
        if (isSelf()) {
            setResult(RESULT_OK);
        }
        // The player is stopped, released and nulled here so onDestroy will not touch a released
        // instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioAnimation != null) {
            audioAnimation.stop();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through doFinish so audio stops and the self result is set; returning
        // true stops default handling from finishing a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unfollow entry in the action popup; looked up again each time a popup is built.
     */
    private TextView tvFollow;
    PopupWindow popupWindow;

    /**
     * Builds a new popup on each call with a report entry and, only when the viewer already
     * follows this user, an unfollow entry, then shows it under actionImg.
     */
    public void showActionPopup() {
        View contentView = View.inflate(HomepageActivity.this, R.layout.pop_homepage_action_more, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部不可消失
        popupWindow.setOutsideTouchable(false);
        // Focus on the popup and its content lets the key listener below receive the back key and
        // dismiss the popup.
        popupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setFocusable(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false leaves the key event unconsumed after dismissing.
                return false;
            }
        });
        // A non-null background drawable is what lets PopupWindow react to back and outside
        // touches on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showReportDialog();
                popupWindow.dismiss();
            }
        });
        tvFollow = contentView.findViewById(R.id.follow);
        // focused comes from the profile in bindOthersProfile and is updated by the follow and
        // unfollow callbacks.
        if (focused) {
            //      取消关注
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The follow button and the popup row are switched right away, without waiting
                    // for the server's answer to unfollow.
                    unfollow();
                    btnFocusTo.setVisibility(View.VISIBLE);
                    tvFollow.setVisibility(View.GONE);
                    popupWindow.dismiss();
                }
            });
        } else {
            tvFollow.setVisibility(View.GONE);
        }
        //显示PopupWindow
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //适配7.0的pop窗口
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                actionImg.getLocationOnScreen(location);
                popupWindow.showAtLocation(actionImg, Gravity.NO_GRAVITY, location[0], location[1] + actionImg.getHeight());
                // The VdsAgent call mirrors the show call with the same arguments.
                VdsAgent.showAtLocation(popupWindow, actionImg, Gravity.NO_GRAVITY, location[0], location[1] + actionImg.getHeight());
            } else {
                popupWindow.showAsDropDown(actionImg, 0, 0);
                VdsAgent.showAsDropDown(popupWindow, actionImg, 0, 0);
            }
        }
    }

    Floating floating;

    /**
     * Floats a short label next to the given view: "+1" moves by minus the view's measured height
     * and any other text by plus that height, so with a 40 px view "+1" gets offset -40 and "-1"
     * gets 40.
     */
    private void showFloatingText(String s, View view) {
        TextView textView = new TextView(this);
        textView.setText(s);
        int term;
        if (s.equals("+1")) {
            term = -view.getMeasuredHeight();
        } else {
            term = view.getMeasuredHeight();
        }
        // Text starting with "+" is red, everything else grey.
        textView.setTextColor(getResources().getColor(s.startsWith("+") ? R.color.red : R.color.grey_main));
        com.ufreedom.floatingview.FloatingElement floatItem = new com.ufreedom.floatingview.FloatingBuilder()
                .anchorView(view)
                .targetView(textView)
                .offsetY(term)
                .floatingTransition(new com.ufreedom.floatingview.transition.TranslateFloatingTransition())
                .build();
        // Relies on floating, which onCreate creates after initViews.
        floating.startFloating(floatItem);

    }


    /**
     * Order matters: the header must be inflated before bindHeaderViews finds views in it, and the
     * list must have its layout manager before refreshProfile's callback sets adapters.
     */
    private void initViews() {
        setTitle("");
        // Inflated without a parent; showPostList or showCommentList later adds it as the list
        // header.
        headerView = getLayoutInflater().inflate(R.layout.homepage_header_new, null);
        bindHeaderViews();
        initRecyclerView();
        refreshProfile();
    }

    /**
     * Vertical list where pull-to-refresh is off and only load-more is active; onLoadMore picks
     * which list to page.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView favouriteRefreshHeaderView = new FavouriteRefreshHeaderView(this);
        // Width -1 is MATCH_PARENT; the refresh header is 80 dp tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, AppUtils.dip2px(this, 80));
        favouriteRefreshHeaderView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(favouriteRefreshHeaderView);
        //设置是否可下拉刷新
        recyclerView.setRefreshEnabled(false);
        //设置是否可加载更多
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Without an item animator, swapped adapters and appended pages show with no item
        // animations.
        recyclerView.setItemAnimator(null);
    }

    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvInfo;
    private TextView tvSignature;
    private TextView tvFollowCount;
    private TextView tvFollowerCount;
    private ImageView ivVerified;


    private LinearLayout llAuthentication;
    private TextView tvAuthentication;
    private View skillGrade;
    private TextView tvGradeTarot;
    private TextView tvTarotExp;
    private TextView tvDiceGrade;
    private TextView tvDiceExp;
    private View layoutGradeTarot;
    private View gradeLine;
    private View layoutGradeDice;

    private TextView tvComplain;
    private View llMark;
    private FlowLayout flEvaluate;
    private ImageView ivMarkMore;
    private TextView tvMarkMore;
    private LinearLayout markMoreLayout;
    private FlowLayout flTarotGrade;
    private FlowLayout flDiceGrade;

    private LinearLayout collectLayout;
    private TextView tvHintTitle;
    private LinearLayout tabLayout;
    private TextView tvEmpty;
    private LinearLayout emptyLayout;
    private TextView tvYears;
    private RelativeLayout llCall;
    private ImageView ivCall;
    private TextView tvCallMill;
    private ViewPager vpHead;
    private TextView tvNumCurrent;
    private TextView tvNumTotal;
    private LinearLayout llNum;
    private RelativeLayout bannerLayout;

    private TextView tvLiveGift;
    private TextView tvRankTitle;
    private TextView tvRankNum;
    private RelativeLayout llRank;
    private RelativeLayout rlRankAvatar;
    private CircleImageView avatarFore;
    private ImageView ivReward;

    /**
     * Looks up every header view once; views used only by the chat sections are looked up later
     * when their data arrives.
     */
    private void bindHeaderViews() {
        ivAvatar = headerView.findViewById(R.id.avatar);
        tvNickName = headerView.findViewById(R.id.tvNickName);
        ivVerified = headerView.findViewById(R.id.iv_v);
        tvInfo = headerView.findViewById(R.id.info);
        tvSignature = headerView.findViewById(R.id.tvSignature);
        tvFollowCount = headerView.findViewById(R.id.followCnt);
        tvEmpty = headerView.findViewById(R.id.tv_empty);
        llAuthentication = headerView.findViewById(R.id.ll_authentication);
        tvAuthentication = headerView.findViewById(R.id.tv_authentication);
        skillGrade = headerView.findViewById(R.id.skill_grade);
        tvGradeTarot = headerView.findViewById(R.id.tv_grade_tarot);
        tvTarotExp = headerView.findViewById(R.id.tv_tarot_exp);
        tvDiceGrade = headerView.findViewById(R.id.tv_grade_dice);
        tvDiceExp = headerView.findViewById(R.id.tv_dice_exp);
        layoutGradeTarot = headerView.findViewById(R.id.rl_grade_tarot);
        gradeLine = headerView.findViewById(R.id.grade_line);
        layoutGradeDice = headerView.findViewById(R.id.rl_grade_dice);
        tvComplain = headerView.findViewById(R.id.tv_complain);
        llMark = headerView.findViewById(R.id.ll_mark);
        flEvaluate = headerView.findViewById(R.id.fl_evalute);
        collectLayout = headerView.findViewById(R.id.collectLayout);
        tvHintTitle = headerView.findViewById(R.id.hintTitle);
        tabLayout = headerView.findViewById(R.id.tabLayout);
        emptyLayout = headerView.findViewById(R.id.emptyLayout);
        btnFocusTo = headerView.findViewById(R.id.btn_focus_to);
        tvYears = headerView.findViewById(R.id.tv_years);
        llCall = headerView.findViewById(R.id.ll_call);
        tvCallMill = headerView.findViewById(R.id.tv_call_mill);
        ivCall = headerView.findViewById(R.id.iv_call);
        vpHead = headerView.findViewById(R.id.vp_head);
        llNum = headerView.findViewById(R.id.ll_num);
        tvNumCurrent = headerView.findViewById(R.id.tv_num_current);
        tvNumTotal = headerView.findViewById(R.id.tv_num_total);
        tvMarkMore = headerView.findViewById(R.id.tv_mark_more);
        ivMarkMore = headerView.findViewById(R.id.iv_mark_more);
        bannerLayout = headerView.findViewById(R.id.bannerLayout);
        markMoreLayout = headerView.findViewById(R.id.markMoreLayout);
        flTarotGrade = headerView.findViewById(R.id.rl_tarot_grade);
        flDiceGrade = headerView.findViewById(R.id.rl_dice_grade);
        avatarFore = headerView.findViewById(R.id.avatar_fore);

        tvLiveGift = headerView.findViewById(R.id.tv_live_gift);
        llRank = headerView.findViewById(R.id.ll_rank);
        ivReward = headerView.findViewById(R.id.iv_reward);
        tvRankTitle = headerView.findViewById(R.id.tv_rank_title);
        tvRankNum = headerView.findViewById(R.id.tv_rank_num);
        rlRankAvatar = headerView.findViewById(R.id.rl_rank_avatar);

        // The banner is made as tall as the screen is wide, which makes the photo pager square;
        // the cast requires bannerLayout to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        layoutParams.height = AppUtils.getScreenWidth(HomepageActivity.this);
        bannerLayout.setLayoutParams(layoutParams);
    }

    private void refreshProfile() {
        loadUserProfile();
    }

    //是否是自己
    private boolean isSelf() {
        // Compares as strings: a signed-in uid of 123 becomes "123" and matches a userId of "123".
        String selfId = MyApplication.getInstance().getUserInfo().getUid() + "";
        return StringUtils.isEmpty(userId)
                || userId.equals(selfId);
    }

    private void showPostList() {
        // The header is added only when the header container is empty, so repeated profile loads
        // do not stack copies.
        if (recyclerView.getHeaderContainer().getChildCount() == 0) {
            recyclerView.addHeaderView(headerView);
        }
        // Resetting the cursor makes loadPosts request the first page of the user's own posts.
        postCursor = "";
        loadPosts();
    }

    private void showCommentList() {
        if (recyclerView.getHeaderContainer().getChildCount() == 0) {
            recyclerView.addHeaderView(headerView);
        }
        // Same as showPostList, but pages another user's posts through loadMyPosts.
        postCursor = "";
        loadMyPosts();
    }


    /**
     * Bus events: "updatepost" reloads the profile, which also restarts the list; a post-count
     * event adjusts counters on the answers adapter, and any error while doing so is ignored.
     */
    @Subscribe
    public void onEvent(ApiResponse response) {
        if (EventMatcher.matches(response, "updatepost")) {
            refreshProfile();
        } else if (EventMatcher.matches(response, "POST_COUNT_UPDATE")) {
            try {
                updatePostCount(response.getJson());
            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Only the answers adapter is touched, and only when loadMyAnswers has created it. A "method"
     * of "add" increments, any other value or a missing one decrements; "type" falls back to
     * PostItem.TYPE_DEFAULT.
     */
    public void updatePostCount(JSONObject jsonObject) {
        if (jsonObject == null || answerAdapter == null) {
            return;
        }

        if ("add".equals(jsonObject.optString("method"))) {
            answerAdapter.increaseCount(jsonObject.optInt("type", PostItem.TYPE_DEFAULT), jsonObject.optString("postId"));
        } else {
            answerAdapter.decreaseCount(jsonObject.optInt("type", PostItem.TYPE_DEFAULT), jsonObject.optString("postId"));
        }
    }

    /**
     * Next page for whatever list is showing: on the user's own page tab 0 pages own posts and tab
     * 1 pages replies; on another user's page it always pages that user's posts. Each loader keeps
     * its own cursor.
     */
    @Override
    public void onLoadMore() {
        if (isSelf()) {
            if (currentTab == 0) {
                loadPosts();
            } else {
                loadMyReplies();
            }
        } else {
            loadMyPosts();
        }
    }

    @Override
    public void onRefresh() {
        //不需要下拉刷新
    }

    /**
     * Cursor for the reply list; "0" means nothing has been loaded, after that it holds the last
     * reply id.
     */
    String replyCursor = "0";

    @OnClick(R.id.editInfoBtn)
    public void gotoEdit() {
        startActivity(new Intent(HomepageActivity.this, ForumEditorActivity.class));
    }

    /**
     * Fetches the profile with a progress dialog. On success, self or other-user binding runs
     * first and starts the matching list, then bindProfile fills the shared parts. Results that
     * arrive after finishing, or that are null, are dropped.
     */
    private void loadUserProfile() {
        ApiClient.fetchProfile(userId, referSource, new ResultCallback2<UserProfile2>() {
            @Override
            public void onSuccess(int code, final UserProfile2 profile) {
                dismissProgressDialog();
                if (isFinishing() || profile == null) {
                    return;
                }
                //判断是否认证
                if (profile.getLevelInfo() != null && profile.getLevelInfo().getSkills().size() > 0) {
                    hasAuthentication = true;
                }
                nickName = profile.getName();
                if (isSelf()) {
                    bindSelfProfile(profile);
                    showPostList();
                } else {
                    bindOthersProfile(profile);
                    showCommentList();
                }
                bindProfile(profile);
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }


    /**
     * Fills the parts of the header common to both modes. The authentication block appears only
     * when hasAuthentication is set and level info exists; the verified badge depends on the
     * locally stored set of verified uids.
     */
    private void bindProfile(final UserProfile2 profile) {
        if (hasAuthentication) {
            if (profile.getLevelInfo() != null) {
                llAuthentication.setVisibility(View.VISIBLE);
                tvAuthentication.setText(profile.getLevelInfo().getTitle());
                bindSkillGrades(profile);
                bindTags(profile);
                if (userId != null
                        && UserPrefs.getVerifiedUids().contains(userId)) {
                    ivVerified.setVisibility(View.VISIBLE);
                } else {
                    ivVerified.setVisibility(View.GONE);
                }
            }
        } else {
            llAuthentication.setVisibility(View.GONE);
        }
        bindUserInfo(profile);
        bindPhotos(profile);
        // On the user's own page userId may be empty, so it is replaced with the signed-in uid
        // before the chat lookup; isSelf stays true because the two ids now match.
        if (profile.getServices().contains("chat")) {
            if (isSelf()) {
                userId = MyApplication.getInstance().getUserInfo().getUid() + "";
            }
            loadChatInfo(userId);
        }

        // This runs after bindSelfProfile or bindOthersProfile, so this duration check has the
        // final say over llCall's visibility, while the click listener set there stays in place.
        if (profile.getAudio() != null && profile.getAudio().getDuration() > 0) {
            llCall.setVisibility(View.VISIBLE);
            tvCallMill.setText(profile.getAudio().getDuration() + "");
        } else {
            llCall.setVisibility(View.GONE);
        }
        // The scroll listener is added on each profile load.
        setupScrollListener();
        // Re-applies tab styling for the current tab; for another user this also hides the reply
        // tab and shows the nickname.
        selectTab(currentTab, tabLayout);
        // Only one or two actions are laid out: one fills the right button only, two fill left
        // then right. Each listener reads the action list when clicked.
        if (profile.getActions() != null && profile.getActions().size() > 0) {
            int actionSize = profile.getActions().size();
            actionLayout.setVisibility(View.VISIBLE);
            View.OnClickListener actionOne = v -> {
                VdsAgent.lambdaOnClick(v);
                openUrl(profile.getActions().get(0).getUrl());
            };
            View.OnClickListener actionTwo = v -> {
                VdsAgent.lambdaOnClick(v);
                openUrl(profile.getActions().get(1).getUrl());
            };
            if (actionSize == 1) {
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(profile.getActions().get(0).getTitle());
                tvRight.setOnClickListener(actionOne);
            } else if (actionSize == 2) {
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setText(profile.getActions().get(0).getTitle());
                tvRight.setText(profile.getActions().get(1).getTitle());

                tvLeft.setOnClickListener(actionOne);
                tvRight.setOnClickListener(actionTwo);
            }
        } else {
            actionLayout.setVisibility(View.GONE);
        }
        if (profile.getRankInfo() != null) {
            llRank.setVisibility(View.VISIBLE);
            // The rank count goes through ChineseConverter before display, and tvLiveGift's
            // listener here replaces any set by bindOthersProfile.
            tvRankNum.setText(ChineseConverter.convert(profile.getRankInfo().getCount() + ""));
            tvLiveGift.setOnClickListener(v -> onGiftButtonClick(v));
            bindRankAvatars(profile.getRankInfo());
        }
    }

    /**
     * Empty URLs are ignored; others open with the refer source appended as a parameter.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUtils.openUrl(HomepageActivity.this, AppUtils.appendReferParam(url, referSource));
    }

    /**
     * Opens the gift sheet for this user. While in a live room the stored room is reused, but a
     * missing room or one with anchor id 0 is replaced by a new room whose anchor is userId.
     * Request code 3 is handled in onActivityResult.
     */
    private void onGiftButtonClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent giftIntent = new Intent(HomepageActivity.this, LiveGiftBottomActivity.class);
        giftIntent.putExtra("", referSource);
        LiveEntity liveRoom = new LiveEntity();
        if (MyApplication.inLiveRoom) {
            liveRoom = UserPrefs.getLiveEntity();
        }
        if (liveRoom == null || liveRoom.getAnchorId() == 0) {
            liveRoom = new LiveEntity();
            // Integer.parseInt throws NumberFormatException if userId is not numeric.
            liveRoom.setAnchorId(Integer.parseInt(userId));
        }
        giftIntent.putExtra("liveEntity", liveRoom);
        startActivityForResult(giftIntent, 3);
    }

    /**
     * Separate Glide manager for rank avatars, shut down in onDestroy.
     */
    private RequestManager rankRequestManager;

    /**
     * Draws at most four overlapping rank avatars: each is 35 dp square and shifted 25 dp times
     * its index, so neighbours overlap by 10 dp and the fourth starts at 75 dp.
     */
    private void bindRankAvatars(AvatarList avatarList) {
        if (avatarList.getAvatars() == null || isFinishing()) {
            return;
        }
        CircleImageView circleImageView;
        rankRequestManager = Glide.with(HomepageActivity.this);
        for (int i = 0; i < avatarList.getAvatars().size(); i++) {
            if (i == 4) {
                break;
            }
            circleImageView = new CircleImageView(HomepageActivity.this);
            // The view is added first because its RelativeLayout params are only created when the
            // parent takes it; before that getLayoutParams would be null.
            rlRankAvatar.addView(circleImageView);
            circleImageView.setBackground(ContextCompat.getDrawable(HomepageActivity.this, R.drawable.default_avator));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();
            params.width = AppUtils.dip2px(HomepageActivity.this, 35);
            params.height = AppUtils.dip2px(HomepageActivity.this, 35);
            params.leftMargin = AppUtils.dip2px(HomepageActivity.this, 25) * i;
            rankRequestManager.load(avatarList.getAvatars().get(i)).dontAnimate().centerCrop().into(circleImageView);
        }
        llRank.setOnClickListener(v -> openFansReward(v));
    }

    /**
     * Opens the fan contribution list, falling back to the signed-in uid when userId is empty.
     */
    private void openFansReward(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(HomepageActivity.this, FansRewardListActivity.class);
        String uid = userId;
        if (TextUtils.isEmpty(uid)) {
            uid = MyApplication.getInstance().getUserInfo().getUid() + "";
        }
        intent.putExtra("uid", uid);
        startActivity(intent);
    }


    /**
     * Other-user mode: hides self-only entries, shows the follow button and the more icon, and
     * records whether the viewer already follows this user before any popup needs it.
     */
    private void bindOthersProfile(final UserProfile2 profile) {
        tvComplain.setVisibility(View.GONE);
        collectLayout.setVisibility(View.GONE);
        if (profile.getGender() == 1) {
            tvHintTitle.setText("");
        } else {
            tvHintTitle.setText("");
        }
        tvHintTitle.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        editInfoBtn.setVisibility(View.GONE);
        btnFocusTo.setVisibility(View.VISIBLE);
        actionImg.setVisibility(View.VISIBLE);
        focused = profile.isFollowed();
        actionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showActionPopup();
            }
        });
        bindFocusButton(profile);
        tvEmpty.setText("\u6682\u65e0\u53d1\u5e16\u8bb0\u5f55");
        bindAudioPlay(profile);
        // The gift entry shows only when the user offers at least one service.
        if (profile.getServices().size() > 0) {
            tvLiveGift.setVisibility(View.VISIBLE);
            tvLiveGift.setOnClickListener(v -> onGiftEntryClick(v));
        } else {
            tvLiveGift.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same gift intent as onGiftButtonClick, with request code 3.
     */
    private void onGiftEntryClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent giftIntent = new Intent(HomepageActivity.this, LiveGiftBottomActivity.class);
        giftIntent.putExtra("", referSource);
        LiveEntity liveRoom = new LiveEntity();
        if (MyApplication.inLiveRoom) {
            liveRoom = UserPrefs.getLiveEntity();
        }
        if (liveRoom == null || liveRoom.getAnchorId() == 0) {
            liveRoom = new LiveEntity();
            liveRoom.setAnchorId(Integer.parseInt(userId));
        }
        giftIntent.putExtra("liveEntity", liveRoom);
        startActivityForResult(giftIntent, 3);
    }

    /**
     * Self mode: the edit entry is shown, follow and more are hidden, and the complaint entry is
     * shown only to authenticated users.
     */
    private void bindSelfProfile(UserProfile2 profile) {
        btnFocusTo.setVisibility(View.GONE);
        editInfoBtn.setVisibility(View.VISIBLE);
        actionImg.setVisibility(View.GONE);
        bindTabs(profile);
        if (hasAuthentication) {
            tvComplain.setVisibility(View.VISIBLE);
            tvComplain.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    HomepageActivity.this.startActivity(new Intent(HomepageActivity.this, MyComplainActivity.class));
                }
            });
        } else {
            tvComplain.setVisibility(View.GONE);
        }
        tvEmpty.setText("\u6682\u65e0\u53d1\u5e16\u8bb0\u5f55");
        bindTabs(profile);
        bindAudioAction(profile);
    }

    /**
     * Running total of vertical scroll distance seen by the scroll listener, used as the page's
     * scroll position.
     */
    private int scrollOffset;

    /**
     * Fades the title bar as the list scrolls: at offset 0 a gradient is shown; below 260 dp the
     * white background's alpha is offset over header height, so 390 px of 780 px gives 0.5; past
     * that the bar is opaque white with dark-tinted icons.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                int headerHeight = AppUtils.dip2px(HomepageActivity.this, 260);
                if (scrollOffset == 0) {
                    ivTitleBG.setAlpha(1);
                    ivTitleBG.setBackgroundResource(R.drawable.shape_black_gradual);
                } else if (scrollOffset < headerHeight) {
                    ivTitleBG.setAlpha(new Float(scrollOffset).floatValue() / new Float(headerHeight).floatValue());
                    ivTitleBG.setBackgroundColor(getResources().getColor(R.color.white));
                    ivBack.setImageResource(R.drawable.icon_back_white);
                    if (actionImg != null) {
                        actionImg.setImageResource(R.drawable.icon_numerology_more);
                    }
                    if (editInfoBtn != null) {
                        editInfoBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    ivTitleBG.setAlpha(1);
                    ivTitleBG.setBackgroundColor(getResources().getColor(R.color.white));
                    ivBack.setImageBitmap(ThemeUtils.tintBitmap(HomepageActivity.this, R.drawable.icon_back_white, getResources().getColor(R.color.dark_light)));
                    if (actionImg != null) {
                        actionImg.setImageBitmap(ThemeUtils.tintBitmap(HomepageActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.dark_light)));
                    }
                    if (editInfoBtn != null) {
                        editInfoBtn.setTextColor(getResources().getColor(R.color.dark_light));
                    }
                }
            }
        });
    }


    /**
     * For the user's own audio: a status of 1 shows the audio row and avatar overlay, and tapping
     * opens a dialog that is told whether audio is playing and calls playAudio when the user picks
     * its action.
     */
    private void bindAudioAction(final UserProfile2 profile) {
        if (profile.getAudioStatus() == 1) {
            llCall.setVisibility(View.VISIBLE);
            llCall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    HomeAudioActionDialog.newInstance(mediaPlayer == null ? false : mediaPlayer.isPlaying(), new HomeAudioActionDialog.ActionListener() {
                        @Override
                        public void onAction() {
                            playAudio(profile);
                        }
                    }).showDialog(getSupportFragmentManager());
                }
            });
            avatarFore.setVisibility(View.VISIBLE);
        } else {
            llCall.setVisibility(View.GONE);
            avatarFore.setVisibility(View.GONE);
        }
    }

    /**
     * For another user's audio: needs status 1 and audio data; tapping toggles playback straight
     * away, without a dialog.
     */
    private void bindAudioPlay(final UserProfile2 profile) {
        if (profile.getAudioStatus() == 1 && profile.getAudio() != null) {
            llCall.setVisibility(View.VISIBLE);
            avatarFore.setVisibility(View.VISIBLE);
            llCall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    playAudio(profile);
                }
            });
        } else {
            llCall.setVisibility(View.GONE);
            avatarFore.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily in playAudio and reused for every tap; released in doFinish and onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private AnimationDrawable audioAnimation;

    /**
     * Toggles playback. While playing it pauses and stores the position in the profile's audio;
     * when paused with a stored position it seeks there and resumes; otherwise it resets, loads
     * the URL and starts once async preparation ends. Each tap also reports the listen.
     */
    private void playAudio(UserProfile2 profile) {
        if (profile.getAudio() == null) {
            Toast toast = Toast.makeText(HomepageActivity.this, "\u5f53\u524d\u8bed\u97f3\u4e3a\u7a7a", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        markProfileViewed();
        // The listeners are attached only once, when the player is created; both stop the
        // animation and rewind it to its first frame.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Toast toast = Toast.makeText(HomepageActivity.this, "what:" + what + "|extra:" + extra, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                    // Returning false from onError makes MediaPlayer call the completion listener
                    // as well.
                    return false;
                }
            });
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Saving the position is what makes the next tap resume rather than restart.
                profile.getAudio().setPosition(mediaPlayer.getCurrentPosition());
                audioAnimation.stop();
                audioAnimation.selectDrawable(0);
            } else {
                if (profile.getAudio().getPosition() > 0) {
                    mediaPlayer.seekTo(profile.getAudio().getPosition());
                    mediaPlayer.start();
                } else {
                    // reset returns the player to idle, which setDataSource requires.
                    mediaPlayer.reset();
                    if (TextUtils.isEmpty(profile.getAudio().getUrl())) {
                        Toast toast = Toast.makeText(HomepageActivity.this, "", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    mediaPlayer.setDataSource(profile.getAudio().getUrl());
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                }
                // The cast requires this drawable to be an animation list; the animation starts
                // for both resume and fresh start.
                ivCall.setImageResource(R.drawable.anim_chat_play_audio);
                audioAnimation = (AnimationDrawable) ivCall.getDrawable();
                audioAnimation.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (audioAnimation != null) {
                audioAnimation.stop();
                audioAnimation.selectDrawable(0);
            }
        }
    }

    /**
     * Reports a listen only for another user with a non-empty id; every callback is empty, so the
     * result is ignored.
     */
    private void markProfileViewed() {
        String uid = userId;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (userId.equals(MyApplication.getInstance().getUserInfo().getUid() + "")) {
            return;
        }
        ApiClient.requestListenAudio(uid, new ResultCallback2<ApiResponse>() {

            @Override
            public void onSuccess(int requestCode, ApiResponse listenAudioResponse) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Fills the chat percent block from the header: the more link only when its title is
     * non-empty, the list only when items exist, and the percent text with a leading space.
     */
    private void bindChatPercent(final ChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }
        RelativeLayout llChatPercent = headerView.findViewById(R.id.ll_chat_percent);
        TextView tvPercentHint = headerView.findViewById(R.id.tv_percent_hint);
        TextView tvPercent = headerView.findViewById(R.id.tv_percent);
        IRecyclerView rcvPercent = headerView.findViewById(R.id.rcv_percent);
        TextView tvPercentMore = headerView.findViewById(R.id.tv_percent_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcvPercent.setLayoutManager(linearLayoutManager);
        rcvPercent.setLoadMoreEnabled(false);
        rcvPercent.setRefreshEnabled(false);
        if (chatInfo.getPercentInfo() != null && chatInfo.getPercentInfo().getMore() != null && !TextUtils.isEmpty(chatInfo.getPercentInfo().getMore().getTitle())) {
            tvPercentMore.setVisibility(View.VISIBLE);
            tvPercentMore.setText(chatInfo.getPercentInfo().getMore().getTitle());
            tvPercentMore.setOnClickListener(v -> onChatPercentMore(chatInfo, v));
        } else {
            tvPercentMore.setVisibility(android.view.View.GONE);
        }
        if (chatInfo.getPercentInfo() != null && chatInfo.getPercentInfo().getItems() != null) {
            llChatPercent.setVisibility(View.VISIBLE);
            // Kept in a field so onActivityResult can forward results to this adapter.
            accompanyMarkAdapter = new AccompanyMarkAdapter(HomepageActivity.this, chatInfo.getPercentInfo().getItems());
            rcvPercent.setIAdapter(accompanyMarkAdapter);
        }
        if (chatInfo.getPercentInfo() != null && !TextUtils.isEmpty(chatInfo.getPercentInfo().getPercent())) {
            tvPercent.setText(" " + chatInfo.getPercentInfo().getPercent());
        }
    }

    private void onChatPercentMore(ChatInfo chatInfo, View v) {
        VdsAgent.lambdaOnClick(v);
        AppUtils.openUrlWithRefer(HomepageActivity.this, chatInfo.getPercentInfo().getMore().getUrl(), referSource);
    }

    /**
     * The parameter shadows the userId field. A reply with no tags returns early, so the percent
     * and gift sections are then left unbound as well.
     */
    private void loadChatInfo(String userId) {
        ApiClient.fetchChatProfile(userId, new ResultCallback2<ChatInfo>() {
            @Override
            public void onSuccess(int code, ChatInfo chatInfo) {
                if (isFinishing()) {
                    return;
                }
                if (chatInfo == null || chatInfo.getTags() == null || chatInfo.getTags().size() <= 0) {
                    return;
                }
                bindChatMarks(chatInfo);
                bindChatPercent(chatInfo);
                bindChatGift(chatInfo);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    private RelativeLayout llChatGift;
    private TextView tvGiftHint;
    private IRecyclerView rcvGift;
    private TextView tvGiftMore;

    /**
     * Shows the chat gift block only when gift items exist and the header has been inflated; the
     * more link needs a non-empty title.
     */
    private void bindChatGift(final ChatInfo chatInfo) {
        if (chatInfo.getGiftInfo() == null || chatInfo.getGiftInfo().getItems() == null || chatInfo.getGiftInfo().getItems().size() == 0) {
            return;
        }
        if (headerView == null) {
            return;
        }
        llChatGift = headerView.findViewById(R.id.ll_chat_gift);
        llChatGift.setVisibility(View.VISIBLE);
        tvGiftHint = headerView.findViewById(R.id.tv_gift_hint);
        rcvGift = headerView.findViewById(R.id.rcv_gift);
        tvGiftMore = headerView.findViewById(R.id.tv_gift_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcvGift.setLayoutManager(linearLayoutManager);
        rcvGift.setLoadMoreEnabled(false);
        rcvGift.setRefreshEnabled(false);
        if (chatInfo.getGiftInfo() != null && chatInfo.getGiftInfo().getMore() != null && !TextUtils.isEmpty(chatInfo.getGiftInfo().getMore().getTitle())) {
            tvGiftMore.setVisibility(View.VISIBLE);
            tvGiftMore.setText(chatInfo.getGiftInfo().getMore().getTitle());
            tvGiftMore.setOnClickListener(v -> onChatGiftMore(chatInfo, v));
        } else {
            tvGiftMore.setVisibility(android.view.View.GONE);
        }
        if (chatInfo.getGiftInfo() != null && chatInfo.getGiftInfo().getItems() != null) {
            GiftAdapter giftAdapter = new GiftAdapter(HomepageActivity.this, chatInfo.getGiftInfo().getItems());
            rcvGift.setIAdapter(giftAdapter);
        }
    }

    private void onChatGiftMore(ChatInfo chatInfo, View v) {
        VdsAgent.lambdaOnClick(v);
        AppUtils.openUrlWithRefer(HomepageActivity.this, chatInfo.getGiftInfo().getMore().getUrl(), referSource);
    }

    /**
     * The pager shows the avatar first and then the photos, so the total is photos plus one: three
     * photos give "/4". The counter is hidden when the photo count is 0.
     */
    private void bindPhotos(final UserProfile2 profile) {
        if (profile.getPhotoCount() == 0) {
            tvNumTotal.setVisibility(View.GONE);
            tvNumCurrent.setVisibility(View.GONE);
        } else {
            tvNumTotal.setVisibility(View.VISIBLE);
            tvNumCurrent.setVisibility(View.VISIBLE);
            if (profile.getPhotos() != null) {
                tvNumTotal.setText("/" + (profile.getPhotos().size() + 1));
            }
        }
        List<String> photos = new ArrayList<>();
        photos.add(profile.getAvatar());
        if (profile.getPhotos() != null) {
            photos.addAll(profile.getPhotos());
        }
        PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(HomepageActivity.this, photos);
        vpHead.setAdapter(photoAdapter);
        vpHead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and the counter starts at 1.
                tvNumCurrent.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Whether the viewer follows this user; decides if the popup offers unfollow.
     */
    private boolean focused;
    private Button btnFocusTo;

    /**
     * The follow button is shown only when not followed. On tap, its current label picks the
     * action: the follow label calls focusTo and the unfollow label calls unfollow; focusTo's
     * success switches the label.
     */
    private void bindFocusButton(final UserProfile2 profile) {
        if (profile.isFollowed()) {
            btnFocusTo.setVisibility(View.GONE);
        } else {
            btnFocusTo.setVisibility(View.VISIBLE);
            btnFocusTo.setText(getResources().getString(R.string.forum_homepage_bottom_focusto));
        }
        btnFocusTo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (btnFocusTo.getText().equals(getResources().getString(R.string.forum_homepage_bottom_focusto))) {
                    focusTo(btnFocusTo);
                } else if (btnFocusTo.getText().equals(getResources().getString(R.string.forum_homepage_bottom_unfocusto))) {
                    unfollow();
                }
            }
        });
    }


    /**
     * Self mode tabs. The post tab puts the existing post adapter back and loads with the current
     * cursor, which appends the next page; the reply tab puts the reply adapter back, or loads the
     * first page if none exists yet.
     */
    private void bindTabs(final UserProfile2 profile) {
        tvHintTitle.setVisibility(View.GONE);
        tabLayout.findViewById(R.id.tabMyPostLayout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        tvEmpty.setText("\u6682\u65e0\u53d1\u5e16\u8bb0\u5f55");
                        selectTab(0, tabLayout);
                        if (postAdapter != null) {
                            recyclerView.setIAdapter(postAdapter);
                        }
                        loadPosts();
                    }
                });
        tabLayout.findViewById(R.id.tabMyReplyLayout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        tvEmpty.setText("\u6682\u65e0\u56de\u590d\u8bb0\u5f55");
                        selectTab(1, tabLayout);
                        if (replyAdapter != null) {
                            recyclerView.setIAdapter(replyAdapter);
                        } else {
                            loadMyReplies();
                        }

                    }
                });
    }

    /**
     * For each skill, stores a one-entry type-to-name map in tagMaps and the type in tagKeys, then
     * fills a grade section picked by its type.
     */
    private void bindSkillGrades(final UserProfile2 profile) {
        List<LevelInfo.CertificationItem> data = profile.getLevelInfo().getSkills();
        tagMaps = new ArrayList<>();
        tagKeys = new String[data.size()];
        skillGrade.setVisibility(View.VISIBLE);
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put(data.get(i).getType(), data.get(i).getName());
            tagKeys[i] = data.get(i).getType();
            tagMaps.add(keyValues);
            String type = data.get(i).getType();
            // 按技能类型选择显示的等级区域
            int gradeIndex = -1;
            // Each type is matched by its hash code first and then by equals; gradeIndex stays -1
            // and no section is filled when nothing matches.
            int hashCode = type.hashCode();
            if (hashCode == 733571 && type.equals("")) {
                gradeIndex = 0;
            } else if (hashCode == 733617 && type.equals("")) {
                gradeIndex = 1;
            } else if (hashCode == 1058590 && type.equals("")) {
                gradeIndex = 2;
            } else if (hashCode == 1250976 && type.equals("")) {
                gradeIndex = 3;
            }
            // Indexes 0 and 1 fill the tarot section and skip null values; 2 and 3 fill the dice
            // section and show the divider. When several skills map to one section, the last one
            // wins.
            switch (gradeIndex) {
                case 0:
                case 1:
                    layoutGradeTarot.setVisibility(View.VISIBLE);
                    if (data.get(i).getGrade() != null) {
                        tvGradeTarot.setText(data.get(i).getGrade());
                    }
                    if (data.get(i).getExp() != null) {
                        tvTarotExp.setText(data.get(i).getExp());
                    }
                    break;
                case 2:
                    layoutGradeDice.setVisibility(View.VISIBLE);
                    gradeLine.setVisibility(View.VISIBLE);
                    tvDiceGrade.setText(data.get(i).getGrade());
                    tvDiceExp.setText(data.get(i).getExp());
                    break;
                case 3:
                    layoutGradeDice.setVisibility(View.VISIBLE);
                    gradeLine.setVisibility(View.VISIBLE);
                    tvDiceGrade.setText(data.get(i).getGrade());
                    tvDiceExp.setText(data.get(i).getExp());
                    break;
                default:
                    break;
            }
        }

    }

    //显示flayout
    private void bindTags(final UserProfile2 profile) {
        // Builds the evaluation tags. The more layout toggles between maxLines 0 (expanded) and 3
        // (collapsed) and then calls this method again to rebuild the tags.
        List<LevelInfo.CertificationMark> data = profile.getLevelInfo().getMarks();
        ivMarkMore.setImageBitmap(ThemeUtils.tintBitmap(HomepageActivity.this, R.drawable.icon_lucky_arrow, getResources().getColor(R.color.grey_main)));
        markMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                markExpanded = !markExpanded;
                if (markExpanded) {
                    ivMarkMore.setRotation(180);
                    flEvaluate.setMaxLines(0);
                } else {
                    ivMarkMore.setRotation(0);
                    flEvaluate.setMaxLines(3);
                }
                bindTags(profile);
            }
        });
        flEvaluate.setLayoutListener(new FlowLayout.LayoutListener() {
            @Override
            public void onLayoutStart(int hiddenChildCount, View view) {
                markMoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLayoutEnd(int hiddenChildCount, View view) {
                markMoreLayout.setVisibility(View.VISIBLE);
            }
        });
        // Each tag reads as name, space, count (for example "x 5"), at 12 sp with 10 dp side
        // padding and margins; old tags are removed first so rebuilds do not duplicate them.
        if (data != null && data.size() > 0) {
            llMark.setVisibility(View.VISIBLE);
            flEvaluate.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                TextView textView = new TextView(HomepageActivity.this);
                textView.setBackground(getResources().getDrawable(R.drawable.shape_ring_gray_white));
                textView.setTextColor(getResources().getColor(R.color.dark_light));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setPadding(AppUtils.dip2px(HomepageActivity.this, 10), AppUtils.dip2px(HomepageActivity.this, 3), AppUtils.dip2px(HomepageActivity.this, 10), AppUtils.dip2px(HomepageActivity.this, 3));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.rightMargin = AppUtils.dip2px(HomepageActivity.this, 10);
                layoutParams.bottomMargin = AppUtils.dip2px(HomepageActivity.this, 10);
                textView.setLayoutParams(layoutParams);
                textView.setText(data.get(i).getName() + " " + data.get(i).getCount());
                flEvaluate.addView(textView);
            }
        }
    }

    /**
     * Same pattern as bindTags for chat tags, with 12 dp padding and 15 dp margins; tvChatMore
     * toggles chatMarkExpanded and rebuilds. Callers must pass non-null tags.
     */
    private void bindChatMarks(final ChatInfo chatInfo) {
        RelativeLayout llChatMark = headerView.findViewById(R.id.ll_chat_mark);
        FlowLayout flChatEvaluate = headerView.findViewById(R.id.fl_chat_evalute);
        TextView tvChatMore = headerView.findViewById(R.id.tv_chat_more);
        LinearLayout chatMarkMoreLayout = headerView.findViewById(R.id.chatMoreLayout);
        ImageView ivChatMore = headerView.findViewById(R.id.iv_chat_more);
        ivChatMore.setImageBitmap(ThemeUtils.tintBitmap(HomepageActivity.this, R.drawable.icon_lucky_arrow, getResources().getColor(R.color.grey_main)));


        llChatMark.setVisibility(View.VISIBLE);
        flChatEvaluate.setLayoutListener(new FlowLayout.LayoutListener() {
            @Override
            public void onLayoutStart(int hiddenChildCount, View view) {
                chatMarkMoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLayoutEnd(int hiddenChildCount, View view) {
                chatMarkMoreLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChatMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                chatMarkExpanded = !chatMarkExpanded;
                if (chatMarkExpanded) {
                    ivChatMore.setRotation(180);
                    flChatEvaluate.setMaxLines(0);
                } else {
                    ivChatMore.setRotation(0);
                    flChatEvaluate.setMaxLines(3);
                }
                bindChatMarks(chatInfo);
            }
        });
        flChatEvaluate.removeAllViews();
        for (int i = 0; i < chatInfo.getTags().size(); i++) {
            TextView textView = new TextView(HomepageActivity.this);
            textView.setBackground(getResources().getDrawable(R.drawable.shape_round_e8e8e8));
            textView.setTextColor(getResources().getColor(R.color.dark_light));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setPadding(AppUtils.dip2px(HomepageActivity.this, 12), AppUtils.dip2px(HomepageActivity.this, 3), AppUtils.dip2px(HomepageActivity.this, 12), AppUtils.dip2px(HomepageActivity.this, 3));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = AppUtils.dip2px(HomepageActivity.this, 15);
            layoutParams.bottomMargin = AppUtils.dip2px(HomepageActivity.this, 15);
            textView.setLayoutParams(layoutParams);
            textView.setText(chatInfo.getTags().get(i).getName() + " " + chatInfo.getTags().get(i).getCount());
            flChatEvaluate.addView(textView);
        }
    }

    /**
     * Fills avatar, name, info line, signature and counts, and wires the avatar preview and the
     * two list entries: following uses the list's default position and followers opens position 1.
     */
    private void bindUserInfo(final UserProfile2 profile) {
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                previewImage(profile.getAvatar());
            }
        });
        headerView.findViewById(R.id.followLayout).setOnClickListener(v -> onFollowClick(v));
        headerView.findViewById(R.id.followerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //粉丝数
                Intent intent = new Intent(HomepageActivity.this, FunsListActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("uid", userId);
                intent.putExtra("gandlerStr", nickName);
                intent.putExtra("", referSource);
                startActivity(intent);
            }
        });
        // Looked up here, so follow callbacks that animate or update the follower count rely on
        // bindUserInfo having run.
        tvFollowerCount = headerView.findViewById(R.id.followerCnt);
        if (!isFinishing()) {
            requestManager
                    .load(profile.getAvatar())
                    .into(ivAvatar);
        }
        // Local copy for display only; a phone-number name is masked here while the nickName field
        // keeps the raw name.
        String nickName = profile.getName();
        if (StringUtils.isPhoneNumber(nickName)) {
            nickName = maskPhone(nickName);
        }

        tvNickName.setText(nickName);
        StringBuilder info = new StringBuilder();
        // A gender of -1 adds no gender text.
        if (profile.getGender() != -1) {
            info.append(profile.getGender() == 0 ? "" : "");
        }
        if (profile.hasYears()) {
            // Gender 0 gets the pink badge, any other value the yellow one.
            if (profile.getGender() == 0) {
                tvYears.setBackground(getResources().getDrawable(R.drawable.round_pink_bg));
            } else {
                tvYears.setBackground(getResources().getDrawable(R.drawable.circle_indicator_yellow));
            }
            if (!TextUtils.isEmpty(profile.getYears())) {
                info.append(profile.getYears());
                tvYears.setVisibility(View.VISIBLE);
            } else {
                if (profile.getAge() != 0) {
                    info.append(profile.getAge() + "");
                    tvYears.setVisibility(View.VISIBLE);
                } else {
                    tvYears.setVisibility(View.GONE);
                }
            }
            if (tvYears != null) {
                tvYears.setText(info.toString());
                // The builder is cleared after its text moves into tvYears, so gender and age do
                // not repeat in tvInfo; without years the gender text stays and leads tvInfo.
                info = new StringBuilder();
            }
        } else {
            if (tvYears != null) {
                tvYears.setVisibility(View.GONE);
            }
        }
        if (StringUtils.isNotEmpty(profile.getPrimaryInfo())) {
            info.append(profile.getPrimaryInfo());
        }
        // Secondary info is always joined with "|": primary "A" and secondary "B" give "A|B",
        // secondary alone gives "|B".
        if (StringUtils.isNotEmpty(profile.getSecondaryInfo())) {
            info.append("|");
            info.append(profile.getSecondaryInfo());
        }
        tvInfo.setText(info.toString());
        tvInfo.setVisibility(TextUtils.isEmpty(info.toString()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(profile.getSignature())) {
            tvSignature.setText(profile.getSignature());
        } else {
            tvSignature.setText(profile.getGenderStr() + "\u597d\u50cf\u4ec0\u4e48\u4e5f\u6ca1\u8bf4");
        }
        tvFollowCount.setText(profile.getFollowCount() + "");
        followerCount = profile.getFollowerCount();
        tvFollowerCount.setText(profile.getFollowerCount() + "");
    }

    private void onFollowClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(HomepageActivity.this, FunsListActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("gandlerStr", nickName);
        intent.putExtra("", referSource);
        startActivity(intent);
    }

    /**
     * Non-phone input is returned unchanged.
     */
    public String maskPhone(String phone) {
        if (!StringUtils.isPhoneNumber(phone)) {
            return phone;
        }
        return phone.replaceAll("", "$1****$2");
    }

    /**
     * Opens the preview screen with a single image; empty paths are ignored.
     */
    private void previewImage(String photo) {
        if (TextUtils.isEmpty(photo)) {
            return;
        }
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(photo);
        Intent intent = new Intent();
        intent.setClass(HomepageActivity.this, ForumPreviewActivity.class);
        intent.putStringArrayListExtra("imgs", imgs);
        startActivity(intent);
    }

    /**
     * Built by bindSkillGrades: one map and one key for each skill, in skill order.
     */
    private List<Map<String, String>> tagMaps;
    private String[] tagKeys;

    /**
     * 0 for posts, 1 for replies; set by selectTab and read by onLoadMore.
     */
    private int currentTab = 0;

    /**
     * Records the tab and colours the labels, red for the selected one. For another user the reply
     * tab is hidden and the post tab shows the nickname, so only tab 0 applies there.
     */
    private void selectTab(int position, LinearLayout layout) {
        currentTab = position;
        TextView tabMyPost = (TextView) layout.findViewById(R.id.tabMyPost);
        ImageView tabMyPostLine = (ImageView) layout.findViewById(R.id.tabMyPostLine);
        TextView tabMyReply = (TextView) layout.findViewById(R.id.tabMyReply);
        ImageView tabMyReplyLine = (ImageView) layout.findViewById(R.id.tabMyReplyLine);

        int red = getResources().getColor(R.color.red);
        int dark = getResources().getColor(R.color.dark);
        tabMyPostLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        tabMyPost.setTextColor(position == 0 ? red : dark);
        if (isSelf()) {
            tabMyPost.setText("");
            tabMyReplyLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
            tabMyReply.setTextColor(position == 1 ? red : dark);
        } else {
            layout.findViewById(R.id.tabMyReplyLayout).setVisibility(View.GONE);
            tabMyPost.setText(nickName + "");
        }
    }

    /**
     * Pages another user's posts. A non-empty page hides the empty view and moves the cursor to
     * its last post id; an empty first page shows the empty view. Load-more stays on only while
     * the adapter holds items.
     */
    private void loadMyPosts() {
        ApiClient.getUserPosts(userId, postCursor, pageSize, new ResultCallback2<FavouritePage>() {
            @Override
            public void onSuccess(int code, final FavouritePage page) {
                if (isFinishing()) {
                    return;
                }
                if (page != null && page.getPosts() != null && page.getPosts().size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                    postCursor = page.getPosts().get(page.getPosts().size() - 1).getPostId();
                } else {
                    if (TextUtils.isEmpty(postCursor)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Tested after the cursor update above: an adapter is built when none exists or
                // the cursor is still empty, otherwise the page is appended to the current
                // adapter.
                if (postAdapter == null || TextUtils.isEmpty(postCursor)) {
                    postAdapter = new AnswerAdapter(HomepageActivity.this);
                    postAdapter.setPlayTag("video_play_center");
                    recyclerView.setIAdapter(postAdapter);
                }
                postAdapter.addItems(page.getPosts());
                recyclerView.setLoadMoreEnabled(postAdapter.getItemCount() > 0);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Pages the signed-in user's replies; no user id is sent. The adapter is created once and
     * later pages are appended; the empty view shows only when the first page ("0" cursor) is
     * empty.
     */
    private void loadMyReplies() {
        ApiClient.getMyReplies(replyCursor, pageSize, new ResultCallback2<ReplyItem>() {
            @Override
            public void onSuccess(int code, ReplyItem reply) {
                if (isFinishing()) {
                    return;
                }
                if (replyAdapter == null) {
                    replyAdapter = new ReplyAdapter(HomepageActivity.this);
                    recyclerView.setIAdapter(replyAdapter);
                }
                replyAdapter.addItems(reply.getItems());
                if (reply.getItems() == null || reply.getItems().size() == 0) {
                    if ("0".equals(replyCursor)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    replyCursor = reply.getItems().get(reply.getItems().size() - 1).getId();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }


    AnswerAdapter postAdapter;
    ReplyAdapter replyAdapter;

    /**
     * Pages the signed-in user's own posts. The adapter is rebuilt when the cursor is empty,
     * tested before the cursor moves, so a reset from showPostList starts a fresh list; later
     * pages are appended and the cursor moves to the last post id.
     */
    private void loadPosts() {
        ApiClient.getMyPosts(postCursor, 5, new ResultCallback2<FavouritePage>() {
            @Override
            public void onSuccess(int code, FavouritePage page) {
                if (isFinishing()) {
                    return;
                }
                if (postAdapter == null || TextUtils.isEmpty(postCursor)) {
                    postAdapter = new AnswerAdapter(HomepageActivity.this, AnswerAdapter.TYPE_POST);
                    postAdapter.setPlayTag("video_play_center");
                    recyclerView.setIAdapter(postAdapter);
                }
                postAdapter.addItems(page.getPosts());
                if (postAdapter.getItemCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // The empty view appears only when the list is empty on the first page, so an
                    // empty later page keeps the loaded items visible.
                    if (TextUtils.isEmpty(postCursor)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (page.getPosts() != null && page.getPosts().size() != 0) {
                    postCursor = page.getPosts().get(page.getPosts().size() - 1).getPostId();
                }
                recyclerView.setLoadMoreEnabled(postAdapter.getItemCount() > 0);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Answers adapter, created only in loadMyAnswers and read by updatePostCount.
     */
    AnswerAdapter answerAdapter;

    /**
     * Loads page 0 of the user's answers, replaces the adapter's contents with it and shows the
     * empty view when nothing came back; answerPage then points at the next page.
     */
    public void loadMyAnswers() {
        answerPage = 0;
        answerAdapter.clear();
        answerAdapter.notifyDataSetChanged();
        ApiClient.getMyFaqs("MyAnswer",
                userId, answerPage, pageSize,
                new ResultCallback2<ApiResult<PostItem>>() {
                    @Override
                    public void onSuccess(int code, final ApiResult<PostItem> result) {
                        if (isFinishing()) {
                            return;
                        }
                        if (answerAdapter == null) {
                            answerAdapter = new AnswerAdapter(HomepageActivity.this, AnswerAdapter.TYPE_ANSWER);
                            recyclerView.setIAdapter(answerAdapter);
                        }
                        answerAdapter.clear();
                        answerAdapter.notifyDataSetChanged();
                        answerAdapter.addItems((ArrayList<PostItem>) result.getItems());
                        if (answerAdapter.getItemCount() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setLoadMoreEnabled(answerAdapter.getItemCount() > 0);
                        answerPage++;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Sends a signed-out user to GuideForNew instead of running the action.
     */
    private void startGuide() {
        showToast("");
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);
    }

    /**
     * Follows userId once the user is signed in. A status of "0" counts as success: it broadcasts
     * the accompany update (with the uid as an int when it is all digits), hides the button, sets
     * focused, floats "+1" and adds one to the count. Any other status only shows the server
     * message.
     */
    public void focusTo(final View view) {
        if (!isLoggedIn()) {
            startGuide();
            return;
        }
        ApiClient.followUser(userId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if ("0".equals(response.getString("status"))) {
                    showToast("");
                    Intent intent = new Intent("com.octinn.updateaccompany");
                    if (!TextUtils.isEmpty(userId)
                            && StringUtils.isDigits(userId)) {
                        intent.putExtra("uid", Integer.parseInt(userId));
                    }
                    sendBroadcast(intent);
                } else {
                    showToast(response.getString("message"));
                    return;
                }
                btnFocusTo.setVisibility(View.GONE);
                focused = true;
                // The label changes only when the view passed in is the follow button itself.
                if (view.getId() == R.id.btn_focus_to) {
                    ((TextView) view).setText(getResources().getString(R.string.forum_homepage_bottom_unfocusto));
                }
                showFloatingText("+1", tvFollowerCount);
                followerCount += 1;
                tvFollowerCount.setText(followerCount + "");
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    //取消
    private void unfollow() {
        ApiClient.unfollowUser(userId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if ("0".equals(response.getString("status"))) {
                    showToast("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
                } else {
                    showToast(response.getString("message"));
                    return;
                }

                btnFocusTo.setVisibility(View.VISIBLE);
                focused = false;
                btnFocusTo.setText(getResources().getString(R.string.forum_homepage_bottom_focusto));
                showFloatingText("-1", tvFollowerCount);
                followerCount -= 1;
                tvFollowerCount.setText(followerCount + "");
                Intent intent = new Intent("com.octinn.updateaccompany");
                if (!TextUtils.isEmpty(userId)
                        && StringUtils.isDigits(userId)) {
                    intent.putExtra("uid", Integer.parseInt(userId));
                }
                intent.putExtra("follow", false);
                sendBroadcast(intent);
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The report dialog and its views are created on first use and then reused.
     */
    private android.app.Dialog tipOffDialog;
    private EditText etTipOff;
    private ImageView ivTipClose;
    private android.widget.Button btnTipOff;

    /**
     * Shows a full-screen translucent report dialog dimmed to 0.7 behind it. Text is cleared and
     * listeners set again on each call; empty text is rejected with a toast; back dismisses and is
     * consumed.
     */
    public void showReportDialog() {
        if (!isLoggedIn()) {
            startGuide();
            return;
        }
        if (tipOffDialog == null) {
            tipOffDialog = new android.app.Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = tipOffDialog.getWindow()
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            tipOffDialog.getWindow().setAttributes(lp);
            tipOffDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            tipOffDialog.setContentView(R.layout.dialog_tip_off);
            tipOffDialog.setCanceledOnTouchOutside(false);
            etTipOff = tipOffDialog.findViewById(R.id.edit_tip_off);
            ivTipClose = tipOffDialog.findViewById(R.id.tv_close);
            btnTipOff = tipOffDialog.findViewById(R.id.btn_tip_off);
        }
        etTipOff.setText("");
        ivTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tipOffDialog.dismiss();
            }
        });
        btnTipOff.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(etTipOff.getText().toString())) {
                    showToast("\u4e3e\u62a5\u5185\u5bb9\u4e0d\u53ef\u4e3a\u7a7a");
                    return;
                }
                reportUser(userId, etTipOff.getText().toString());
                tipOffDialog.dismiss();
            }
        });
        tipOffDialog.setOnKeyListener(new android.app.Dialog.OnKeyListener() {
            public boolean onKey(android.content.DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tipOffDialog != null && tipOffDialog.isShowing()) {
                        tipOffDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!tipOffDialog.isShowing()) {
            tipOffDialog.show();
            VdsAgent.showDialog(tipOffDialog);
        }
    }

    /**
     * Sends the report and shows the server's message; replies after finishing, or null replies,
     * are ignored.
     */
    private void reportUser(String uid, String content) {
        ApiClient.reportUser(uid, content, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) {
                    return;
                }
                showToast(response.getString("message"));
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Only the user's own page adds the edit item, id 0, with show-as-action 2, the value for
     * always showing it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSelf()) {
            menu.add(0, 0, 0, "\u7f16\u8f91\u4e2a\u4eba\u8d44\u6599")
                    .setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Item 0 opens the editor; the item is still passed to super afterwards, and its result is
        // what gets returned.
        if (item.getItemId() == 0) {
            Intent intent = new Intent();
            intent.setClass(HomepageActivity.this,
                    ForumEditorActivity.class);
            startActivity(intent);
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * Undoes onCreate's registrations and frees the player, the animation and the rank image
     * loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (audioAnimation != null) {
            audioAnimation.stop();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
        }
        if (rankRequestManager != null) {
            rankRequestManager.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the percent adapter first, whatever the request code.
        if (accompanyMarkAdapter != null) {
            accompanyMarkAdapter.handleMarkReply(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1:
                loadUserProfile();
                break;
            // Code 2 with RESULT_OK shows an image toast and posts an UPDATEPOST_TAROT event on
            // the bus.
            case 2:
                if (resultCode == RESULT_OK) {
                    AppUtils.showImageToast(this);
                    ApiResponse tarotResponse = new ApiResponse("UPDATEPOST_TAROT");
                    EventBus.getDefault().post(tarotResponse);
                }
                break;
            // Code 3 is the gift sheet. A gift is announced only while in a live room and only
            // with a name, an icon and a non-zero id; the sender is the stored nickname, or the
            // uid when that is empty.
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    GiftItem liveGiftBean = (GiftItem) data.getSerializableExtra("liveGiftBean");
                    if (liveGiftBean == null) {
                        return;
                    }
                    if (MyApplication.inLiveRoom) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setType(16);
                        UserInfo.DetailInfo detailInfo = new UserInfo.DetailInfo();
                        detailInfo.setName(liveGiftBean.getName());
                        detailInfo.setIcon(liveGiftBean.getImageUrl());
                        detailInfo.setGiftId(liveGiftBean.getId());
                        if (TextUtils.isEmpty(detailInfo.getName())
                                || TextUtils.isEmpty(detailInfo.getIcon())
                                || detailInfo.getGiftId() == 0) {
                            return;
                        }
                        userInfo.setDetail(detailInfo);
                        if (TextUtils.isEmpty(UserPrefs.getNickname())) {
                            userInfo.setSender(MyApplication.getInstance().getUserInfo().getUid() + "");
                        } else {
                            userInfo.setSender(UserPrefs.getNickname());
                        }
                        userInfo.setSenderId(MyApplication.getInstance().getUserInfo().getUid());
                        LiveEventHelper.post2(UserInfo.class, "live_gift", userInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

}
