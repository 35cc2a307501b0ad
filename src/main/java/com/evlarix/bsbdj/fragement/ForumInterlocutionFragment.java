/*
 * Shows a list of questions with pull-to-refresh and paging, and polls on a timer for questions
 * newer than the first known one. Polled questions wait in pendingQuestions. While the list is
 * within 220 dp of its top, a second timer inserts them at the top one at a time; past that point,
 * only their count is shown on a badge. onResume starts the timers, onPause stops them, and
 * onDestroy cancels both. User data, a recruit entry, a coupon banner and a live bar load
 * alongside the list; live info goes from loadLiveInfo through EventBus back into onEvent on the
 * main thread.
 */
package com.evlarix.bsbdj.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.WebBrowserActivity;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.BannerResponse;
import com.evlarix.bsbdj.api.GardenStatus;
import com.evlarix.bsbdj.api.PostResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.banner.BannerFactory;
import com.evlarix.bsbdj.entity.FollowerList;
import com.evlarix.bsbdj.entity.Question;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BannerController;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;
import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.evlarix.bsbdj.view.MyHorizontalScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 问答fragment
 */
public class ForumInterlocutionFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.list_question)
    IRecyclerView listQuestion;
    @BindView(R.id.iv_recuritClose)
    ImageView ivRecuritClose;
    private MyAutoSwitchPager couponPager;
    private LinearLayout couponIndicator;
    private RelativeLayout couponContainer;

    /**
     * Cleared once user data loads successfully; while it is true, loadCoupon returns without
     * requesting anything.
     */
    private boolean couponLoading;
    private BannerController couponBanner;
    @BindView(R.id.floating_img)
    ImageView floatingImg;
    @BindView(R.id.tv_count)
    TextView tvCount;
    private FavouriteLoadFooterView loadMoreFooter;
    /**
     * Modes for loadQuestions. A refresh starts from an empty id and clears the queue, and a
     * load-more pages after the last shown id. Any other mode sends an empty id and applies
     * nothing on success beyond stopping the refresh indicator.
     */
    private final int typeRefresh = 1;
    private final int typeLoadMore = 2;
    private final int typeOther = 3;
    /**
     * Used as the page size both for paging the list and for polling newer questions.
     */
    private final int pageSize = 10;
    /**
     * The list is cut to this size only after queued insertions finish draining; appendQuestions
     * can grow it past 20 in the meantime.
     */
    private final int maxListSize = 20;
    private Timer newQuestionTimer, refreshTimer;
    /**
     * Each flag stops a second timer of its kind from starting while one is running. The flag is
     * cleared wherever that timer is cancelled.
     */
    private boolean newQuestionTimerRunning, refreshTimerRunning;
    /**
     * Questions fetched by polling but not yet shown. New batches go in at the head and items are
     * taken from the tail.
     */
    private LinkedList<Question> pendingQuestions = new LinkedList<>();
    /**
     * Polling period in milliseconds, 60 s by default. A successful refresh may replace it, but it
     * is read only when scheduleRefresh creates a timer.
     */
    private int refreshInterval = 60000;
    private DataLoadedListener listener;
    /**
     * Created in initRecyclerView. runOnMain needs it before any timer fires.
     */
    private Handler mainHandler;
    private QuestionAdapter questionAdapter;
    /**
     * Running sum of vertical scroll deltas, used as the distance from the top. Tapping the badge
     * resets it to 0.
     */
    private int scrollY = 0;
    private static String recruitUrl = "https://m.app.example/forum/recruitPeople";
    /**
     * Set by checkRecruitVisibility: false once the current uid is in the stored set of closed
     * uids.
     */
    private boolean showRecruit = true;

    //##########live###############
    LinearLayout liveBar;
    TextView liveCountText;
    MyHorizontalScrollView liveScrollView;
    View moreView, expandView;
    FlexboxLayout avatarContainer;
    /**
     * Touch state that lets the live avatar strip tell a tap from a horizontal drag.
     */
    private float touchDownX;
    private static int requestCode;
    private boolean touchMoved;

    /**
     * The listener is stored before the fragment attaches, so onDataLoaded can fire after the
     * first successful user-data load.
     */
    public static ForumInterlocutionFragment newInstance(DataLoadedListener listener) {
        ForumInterlocutionFragment instance = new ForumInterlocutionFragment();
        instance.setListener(listener);
        return instance;
    }

    /**
     * Receives the FollowerList posted by loadLiveInfo. It does nothing until liveBar is set, and
     * hides the bar for a null list or a zero count. Otherwise it shows the count, and when the
     * URL is non-empty both the bar and the avatar strip open it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FollowerList followerList) {
        if (liveBar != null) {
            if (followerList != null) {
                if (followerList.getLiveCount() > 0) {
                    liveBar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(followerList.getUrl())) {
                        liveBar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                AppUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_wenda");
                                AppUtils.openUrl(getActivity(), followerList.getUrl());
                            }
                        });
                        // Example: down at x=100, then a move to 105 keeps touchMoved false (5 ≤
                        // 8), so lifting opens the URL. A move to 110 sets it true and suppresses
                        // the open. Each move re-evaluates, so drifting back within 8 px counts as
                        // a tap again.
                        liveScrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        touchDownX = event.getX();
                                        touchMoved = false;
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (Math.abs(event.getX() - touchDownX) > 8) {
                                            touchMoved = true;
                                        } else {
                                            touchMoved = false;
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (!touchMoved) {
                                            AppUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_wenda");
                                            AppUtils.openUrl(getActivity(), followerList.getUrl());
                                        }
                                        break;
                                }
                                // Returning false leaves the events to the scroll view, so it
                                // still scrolls.
                                return false;
                            }
                        });
                    }

                    liveCountText.setText(followerList.getLiveCount() + "人正在直播");
                    // With no user list, the avatars from the previous event stay in place.
                    if (followerList.getUsers() != null) {
                        showLiveAvatars(followerList.getUsers());
                    }
                } else {
                    liveBar.setVisibility(View.GONE);
                }
            } else {
                liveBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * After the login action, and only if a user is now logged in, the header views are cleared
     * and a new adapter replaces the old one. Then user data and the first page are fetched again,
     * so no rows from the earlier state remain. The other action reloads the coupon banner.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.octinn.login")) {
                if (isLoggedIn()) {
                    listQuestion.getHeaderContainer().removeAllViews();
                    questionAdapter = new QuestionAdapter();
                    listQuestion.setIAdapter(questionAdapter);
                    loadUserData();
                    loadQuestions(typeRefresh);
                }
            } else if (intent.getAction().equals("com.free.coupon")) {
                loadCoupon();

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_interlocution, null);
        ButterKnife.bind(this, view);
        // EventBus throws when a subscriber that is already registered registers again; the catch
        // keeps view creation going in that case.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered on the activity here and removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.login");
        filter.addAction("com.free.coupon");
        getActivity().registerReceiver(receiver, filter);
        // This must run before the loads, because it creates the adapter, the footer reference and
        // the main handler that the callbacks and timers use.
        initRecyclerView();
        loadUserData();
        loadQuestions(typeRefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeRefresh(0) delays the first poll by a full refreshInterval. Queued questions
        // resume inserting if the list is near the top.
        scheduleShowNewQuestions();
        resumeRefresh(0);
        loadLiveInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops inserting, turns any leftover queue into the badge count, then stops polling.
        showNewQuestionCount();
        cancelRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the stored request code re-evaluates the recruit entry.
        if (requestCode == ForumInterlocutionFragment.requestCode && resultCode == Activity.RESULT_OK) {
            checkRecruitVisibility();
        }
    }

    private void initRecyclerView() {
        mainHandler = new Handler(Looper.getMainLooper());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listQuestion.setLayoutManager(layoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) listQuestion.getItemAnimator();
        // Disables the cross-fade RecyclerView plays on item changes.
        itemAnimator.setSupportsChangeAnimations(false);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        refreshHeaderView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dipToPx(getContext(), 80)
                )
        );
        listQuestion.setRefreshHeaderView(refreshHeaderView);
        loadMoreFooter = (FavouriteLoadFooterView) listQuestion.getLoadMoreFooterView();
        // The fragment itself answers both pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        listQuestion.setOnRefreshListener(this);
        listQuestion.setOnLoadMoreListener(this);

        questionAdapter = new QuestionAdapter();
        listQuestion.setIAdapter(questionAdapter);

        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Resetting scrollY makes the next scroll callback treat the list as at the top,
                // so queued questions start inserting again.
                scrollY = 0;
                tvCount.setVisibility(View.GONE);
                listQuestion.scrollToPosition(0);
            }
        });

        listQuestion.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                // Within 220 dp of the top, scheduleShowNewQuestions inserts queued items; further
                // down, the insertion timer is stopped and the count badge is shown instead.
                if (scrollY <= AppUtils.dipToPx(getContext(), 220)) {
                    scheduleShowNewQuestions();
                } else {
                    showNewQuestionCount();
                }
            }
        });
    }

    /**
     * The uid is turned into a string and looked up in the set of closed uids from preferences.
     * setRecruitVisible takes a hidden flag, so passing false shows the entry. Closing stores the
     * closed state and re-runs this check, which hides the entry; the floating image opens
     * recruitUrl in WebBrowserActivity.
     */
    private void checkRecruitVisibility() {
        String uid = MyApplication.getInstance().getUserInfo().getUid() + "";
        Set<String> recruitId = UserPrefs.getRecruitClosedUids();
        if (uid != null) {
            showRecruit = !recruitId.contains(uid);
        }
        if (showRecruit) {
            setRecruitVisible(false);

            ivRecuritClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    UserPrefs.markRecruitClosed();
                    checkRecruitVisibility();
                }
            });
            floatingImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getContext(), WebBrowserActivity.class);
                    intent.putExtra("url", recruitUrl);
                    startActivity(intent);
                }
            });

        } else {
            setRecruitVisible(true);
        }
    }

    /**
     * 设置招募入口是否隐藏
     *
     * @param hidden 为 true 时隐藏
     */

    public void setRecruitVisible(boolean hidden) {
        // The same flag drives the close button and the floating image, so they always show or
        // hide together.
        ivRecuritClose.setVisibility(hidden ? View.GONE : View.VISIBLE);
        floatingImg.setVisibility(hidden ? View.GONE : View.VISIBLE);

    }

    /**
     * 获取用户信息
     */

    private void loadUserData() {
        // Nothing is requested when no one is logged in. onStart shows a loading view, and both
        // outcomes dismiss it. Only a live activity and a non-null result enable coupon loading,
        // recheck the recruit entry, notify the listener and refresh live info.
        if (!isLoggedIn()) {
            onNoLogin();
            return;
        }
        ApiClient.fetchGrabInfo(new ResultCallback2<PostResult>() {
            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, PostResult result) {
                dismissLoading();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                couponLoading = false;
                checkRecruitVisibility();
                onNoLogin();
                if (listener != null)
                    listener.onDataLoaded();
                refreshLiveInfo();
            }

            @Override
            public void onStart() {
                showLoading("");
            }
        });
    }

    private void loadCoupon() {
        if (couponLoading) return;
        ApiClient.getMiddleBannerEntry(new ResultCallback2<BannerResponse>() {
            @Override
            public void onSuccess(int statusCode, final BannerResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                showCoupon(response);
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
     * The banner height is the screen width times the response ratio; for example, 1080 × 0.4
     * gives 432. Each call builds a new BannerController over the same container, and an empty
     * banner list hides the container.
     */
    private void showCoupon(BannerResponse response) {
        if (couponContainer == null) return;
        if (response != null && response.getBanners().size() > 0) {
            couponContainer.setVisibility(View.VISIBLE);
            BannerFactory factory = new BannerFactory();
            BannerFactory.BannerAdapter adapter = factory.new BannerAdapter();
            adapter.setHeight((double) getScreenWidth() * response.getRatio());
            adapter.setBanners(response.getBanners());
            couponBanner = new BannerController(getActivity(), false);
            couponBanner.setup(0, couponContainer, couponPager, couponIndicator, adapter);
        } else {
            couponContainer.setVisibility(View.GONE);
        }
    }

    public interface DataLoadedListener {
        void onDataLoaded();
    }

    private void loadQuestions(final int mode) {
        // An empty start id asks for the first page; it also stays empty when the adapter is null.
        String startId = "";
        if (questionAdapter != null) {
            switch (mode) {
                case typeRefresh:
                    startId = "";
                    pendingQuestions.clear();
                    break;
                case typeLoadMore:
                    startId = questionAdapter.getLastPostId();
                    break;
            }
        }
        ApiClient.getLatestAskList(pageSize, startId, new ResultCallback2<GardenStatus>() {
            @Override
            public void onSuccess(int statusCode, GardenStatus response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response == null) {
                    if (mode == typeLoadMore) {
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    }
                    return;
                }
                // The refresh indicator is stopped only for a non-null response; a null response
                // for load-more just hides the footer.
                listQuestion.setRefreshing(false);
                switch (mode) {
                    case typeRefresh:
                        questionAdapter.setQuestions(response.getQuestions());
                        // 从服务器获取刷新频率
                        if (response.getRefreshInterval() > 0) {
                            // The server value is in seconds, so 30 becomes 30000 ms; zero or a
                            // negative value keeps the previous interval.
                            refreshInterval = response.getRefreshInterval() * 1000;
                        }
                        // 延时1秒后，开启定时刷新
                        scheduleRefresh(1000);
                        break;
                    case typeLoadMore:
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                        questionAdapter.appendQuestions(response.getQuestions());
                        break;
                }
            }

            @Override
            public void onError(ApiException e) {
                listQuestion.setRefreshing(false);
                if (mode == typeLoadMore) {
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void loadNewQuestions() {
        // getFirstPostId prefers the head of the queue, so polling asks only for questions newer
        // than anything already fetched. With an empty list and an empty queue, nothing is polled.
        String firstId = questionAdapter.getFirstPostId();
        if (TextUtils.isEmpty(firstId)) return;
        ApiClient.fetchNewestQuestions(pageSize, firstId, new ResultCallback2<GardenStatus>() {
            @Override
            public void onSuccess(int statusCode, GardenStatus response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                // Inserting at index 0 keeps the batch's own order and places it ahead of items
                // already queued.
                pendingQuestions.addAll(0, response.getQuestions());
                scheduleShowNewQuestions();
            }

            @Override
            public void onError(ApiException e) {
                // A failed poll stops polling until the next resume or refresh schedules it again.
                cancelRefresh();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * TimerTask runs on the Timer's own thread, so each tick posts loadNewQuestions to the main
     * thread. The period is the refreshInterval at the moment of scheduling; a later change takes
     * effect only after the timer is recreated.
     */
    private void scheduleRefresh(int delay) {
        if (refreshTimerRunning) return;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        loadNewQuestions();
                    }
                });
            }
        }, delay, refreshInterval);
        refreshTimerRunning = true;
    }

    /**
     * The running flag is cleared only when a timer exists; scheduleRefresh checks it before
     * creating a new one.
     */
    private void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimerRunning = false;
        }
    }

    /**
     * Near the top, a timer waits 1 s, then every 1.5 s moves the queue's tail to position 0.
     * Example: queue [n3, n2, n1] inserts n1, then n2 above it, then n3, so the list top matches
     * the queue order. An empty queue cancels the timer, trims the list to maxListSize and clears
     * the flag.
     */
    private void scheduleShowNewQuestions() {
        if (pendingQuestions.size() <= 0) {
            return;
        }
        if (scrollY <= AppUtils.dipToPx(getActivity(), 220)) {
            if (newQuestionTimerRunning) return;
            tvCount.setVisibility(View.GONE);
            if (newQuestionTimer != null) {
                newQuestionTimer.cancel();
            }
            newQuestionTimer = new Timer();
            newQuestionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingQuestions.size() > 0) {
                                questionAdapter.addQuestion(0, pendingQuestions.removeLast());
                            } else {
                                newQuestionTimer.cancel();
                                questionAdapter.trimQuestions();
                                newQuestionTimerRunning = false;
                            }
                        }
                    });
                }
            }, 1000, 1500);
            newQuestionTimerRunning = true;
        } else {
            showNewQuestionCount();
        }
    }

    private void resumeRefresh(int addedNum) {
        // Subtracts 1.5 s for each inserted item. With the default 60000 ms, 10 items give 45000
        // ms, while 50 items give −15000, which is clamped to 0.
        int delay = refreshInterval - addedNum * 1500;
        if (delay < 0) {
            delay = 0;
        }
        scheduleRefresh(delay);
    }

    private void showNewQuestionCount() {
        // Cancelling here means a later scheduleShowNewQuestions must start a fresh timer, since
        // the running flag is reset.
        if (newQuestionTimer != null) {
            newQuestionTimer.cancel();
        }
        newQuestionTimerRunning = false;
        if (pendingQuestions.size() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText("有" + pendingQuestions.size() + "条新提问");
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    private void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }


    @Override
    public void onRefresh() {
        loadUserData();
        loadQuestions(typeRefresh);
    }

    @Override
    public void onLoadMore() {
        // The footer switches to LOADING here and back to GONE on success, on error and on a null
        // response.
        if (loadMoreFooter.canLoadMore()) {
            loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            loadQuestions(typeLoadMore);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so neither posts work to the handler after destruction.
        // Unregister errors are ignored.
        if (newQuestionTimer != null) {
            newQuestionTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so each view lifetime subscribes once.
        EventBus.getDefault().unregister(this);
    }

    private void onNoLogin() {
    }

    /**
     * More than three users and three or fewer set different justify values and right margins (0
     * dp versus 20 dp). The expand view shows only in the first case, and the second case hides
     * both the more and expand views. The container is then rebuilt with one 40 dp avatar per
     * user, each after the first with a 5 dp left margin.
     */
    private void showLiveAvatars(List<Map<String, String>> list) {
        if (list.size() > 3) {
            avatarContainer.setJustifyContent(0);
            FrameLayout.LayoutParams reLayoutParams = (FrameLayout.LayoutParams) avatarContainer.getLayoutParams();
            avatarContainer.setLayoutParams(reLayoutParams);
            reLayoutParams.rightMargin = AppUtils.dipToPx(getContext(), 0);
            expandView.setVisibility(View.VISIBLE);
        } else {
            avatarContainer.setJustifyContent(1);
            FrameLayout.LayoutParams reLayoutParams = (FrameLayout.LayoutParams) avatarContainer.getLayoutParams();
            reLayoutParams.rightMargin = AppUtils.dipToPx(getContext(), 20);
            avatarContainer.setLayoutParams(reLayoutParams);
            moreView.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
        }
        avatarContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View v = View.inflate(getContext(), R.layout.item_live_bar, null);
            CircleImageView icon = (CircleImageView) v.findViewById(R.id.iv_icon);
            TextView tvIsFocus = (TextView) v.findViewById(R.id.tv_is_focus);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), 40), AppUtils.dipToPx(getContext(), 40));

            if (i != 0) {
                params.leftMargin = AppUtils.dipToPx(getContext(), 5);
            }
            // The follow tag shows only when is_follow is exactly the string 1.
            if (list.get(i).get("is_follow").equals("1")) {
                tvIsFocus.setVisibility(View.VISIBLE);
            } else {
                tvIsFocus.setVisibility(View.GONE);
            }
            // An empty avatar URL leaves the freshly inflated icon without an image load.
            if (!TextUtils.isEmpty(list.get(i).get("avatar"))) {
                Glide.with(getContext()).load(list.get(i).get("avatar"))
                        .centerCrop().dontAnimate()
                        .into(icon);
            }
            v.setLayoutParams(params);
            avatarContainer.addView(v);
        }

    }

    /**
     * 对外提供刷新是否直播
     */
    public void refreshLiveInfo() {
        // Public entry so code outside the fragment can reload the live bar; it delegates to
        // loadLiveInfo.
        loadLiveInfo();
    }

    private void loadLiveInfo() {
        ApiClient.getLiveCount(new ResultCallback2<FollowerList>() {
            @Override
            public void onError(ApiException e) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(int statusCode, FollowerList response) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                if (response != null) {
                    // The posted FollowerList reaches onEvent on the main thread, because this
                    // fragment is subscribed with ThreadMode.MAIN.
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void setListener(DataLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the shown questions and serves the first and last post ids that polling and paging use
     * as cursors.
     */
    class QuestionAdapter extends RecyclerView.Adapter {
        private ArrayList<Question> questions;

        public QuestionAdapter() {
            questions = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindQuestionView((QuestionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setQuestions(ArrayList<Question> questions) {
            // The adapter takes the response's list itself, so later appends and insertions modify
            // that list.
            this.questions = questions;
            notifyDataSetChanged();
        }

        /**
         * Scrolling to the inserted position keeps the new row in view. Any exception during
         * insertion is swallowed.
         */
        public void addQuestion(int pos, Question question) {
            try {
                questions.add(pos, question);
                notifyItemInserted(pos);
                listQuestion.scrollToPosition(pos);
            } catch (Exception ignored) {
            }
        }

        public String getFirstPostId() {
            String id = "";
            if (pendingQuestions.size() > 0) {
                id = pendingQuestions.get(0).getPostId();
            } else if (getItemCount() > 0) {
                id = questions.get(0).getPostId();
            }
            return id;
        }

        /**
         * Returns an empty string for an empty list, which makes load-more ask for the first page.
         */
        public String getLastPostId() {
            String id = "";
            if (getItemCount() > 0) {
                id = questions.get(questions.size() - 1).getPostId();
            }
            return id;
        }

        public void appendQuestions(ArrayList<Question> list) {
            questions.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Removes from the end until maxListSize rows remain. For example, 27 rows remove indices
         * 26 down to 20, leaving 20.
         */
        public void trimQuestions() {
            if (questions.size() > maxListSize) {
                for (int i = questions.size(); i > maxListSize; i--) {
                    questions.remove(i - 1);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        public QuestionViewHolder createItemViewHolder(ViewGroup parent, int type) {
            View itemView = View.inflate(getContext(), R.layout.item_question_game, null);
            return new QuestionViewHolder(itemView);
        }

        /**
         * The price is stored in hundredths, so 1250 is passed to the formatter as 12.5. The
         * answer count is coloured differently once it is above zero. A click opens the detail
         * screen with the post id and a slide-in transition.
         */
        public void bindQuestionView(QuestionViewHolder holder, int position) {
            final Question question = questions.get(position);
            Glide.with(getContext()).load(question.getImage())
                    .centerCrop().placeholder(R.drawable.icon_dice).into(holder.coverImage);
            holder.titleView.setText(question.getTitle());
            holder.authorView.setText(question.getAuthor());
            holder.categoryView.setText(question.getCategory());
            holder.answerCountView.setText(question.getAnswerCount() + "人回答");
            holder.answerCountView.setTextColor(getResources().getColor(question.getAnswerCount() > 0 ? R.color.glod_answer : R.color.grey_main));
            holder.priceView.setText((AppUtils.formatOptionalDecimals((double) question.getPrice() / 100)));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                    intent.putExtra("postId", question.getPostId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_right_in, 0);
                }
            });
        }
    }

    /**
     * Caches the row's views once per holder so binding does not search the layout again. The
     * price view is looked up with an id from a different resource class than the other views.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView titleView;
        public TextView answerCountView;
        public TextView priceView;
        private TextView authorView;
        private TextView categoryView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            answerCountView = (TextView) itemView.findViewById(R.id.tv_answerr_num);
            priceView = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_price);
            authorView = (TextView) itemView.findViewById(R.id.author_name);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
