/*
 * Hosts a two-tab pager of FollowingFragment pages for the user id in the "uid" extra: the first
 * page is created with true, the second with false. The "position" extra chooses which tab opens
 * first. FunsPagerAdapter serves pages straight from the activity's fragments list and tab labels
 * from its own titles list, and TabLayout takes its tabs from the adapter. The back icon finishes
 * the activity through a ButterKnife click binding.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.bsbdj.fragement.FollowingFragment;

import java.util.ArrayList;

public class FunsListActivity extends BaseFragmentActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    ImageView backButton;
    ArrayList<FollowingFragment> fragments = new ArrayList<>();
    /**
     * Index of the first tab shown, from the "position" extra; 0 when absent, 1 opens the second
     * page.
     */
    int startPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funslist_layout);
        ButterKnife.bind(this);
        startPosition = getIntent().getIntExtra("position", 0);
        initViews();
    }

    @OnClick(com.netease.nim.uikit.R.id.iv_back)
    public void dofinish() {
        finish();
    }

    private void initViews() {
        backButton = findViewById(com.netease.nim.uikit.R.id.iv_back);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Both pages get the same user id and differ only in the boolean flag.
        fragments.add(FollowingFragment.newInstance(true, getIntent().getStringExtra("uid")));
        fragments.add(FollowingFragment.newInstance(false, getIntent().getStringExtra("uid")));
        FunsPagerAdapter mAdapter = new FunsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // TabLayout takes its tab count and labels from the adapter, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(startPosition);
    }

    public class FunsPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<>();

        public FunsPagerAdapter(FragmentManager fm) {
            super(fm);

            loadTitles();
        }

        public void loadTitles() {
            // Clearing first keeps the list at exactly two labels, matching the two fragments,
            // even if reloaded.
            titles.clear();
            titles.add("");
            titles.add("");

        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps the returned fragment in the FragmentManager, so each
            // list entry is handed out once per page position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Count follows the fragments list, so titles must hold at least as many entries or
            // getPageTitle fails.
            return fragments.size();
        }
    }
}
