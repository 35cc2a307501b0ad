/*
 * Shows the user's coupons in a three-page ViewPager with three tab labels, plus task rows filled
 * by two network calls. onCreate first fills the pager with placeholder pages. If the user is not
 * logged in, it starts GuideForNew for a result and stops. Only after login, either at once or
 * through RESULT_OK in onActivityResult, are the CouponFragment pages, tab items and banner rows
 * loaded. Pager swipes and label taps stay in sync through updateTabStyles and setCurrentItem, and
 * every onResume fetches the sign status again, which rewires the first two task rows.
 */
package com.evlarix.bsbdj;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.CouponBannerList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.CouponBanner;
import com.evlarix.bsbdj.entity.CouponItem;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.fragement.CouponFragment;
import com.evlarix.bsbdj.fragement.EmptyFragment;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.FontTab;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TaskCouponsActivity extends BaseFragmentActivity {
    @BindView(R.id.backLayout)
   LinearLayout backLayout;
    @BindView(R.id.fontTab)
    FontTab fontTab;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_avaiable)
    TextView tvAvaiable;
    @BindView(R.id.tv_used)
    TextView tvUsed;
    @BindView(R.id.tv_useless)
    TextView tvUseless;
    @BindView(R.id.rg)
    LinearLayout rg;
    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.container)
    LinearLayout container;
     /**
      * Page positions used by the tab click handlers and as switch case labels in updateTabStyles.
      * The case labels compile only because these are final fields with constant initializers. The
      * third page has no constant and appears as the literal 2.
      */
     private final int usedTabIndex = 1;
     private final int availableTabIndex = 0;
    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause; both
     * calls use this same value, so the two pair up.
     */
    String pageTag = "TaskCouponsActivity";
    private String[] tabTitles = {"", "", ""};
    /**
     * In this file it is written only in onCreate, and only when the launching intent carries
     * data. Being static, the value outlives this instance and is seen by any later one.
     */
    public static String deepLinkParam = "";
    /**
     * Pages the adapter serves; the adapter reads this field on every call. loadCouponFragments
     * swaps in a new list and then sets a fresh adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * First page (position 0), kept so onActivityResult can call its onResume directly; null until
     * loadCouponFragments runs.
     */
    private CouponFragment couponFragment;
    /**
     * Consecutive sign-in days from the sign status response. It keeps its previous value (0 at
     * start) when the response field cannot be parsed.
     */
    private int continuousSignDays = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTitle(ChineseConverter.convert(""));
        Uri uri = getIntent().getData();
        if (uri != null) {
            deepLinkParam = uri.getQueryParameter("");
        }

        setContentView(R.layout.coupon_point_layout);
        ButterKnife.bind(this);
        // Three placeholder pages keep the pager populated while the login check below may still
        // send the user away. loadCouponFragments replaces them once the user is logged in.
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // Only onPageSelected does work: it keeps the labels' highlight in step with swipes.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                updateTabStyles(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        bindTabClickListeners();
        // Without a login, the rest of setup is skipped. The guide is started with request code 1,
        // and onActivityResult finishes setup on RESULT_OK or closes this screen otherwise.
        if (!MyApplication.getInstance().isLoggedIn()) {
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
            toast.show();
            Intent intent = new Intent();
            intent.setClass(this, GuideForNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return;
        }
        MyApplication.getInstance().clearDot(4);

        // This tail is repeated in onActivityResult after a successful login, so a change here
        // needs the same change there.
        loadCouponFragments();
        fontTab.initTabs(buildTabItems(), 0, this);
        findViewById(R.id.backLayout).setOnClickListener(this::onBackClicked);
        
        if (AppUtils.isChannelB()) { // 不显示第二个任务
            findViewById(R.id.rl_second).setVisibility(View.GONE);
        } 
        loadCouponBanners();

    }

    void onBackClicked(View view) {
        finish();
    }

    /**
     * Fetches the session, then the sign status for that uid and token. On a response, it updates
     * continuousSignDays, sets whether TarotSignActivity opens in signed state, and makes the
     * first and second task rows start it. Errors from either call are ignored, leaving the rows
     * as they were. The isFinishing checks drop results that arrive after the screen closes.
     */
    private void loadSignStatus() {
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onSuccess(UserSession userSession) {

                if (!isFinishing()) {
                    if (userSession != null) {
                        ApiClient.signTarot(userSession.getUid(), userSession.getToken(), new ResultCallback2<ApiResponse>() {
                            @Override
                            public void onSuccess(int statusCode, final ApiResponse apiResponse) {
                                if (!isFinishing()) {
                                    if (apiResponse != null) {

                                        try {
                                            // Any parse failure, such as a missing or non-numeric
                                            // value, is swallowed so the rest of the UI still
                                            // updates.
                                            continuousSignDays = Integer.parseInt(apiResponse.getString("continuous_days"));
                                        } catch (Exception e) {
                                        }
                                        Intent intent = new Intent(TaskCouponsActivity.this, TarotSignActivity.class);
                                        // SINGLE_TOP with CLEAR_TOP reuses a TarotSignActivity
                                        // already in the task, closing anything above it, instead
                                        // of stacking another copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        TextView tvGoSign = (TextView) findViewById(R.id.tv_go_sign);
                                        // Only status "0" and "1" set the isSign extra; any other
                                        // value leaves the extra unset and the label unchanged.
                                        if ("0".equals(apiResponse.getString("status"))) {
                                            intent.putExtra("isSign", false);
                                            tvGoSign.setText("");
                                        } else if ("1".equals(apiResponse.getString("status"))) {
                                            intent.putExtra("isSign", true);
                                            tvGoSign.setText("");
                                        }
                                    
                                        // The day count is put in at tap time, so a tap sends the
                                        // value held then. Both listeners share this one intent
                                        // object.
                                        findViewById(R.id.rl_first).setOnClickListener(v -> {
                                            intent.putExtra("signDay", continuousSignDays);
                                            startActivity(intent);
                                        });
                                        findViewById(R.id.rl_second).setOnClickListener(v -> {
                                            intent.putExtra("signDay", continuousSignDays);
                                            startActivity(intent);
                                        });
                                        TextView tvFirstProgress = (TextView) findViewById(R.id.tv_first_progress);
                                        // Example: a continuous_days of 3 shows "(3/7)".
                                        tvFirstProgress.setText("(" + continuousSignDays + "/7)");
                         
                                    }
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
                }
            }

            @Override
            public void onError(ApiException apiException) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the items passed to fontTab.initTabs. The loop bound yields one item, selected, with
     * its badge turned off and a count of -1.
     */
    public ArrayList<CouponItem> buildTabItems() {
        ArrayList<CouponItem> couponItems = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            CouponItem couponItem = new CouponItem();
            couponItem.setSelected(i == 0);
            couponItem.setTitle(i == 0 ? "" : "");
            couponItem.setShowBadge(false);
            couponItem.setBadgeCount(-1);
            couponItems.add(couponItem);
        }
        return couponItems;
    }

    /**
     * Label taps move the pager with smooth scrolling. The resulting onPageSelected then restyles
     * the labels, so these handlers do not restyle them.
     */
    private void bindTabClickListeners() {
        tvAvaiable.setOnClickListener(this::onAvailableTabClicked);
        tvUsed.setOnClickListener(this::onUsedTabClicked);
        tvUseless.setOnClickListener(this::onUselessTabClicked);
    }

    void onAvailableTabClicked(View view) {
        pager.setCurrentItem(availableTabIndex, true);
    }

    void onUsedTabClicked(View view) {
        pager.setCurrentItem(usedTabIndex, true);
    }

    void onUselessTabClicked(View view) {
        pager.setCurrentItem(2, true);
    }

    /**
     * Resets all three labels to the plain color and their left, middle and right drawables. It
     * then gives only the label at index white text and its "_on" drawable. An index outside 0 to
     * 2 leaves all three plain.
     */
    private void updateTabStyles(int index) {
        tvAvaiable.setTextColor(ContextCompat.getColor(this, R.color.color_title));
        tvUsed.setTextColor(ContextCompat.getColor(this, R.color.color_title));
        tvUseless.setTextColor(ContextCompat.getColor(this, R.color.color_title));

        tvAvaiable.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_left));
        tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle));
        tvUseless.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right));

        switch (index) {
            case availableTabIndex:
                tvAvaiable.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvAvaiable.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_left_on));
                break;
            case usedTabIndex:
                tvUsed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle_on));
                break;
            case 2:
                tvUseless.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUseless.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right_on));
                break;
            default:
                break;
        }
    }


    /**
     * Replaces the placeholder pages with CouponFragment instances for positions 0, 1 and 2, sets
     * a new adapter so the pager reloads, and hides the container layout. In this file it runs
     * only once a login is confirmed.
     */
    public void loadCouponFragments() {
            fragments = new ArrayList<>();
            couponFragment = CouponFragment.newInstance(0);
            fragments.add(couponFragment);
            fragments.add(CouponFragment.newInstance(1));
            fragments.add(CouponFragment.newInstance(2));
            pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
            findViewById(R.id.container).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login guide. RESULT_OK (-1) runs the setup that onCreate skipped,
        // and any other result closes this screen.
        if (requestCode != 1) {
        } else if (resultCode == -1) {
            MyApplication.getInstance().clearDot(4);
            loadCouponFragments();
            fontTab.initTabs(buildTabItems(), 0, this);
            findViewById(R.id.backLayout).setOnClickListener(this::onBackClicked);
            if (AppUtils.isChannelB()) {
                findViewById(R.id.rl_second).setVisibility(View.GONE);
            }
            loadCouponBanners();
        } else {
            finish();
        }
        // Any request code other than 1 reaches this check without finishing. For code 0 with
        // RESULT_OK, the first coupon page's onResume is run directly.
        if (resultCode == -1 && requestCode == 0) {
            if (couponFragment != null) {
                couponFragment.onResume();
            }
        }
    }

    /**
     * Serves the fragments list by position and logs a MobclickAgent event naming the page in
     * getItem. FragmentPagerAdapter calls getItem when it needs to create a page's fragment, not
     * on every view.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == availableTabIndex) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_unused");
            } else if (position == usedTabIndex) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_used");
            } else if (position == 2) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_overdue");
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabTitles has three entries, matching the three pages in either fragments list.
            return tabTitles[position];
        }
    }


    /**
     * Fetches the entries for "askTarot_coupon" and fills the third and fourth task rows from
     * items 0 and 1. Each row has its own try block, so a short list or a bad item leaves that row
     * as laid out while the other still fills. A row is hidden when its item's content is empty.
     * Its button copies that content to the clipboard and opens another app's launcher activity.
     * Fetch errors are ignored.
     */
    private void loadCouponBanners() {
        ApiClient.fetchProductEntrance("askTarot_coupon", new ResultCallback2<CouponBannerList>() {
            @Override
            public void onSuccess(int statusCode, CouponBannerList bannerList) {
                if (isFinishing()) {
                    return;
                }
                try {
                    TextView tvThird = (TextView) findViewById(R.id.tv_third_title);
                    final String miniProgramName = ((CouponBanner) bannerList.getItems().get(0)).getContent();// 小程序名称
                    findViewById(R.id.rl_third).setVisibility(StringUtils.isEmpty(miniProgramName) ? View.GONE : View.VISIBLE);
                    tvThird.setText(((CouponBanner) bannerList.getItems().get(0)).getTitle());
                    findViewById(R.id.tv_go_weixin).setOnClickListener(v -> {
                        Toast toast = Toast.makeText(TaskCouponsActivity.this,
                                "\u5df2\u590d\u5236\u5c0f\u7a0b\u5e8f\u540d\u79f0\uff0c\u8bf7\u5230\u5fae\u4fe1\u641c\u7d22\u6846\u7c98\u8d34\u5e76\u641c\u7d22",
                                Toast.LENGTH_LONG);
                        // Pins the toast to the top, 200 dp down, converted to pixels for this
                        // screen.
                        toast.setGravity(Gravity.TOP, 0, AppUtils.dipToPx(getApplicationContext(), 200.0f));
                        toast.show();
                        AppUtils.copyToClipboard(TaskCouponsActivity.this, miniProgramName);
                        // Targets one package's launcher activity explicitly, and NEW_TASK starts
                        // it in its own task. If that activity is absent, the catch below absorbs
                        // the failure, so the toast and the copy have still happened.
                        Intent intent = new Intent("android.intent.action.MAIN");
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                }
                try {
                    TextView tvFour = (TextView) findViewById(R.id.tv_four_title);
                    // Example: with a one-item list, get(1) throws here, so only the fourth row is
                    // skipped and the third row stays filled.
                    final String searchText = ((CouponBanner) bannerList.getItems().get(1)).getContent();
                    findViewById(R.id.rl_four).setVisibility(StringUtils.isEmpty(searchText) ? View.GONE : View.VISIBLE);
                    tvFour.setText(((CouponBanner) bannerList.getItems().get(1)).getTitle());
                    // Same flow as the third row's button, using searchText.
                    findViewById(R.id.tv_go_weixin_2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast toast = Toast.makeText(TaskCouponsActivity.this,
                                    "\u5df2\u590d\u5236\uff0c\u8bf7\u5230\u5fae\u4fe1\u641c\u7d22\u6846\u7c98\u8d34\u5e76\u641c\u7d22",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, AppUtils.dipToPx(getApplicationContext(), 200.0f));
                            toast.show();
                            AppUtils.copyToClipboard(TaskCouponsActivity.this, searchText);
                            Intent intent = new Intent("android.intent.action.MAIN");
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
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


    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent session and page calls here pair with those in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.pageTag);
        MyApplication.getInstance().setInBackground(false);
        // Runs on every return to this screen, such as coming back from TarotSignActivity, so the
        // sign status and the first two rows' click targets are refreshed.
        loadSignStatus();

        TextView tvSignShare = (TextView) findViewById(R.id.tv_go_share);
        // The share label changes only when UserPrefs.hasShared() is true; otherwise the layout's
        // text stays.
        if (UserPrefs.hasShared()) {
            tvSignShare.setText("");
        }
    }

    @Override
    public void onPause() {
        // Ends the analytics page and session started in onResume, using the same pageTag.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.pageTag);
    }
}
