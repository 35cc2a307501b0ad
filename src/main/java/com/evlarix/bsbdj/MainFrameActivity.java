/*
 * Acts as the main shell, showing up to five home fragments in container_layout, one at a time,
 * chosen by their position number. switchTabAt changes the tab only when the position differs from
 * lastPosition; it updates the bottom icons and then shows the matching fragment. The starting tab
 * and its sub-indices come from intent extras or from a deep link's intent query parameter, and
 * are read in onPostCreate and again in onNewIntent. A broadcast receiver for profile updates and
 * login, EventBus events and a sticky live event switch tabs, refresh icons, toggle red dots or
 * rebuild the fragments. onDestroy releases the receiver, the EventBus registration and the RTC
 * engine.
 */
package com.evlarix.bsbdj;

import kotlin.Unit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.parser.CouponList;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.fragement.BaseHomeFragment;
import com.evlarix.bsbdj.fragement.CenterFragment;
import com.evlarix.bsbdj.fragement.ChatFragment;
import com.evlarix.bsbdj.fragement.DivineFragment;
import com.evlarix.bsbdj.fragement.LiveFragment;
import com.evlarix.bsbdj.fragement.QuestionListFragment;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.BottomIconManager;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.RtcEngine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainFrameActivity extends MainActionActivity {
    private final String logTag2 = "mainFrame";

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.bottom_home_layout)
    RelativeLayout bottomHomeLayout;
    @BindView(R.id.bottom_birth_layout)
    RelativeLayout bottomBirthLayout;
    @BindView(R.id.bottom_divine_layout)
    RelativeLayout bottomDivineLayout;
    @BindView(R.id.bottom_gift_layout)
    RelativeLayout bottomGiftLayout;
    @BindView(R.id.bottom_activity_layout)
    RelativeLayout bottomActivityLayout;
    @BindView(R.id.bottom_center_layout)
    RelativeLayout bottomCenterLayout;
    @BindView(R.id.bottom_home_icon)
    ImageView bottomHomeIcon;
    @BindView(R.id.bottom_birth_icon)
    ImageView bottomBirthIcon;
    @BindView(R.id.bottom_divine_icon)
    ImageView bottomDivineIcon;
    @BindView(R.id.bottom_gift_icon)
    ImageView bottomGiftIcon;
    @BindView(R.id.bottom_activity_icon)
    ImageView bottomActivityIcon;
    @BindView(R.id.bottom_birth_dot)
    ImageView bottomBirthDot;
    @BindView(R.id.bottom_gift_dot)
    ImageView bottomGiftDot;
    @BindView(R.id.bottom_center_dot)
    ImageView bottomCenterDot;
    @BindView(R.id.bottom_center_icon)
    ImageView bottomCenterIcon;
    @BindView(R.id.container_layout)
    FrameLayout containerLayout;
    /**
     * Position numbers: 0 home, 1 birth, 2 gift, 3 center, 4 divine. This matches the setPosition
     * calls in initHomeFragments and the checks in updateBottomIcons.
     */
    int currentPosition;
    private String routeParam;

    /**
     * Starts at -1 so that the first switchTabAt, made from reportLaunchTime, never returns early,
     * even for position 0.
     */
    private int lastPosition = -1;
    int subPosition = -1;
    int thirdPosition = -1;

    /**
     * The list order is home, optional birth, divine, gift, center. It does not follow the
     * position numbers, and showFragmentAt looks fragments up by getPosition, so the order does
     * not matter there.
     */
    private ArrayList<BaseHomeFragment> homeFragments = new ArrayList<>();
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            Log.e(logTag2, "onReceive: ");
            // The person-update action only redraws the icons. The login action also
            // re-initialises analytics, logs into or out of IM depending on isLoggedIn, and
            // reloads the profile for the current account uid.
            if (intent.getAction().equals("com.octinn.person.update")) {
                updateBottomIcons(currentPosition);
            } else if (intent.getAction().equals("com.octinn.login")) {
                MyApplication.getInstance().initAnalytics();
                if (isLoggedIn()) {
                    MyApplication.getInstance().loginIM();
                } else {
                    MyApplication.getInstance().logoutNim();
                }
                UserPrefs.onUserLogin();
                // exitFlag is reset after it is read, so the tracking event for this login is sent
                // once.
                if (exitFlag) {
                    exitFlag = false;
                    AppUtils.trackEventWithLabel(MainFrameActivity.this, "notlogin_morethantwo_login", "save");
                }
                updateBottomIcons(currentPosition);
                loadUserInfo(MyApplication.getInstance().getAccount().getUid() + "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set, and the no-title feature requested, before super.onCreate and
        // setContentView. requestFeature throws once content has been added.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        ButterKnife.bind(this);

        // handleAuditOver is registered for the sticky key and checks the key again itself before
        // acting.
        LiveEventHelper.observeStickyChanges("autidting_overed", this, this::handleAuditOver);

        loadBirthdayNotice();
        loadUserInfo(MyApplication.getInstance().getAccount().getUid() + "");
        AppUtils.startServiceCompat(new Intent(this, com.evlarix.bsbdj.service.RemindService.class));
        // Listens for the tarot shares that earn the daily coupon.
        AppUtils.startServiceCompat(new Intent(this, com.evlarix.bsbdj.service.MainActionService.class));
        // At this point currentPosition is still its default 0, so when the center dot has not
        // been read, initThirdPartySdks makes it visible.
        if (!UserPrefs.isCenterDotRead()) {
            initThirdPartySdks();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fragments must exist before reportLaunchTime, whose switchTabAt shows and hides them:
        // their views are made in onStart.
        reportLaunchTime();
    }

    /**
     * Removes every current home fragment and clears the list before rebuilding it. lastPosition
     * is reset to -1, so switchTab(0) redraws tab 0 even when tab 0 was already showing.
     */
    private Unit handleAuditOver(String eventKey) {
        if (eventKey.equals("autidting_overed")) {
            lastPosition = -1;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for(int i = 0 ; i < homeFragments.size(); i++) {
                transaction.remove(homeFragments.get(i));
            }
            transaction.commit();
            homeFragments.clear();
            initHomeFragments();
            switchTab(0);
        }
        return null;
    }


    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        reportLaunchTime();
    }


    /**
     * Registers the receiver, records this activity in ActivityManager2, builds the fragments and
     * subscribes to EventBus. An exception from register, for example when this instance is
     * already subscribed, is swallowed.
     */
    private void loadBirthdayNotice() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.octinn.person.update");
        intentFilter.addAction("com.octinn.login");
        registerReceiver(refreshReceiver, intentFilter);
        ActivityManager2.addActivity(this);
        initHomeFragments();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onEvent(ApiResponse event) {
        // Event types map as follows: main_gift and main_birth switch to tabs 2 and 1.
        // maintab_update redraws the icons on the UI thread. maintab_update_giftdot recomputes the
        // gift dot. The two red-dot types show a dot unless its own tab is the one showing.
        if (event != null && event.getType().equals("main_gift")) {
            switchTab(2);
        } else if (event != null && event.getType().equals("main_birth")) {
            switchTab(1);
        } else if (event != null && event.getType().equals("maintab_update")) {
            runOnUiThread(()->{
                refreshCurrentTab();
            });
        } else if (event != null && event.getType().equals("maintab_update_giftdot")) {
            onPermissionGranted();
        } else if (event != null && event.getType().equals("REDDOT_MYCONSULT")) {
            if (currentPosition == 2) {
                //当前页面不需要展示小红点
                return;
            }
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else if (event.getType().equals("BE_ANSWERED")) {
            if (currentPosition == 3) {
                return;
            }
            bottomCenterDot.setVisibility(View.VISIBLE);
        }
    }

    private void refreshCurrentTab() {
        updateBottomIcons(currentPosition);
    }

    /**
     * Reads the target tab from the current intent. Extras default to position 0 and sub-indices
     * -1. A URI with a non-empty r parameter stores it in routeParam, and a non-empty intent
     * parameter overrides all three values from URL-decoded JSON.
     */
    private void reportLaunchTime() {
        Intent intent = getIntent();
        if (intent.getIntExtra("type", -1) == 1) {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("type", "alarm");
            MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", m);
        }
        currentPosition = intent.getIntExtra("position", 0);
        subPosition = intent.getIntExtra("subPosition", -1);
        thirdPosition = intent.getIntExtra("thirdPosition", -1);
        //处理url打开app
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
                routeParam = uri.getQueryParameter("r");
            }
            String intentStr = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentStr)) {
                try {
                    intentStr = URLDecoder.decode(intentStr, "utf-8");
                    JSONObject obj = new JSONObject(intentStr);
                    // optInt gives 0 when position is missing. Values outside 0 to 3 become 0, so
                    // a link cannot select position 4. Example: {"position":5} opens tab 0, while
                    // {"position":3,"subPosition":1} opens tab 3 at sub-index 1 with thirdPosition
                    // -1.
                    currentPosition = obj.optInt("position");
                    subPosition = obj.optInt("subPosition", -1);
                    thirdPosition = obj.optInt("thirdPosition", -1);
                    if (currentPosition > 3 || currentPosition < 0) {
                        currentPosition = 0;
                    }
                } catch (Exception e) {
                    // If decoding or JSON parsing throws, nothing has been assigned yet, so the
                    // values from the extras stay in effect.
                    e.printStackTrace();
                }
            }
        }
        // From onNewIntent, a link that targets the tab already shown makes switchTabAt return
        // early. Its subPosition and thirdPosition are then not passed on to the fragments.
        switchTabAt(currentPosition, subPosition, thirdPosition);
        // If the intent carries IM notification messages, the chat for the first message's session
        // is opened. CLEAR_TOP and SINGLE_TOP let an existing chat screen be reused.
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages != null && messages.size() > 0) {
            Intent it = new Intent();
            it.setData(Uri.parse("interlocution://imchat"));
            it.putExtra("account", messages.get(0).getSessionId());
            it.putExtra("customization", new DefaultP2PSessionCustomization());
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
        }
    }

    private void initHomeFragments() {
        // The birth tab is built only when either flag is on. If both are off, its layout is
        // hidden and no fragment with position 1 exists, so switchTab(1) would hide every
        // fragment.
        boolean hasBirthTab = UserPrefs.isBirthTabEnabled()  || AppUtils.showBirthTab();
        bottomBirthLayout.setVisibility(hasBirthTab ? View.VISIBLE : View.GONE);
        homeFragment = QuestionListFragment.newInstance();
        if (hasBirthTab) {
            messageFragment = new LiveFragment();
        }
        discoverFragment = ChatFragment.newInstance();
        mineFragment = CenterFragment.newInstance();
        sectionFragment = DivineFragment.newInstance();
        homeFragment.setPosition(0);
        if (hasBirthTab) {
            messageFragment.setPosition(1);
        }
        discoverFragment.setPosition(2);
        mineFragment.setPosition(3);
        sectionFragment.setPosition(4);
        homeFragments.add(homeFragment);
        if (hasBirthTab) {
            homeFragments.add(messageFragment);
        }
        homeFragments.add(sectionFragment);
        homeFragments.add(discoverFragment);
        homeFragments.add(mineFragment);
        // All fragments are added in one transaction. Until switchTabAt runs, none of them is
        // hidden, so they overlap in the container.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        VdsAgent.onFragmentTransactionAdd(trans, R.id.container_layout, homeFragment, trans.add(R.id.container_layout, homeFragment));
        if (hasBirthTab) {
            VdsAgent.onFragmentTransactionAdd(trans, R.id.container_layout, messageFragment, trans.add(R.id.container_layout, messageFragment));
        }
        VdsAgent.onFragmentTransactionAdd(trans, R.id.container_layout, sectionFragment, trans.add(R.id.container_layout, sectionFragment));
        VdsAgent.onFragmentTransactionAdd(trans, R.id.container_layout, discoverFragment, trans.add(R.id.container_layout, discoverFragment));
        VdsAgent.onFragmentTransactionAdd(trans, R.id.container_layout, mineFragment, trans.add(R.id.container_layout, mineFragment));
        trans.commit();
    }

    @OnClick(R.id.bottom_home_layout)
    public void clickHome() {
        //不接受刘海屏模式
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true)
                .keyboardEnable(true).init();

        switchTab(0);
        reportEvent("tab_main");
        reportEventOnce("store");
        MyApplication.getInstance().clearNotice(6);
        refreshUserInfo();
    }

    @OnClick(R.id.bottom_birth_layout)
    public void clickBirth() {
        //不接受刘海屏模式
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true)
        .keyboardEnable(true).init();

        reportEvent("tab_birth");
        reportEventOnce("birth");
        switchTab(1);
        UserPrefs.setShowBirthDot(this, false);
        refreshUserInfo();
    }

    @OnClick(R.id.bottom_activity_layout)
    public void clickActivity() {
        // The activity tab never becomes the current position. It only opens its URL, and only
        // when one is set.
        String url = BottomIconManager.getInstance().getActivityUrl();
        if (!TextUtils.isEmpty(url)) {
            openUri(url);
        }
        refreshUserInfo();
    }

    @OnClick(R.id.bottom_divine_layout)
    public void clickDivine() {
        //支持刘海屏模式
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent)
        .keyboardEnable(true).init();
        AppUtils.trackEvent(MainFrameActivity.this, "zhanbutab");
        switchTab(4);
        refreshUserInfo();
    }

    @OnClick(R.id.bottom_gift_layout)
    public void clickGift() {
        //不接受刘海屏模式
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true)
                .keyboardEnable(true).init();

        reportEvent("tab_gift");
        bottomGiftDot.setVisibility(View.GONE);
        switchTab(2);
        refreshUserInfo();
    }

    @OnClick(R.id.bottom_center_layout)
    public void clickCenter() {
        //支持刘海屏模式
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent)
        .keyboardEnable(true).init();

        reportEvent("tab_center");
        reportEventOnce("uc");
        bottomCenterDot.setVisibility(View.GONE);
        switchTab(3);
        refreshUserInfo();
    }

    /**
     * The gift dot is always hidden while tab 2 is showing. On other tabs it follows the notice
     * count: any non-zero count shows it.
     */
    public void onPermissionGranted() {
        if (currentPosition == 2) {
            bottomGiftDot.setVisibility(View.GONE);
        } else {
            int giftCount = MyApplication.getInstance().getNoticeCount(11);
            if (bottomGiftDot != null)
                bottomGiftDot.setVisibility(giftCount != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the center dot unless tab 3 is the current tab.
     */
    public void initThirdPartySdks() {
        if (currentPosition == 3) {
            bottomCenterDot.setVisibility(View.GONE);
        } else {
            bottomCenterDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters: currentPosition is set before the icons are drawn, and lastPosition is
     * updated only after the fragments are switched, so a repeat call for the same position does
     * nothing.
     */
    private void switchTabAt(int position, int subPosition, int thirdPosition) {
        if (lastPosition == position) return;
        currentPosition = position;
        updateBottomIcons(position);
        showFragmentAt(position, subPosition, thirdPosition);
        lastPosition = position;
    }


    private void switchTab(int position) {
        switchTabAt(position, -1, -1);
    }


    private void showFragmentAt(int position, int subPosition, int thirdPosition) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < homeFragments.size(); i++) {
            BaseHomeFragment fragment = homeFragments.get(i);
            // Every fragment, shown or hidden, receives the sub-indices. The shown one also gets
            // startLoading, and each hidden one gets stopLoading.
            fragment.setPageIndex(subPosition);
            fragment.setLastIndex(thirdPosition);
            if (fragment.getPosition() == position) {
                VdsAgent.onFragmentShow(trans, fragment, trans.show(fragment));
                fragment.startLoading();
            } else {
                trans.hide(fragment);
                fragment.stopLoading();
            }
        }
        trans.commit();
    }


    private void updateBottomIcons(int position) {
        BottomIconManager bottomIconManager = BottomIconManager.getInstance();
        bottomIconManager.setIcon(bottomHomeIcon, position == 0, "home");
        bottomIconManager.setIcon(bottomBirthIcon, position == 1, "birth");
        bottomIconManager.setIcon(bottomDivineIcon, position == 4, "divine");
        bottomIconManager.setIcon(bottomGiftIcon, position == 2, "gift");
        bottomIconManager.setIcon(bottomCenterIcon, position == 3, "center");
        // The activity icon is always drawn in its unselected state, because no position selects
        // it.
        bottomIconManager.setIcon(bottomActivityIcon, false, "activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All four release steps share one try block. An exception in any step skips the steps
        // after it and is discarded.
        try {
            unregisterReceiver(refreshReceiver);
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().syncBirthdayData();
            RtcEngine.destroy();//销毁引擎实例。调用这个方法后，将不能再使用 SDK 提供的其它方法和事件回调。
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The coupon check runs on every resume, so returning from another screen can bring the
        // center dot back.
        loadCenterRedDot();
    }

    private void loadUserInfo(String userId) {
        ApiClient.getProfile(userId == null ? "" : userId, new ResultCallback2<UserProfile2>() {
            @Override
            public void onSuccess(int code, UserProfile2 userProfile) {
                // Results that arrive after the activity has started finishing are ignored. A
                // missing tag is stored as an empty string, so an earlier tag is overwritten
                // rather than kept.
                if (isFinishing() || userProfile == null) return;
                if (userProfile.getProfileData() != null) {
                    UserPrefs.saveProfileData(userProfile.getProfileData());
                }
                if (userProfile.getProfileTag() != null) {
                    UserPrefs.saveProfileTag(userProfile.getProfileTag());
                } else {
                    UserPrefs.saveProfileTag("");
                }

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    private void loadCenterRedDot() {
        ApiClient.getCouponList(0, 1, 0, "", new ResultCallback2<CouponList>() {
            @Override
            public void onSuccess(int code, CouponList obj) {
                if (isFinishing() || obj == null || obj.getCoupons() == null || obj.getCoupons().size() == 0)
                    return;
                // Example: the stored last coupon id is 10 and the newest coupon has id 12. The
                // dot is shown on tabs 0, 1, 2 or 4 but not on 3. This callback only ever shows
                // the dot and never hides it.
                if (obj.getCoupons().get(0) != null && obj.getCoupons().get(0).getId() != UserPrefs.getLastCouponId()
                        && currentPosition != 3) {
                    bottomCenterDot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }
}
