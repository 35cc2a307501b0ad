package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.fragement.ComplainStateFragment;

/**
 * The complaints a master filed against answer ratings, in two pages by state: 0 (pending and
 * decided complaints with their counts) and 1.
 */
public class MyComplainActivity extends BaseFragmentActivity {
    private TextView tabPending;
    private TextView tabDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complain);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tabPending = (TextView) findViewById(R.id.tv_tab_pending);
        tabDone = (TextView) findViewById(R.id.tv_tab_done);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ComplainStateFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabPending.setOnClickListener(v -> pager.setCurrentItem(0));
        tabDone.setOnClickListener(v -> pager.setCurrentItem(1));
        selectTab(0);
    }

    private void selectTab(int position) {
        tabPending.setSelected(position == 0);
        tabDone.setSelected(position == 1);
    }
}
