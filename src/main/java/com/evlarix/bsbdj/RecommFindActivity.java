/*
 * Shows two fragment pages in a ViewPager, tied to a TabLayout whose tabs are titled by the
 * adapter and stretched evenly by reflection. onCreate reads the starting tab from the
 * "tabSelecter" extra, and initViews builds the fragment list, attaches TabPagerAdapter, links the
 * tabs and selects that tab. The adapter reads the activity's fragments list directly, so its
 * titles must stay in the same order as the fragments added in initViews.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.fragement.BaseFragment;
import com.evlarix.bsbdj.fragement.FindBirthdayFragment;
import com.evlarix.bsbdj.fragement.ImportAllFragment;
import com.evlarix.bsbdj.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RecommFindActivity extends BaseMainActivity {
    /**
     * Owned by the activity and read by TabPagerAdapter for both pages and count.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    @BindView(R.id.tabOption)
    TabLayout tabOption;
    @BindView(R.id.pager)
    ViewPager pager;
    private int tabIndex = 0;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recomm_find);
        ButterKnife.bind(this);
        // Must be 0 or 1, matching the two pages built below; getTabAt returns null for any other
        // index.
        tabIndex = getIntent().getIntExtra("tabSelecter", 0);
        initViews();
    }

    private void initViews() {
        fragments.clear();
        FindBirthdayFragment findBirthdayFragment = new FindBirthdayFragment();
        fragments.add(findBirthdayFragment);
        ImportAllFragment recommendFragment = new ImportAllFragment();
        fragments.add(recommendFragment);
        // A limit of 4 is above the page count of two, so both pages stay alive.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Creates the tabs from the adapter's titles; the margin step below needs those tab views
        // to exist.
        tabOption.setupWithViewPager(pager);
        // 25 dp converted to pixels for this screen's density, used on both sides of each tab.
        int leftRight = AppUtils.dipToPx(this, 25.0F);
        setTabIndicatorMargins(tabOption, leftRight, leftRight);
        tabOption.getTabAt(tabIndex).select();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                RecommFindActivity.this.finish();
            }
        });

    }

    // Gives every tab an equal share of the width with the given side margins
    public static void setTabIndicatorMargins(TabLayout tabLayout, int left, int right) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private slidingTabIndicator field, the LinearLayout that holds one
            // child view per tab.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is zeroed so the margins alone set the gap around each tab.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }

        /**
         * Titles by position: index 0 for the first fragment, index 1 for the second.
         */
        public void loadTitles() {
            titles.clear();
            titles.add("已发现");
            titles.add("想知道");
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
            // The count follows the fragments list, not the titles, so both lists need the same
            // length.
            return fragments.size();
        }
    }
}
