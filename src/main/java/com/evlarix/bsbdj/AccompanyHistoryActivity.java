/*
 * Shows accompany history as one or two pager pages, depending on whether the user profile lists
 * the chat feature. onCreate builds a tag from intent extras, the JSON carried in the URI or a URI
 * query parameter, and then requests the profile. The callback sets hasChatTab and calls
 * setupPages, which fills the shared fragments list, installs TitlePagerAdapter and shows either
 * tabs with adjusted indicator margins or a plain title. The adapter reads that fragments list, so
 * the list is filled before the adapter is set.
 */
package com.evlarix.bsbdj;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.fragement.AccompanyHistoryFragment;
import com.evlarix.bsbdj.fragement.BaseFragment;
import com.evlarix.bsbdj.utils.AppUtils;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 陪诊:历史记录
 */

public class AccompanyHistoryActivity extends BaseMainActivity {

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(2131298230)
    ViewPager pager;
    @BindView(R.id.tab_option)
    TabLayout tabOption;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Shared with TitlePagerAdapter, which serves both the pages and the page count straight from
     * this list.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private boolean hasChatTab;
    /**
     * Label passed to every history fragment; onCreate may prefix it with intent values joined by
     * underscores.
     */
    private String tag = "accompanyHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_history);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // A non-empty string extra is prefixed first. A value from the URI's JSON, or failing
            // that a URI query parameter, is then put in front of the result.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("")))
                tag = getIntent().getStringExtra("") + "_" + tag;
            JSONObject jsonObject = parseIntentJson();
            if (jsonObject != null && jsonObject.has("")) {
                tag = jsonObject.optString("") + "_" + tag;
            } else {
                Uri uri = getIntent().getData();
                if (uri != null && uri.getQueryParameter("") != null) {
                    tag = uri.getQueryParameter("") + "_" + tag;
                }
            }
        }
        loadProfile();
    }

    public JSONObject parseIntentJson() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The value is URL-decoded as UTF-8 and parsed; any exception, such as one from a
            // missing parameter or malformed JSON, yields null.
            String json = uri.getQueryParameter("intent");
            try {
                json = URLDecoder.decode(json, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private void loadProfile() {
        // Fetches the current user's profile by id; the pages are built only inside the callback.
        ApiClient.getProfile(String.valueOf(MyApplication.getInstance().getUserInfo().getUserId()), new ResultCallback2<UserProfile2>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, UserProfile2 userProfile) {
                if (!isFinishing() && userProfile != null) {
                    // Two tabs appear only when the profile's feature list contains chat.
                    hasChatTab = userProfile.getFeatures().contains("chat");
                    setupPages();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (!isFinishing()) {
                    setupPages(); // without the profile: the history page alone, as for a user without chat
                }
            }
        });
    }

    private void setupPages() {
        // Cleared first so that a repeated call does not stack duplicate pages.
        fragments.clear();
        if (hasChatTab) {
            // With chat, the first page holds the fragment created with 2 and the second the one
            // created with 1. Without chat, only the one created with 1 is shown.
            fragments.add(AccompanyHistoryFragment.newInstance(2, tag));
            fragments.add(AccompanyHistoryFragment.newInstance(1, tag));
        } else {
            fragments.add(AccompanyHistoryFragment.newInstance(1, tag));
        }
        // A limit of 4 exceeds the page count, so every page stays alive while switching.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new TitlePagerAdapter(getSupportFragmentManager()));
        if (hasChatTab) {
            tabOption.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            // Margins are applied after setupWithViewPager because the tab views they change are
            // created by that call; each tab gets 25dp on both sides.
            tabOption.setupWithViewPager(pager);
            int margin = AppUtils.dipToPx(this, 25);
            setTabIndicatorMargins(tabOption, margin, margin);
        } else {
            tabOption.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // The back handler is set only here, so the back icon closes the screen only once
        // setupPages has run.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    public static void setTabIndicatorMargins(TabLayout tabs, int marginStart, int marginEnd) {
        // 通过反射取得 TabLayout 内部存放各个 tab 的容器
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Each tab gets zero padding, zero width with weight 1 and the given margins, so the tabs
        // split the strip evenly. For example, with two tabs on a 360dp strip, each tab takes
        // 180dp, and 130dp of that remains for the tab after 25dp on each side.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = marginStart;
            params.rightMargin = marginEnd;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public class TitlePagerAdapter extends FragmentPagerAdapter {

        /**
         * Two titles are always loaded, while getCount follows fragments, which holds one or two
         * entries, so getPageTitle stays within range.
         */
        private ArrayList<String> titles = new ArrayList<String>();

        public TitlePagerAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }

        public void loadTitles() {
            titles.clear();
            titles.add(com.evlarix.bsbdj.utils.strings.ChineseConverter.convert(""));
            titles.add(com.evlarix.bsbdj.utils.strings.ChineseConverter.convert(""));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
