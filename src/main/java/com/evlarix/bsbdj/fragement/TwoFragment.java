/*
 * Home tab that fetches a channel list and shows one ChannelFragment per channel in a ViewPager
 * with tabs. startLoading fetches only when isFirstLoad reports the first load. On success,
 * setupTabs builds the pages and titles together. On failure the fragment toasts the message and
 * shows a no-network layout if the network is down. The retry button fetches again once the
 * network is back. The inner adapter reads the outer fragments list, so pages and titles must be
 * filled in the same order.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.TimedSection;
import com.evlarix.bsbdj.entity.AppEntry;
import com.evlarix.bsbdj.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TwoFragment extends BaseHomeFragment {

    /**
     * Non-static so getItem and getCount can read the outer fragments list. Pages and titles pair
     * by position: position 2 shows fragments.get(2) under titles.get(2).
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(ArrayList<String> titles) {
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager pager;

    /**
     * Filled by setupTabs and read by the adapter; it is cleared before each rebuild.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    public static TwoFragment newInstance() {
        return new TwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_two, null);
        root.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // While offline the tap does nothing and the no-network layout stays. Otherwise it
                // hides the layout and fetches again whatever isFirstLoad says.
                if (!AppUtils.isNetworkAvailable()) return;
                root.findViewById(R.id.noLayout).setVisibility(View.GONE);
                loadChannels();
            }
        });
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void incrementLoadCount() {
        super.incrementLoadCount();
        startLoading();
    }

    @Override
    public void startLoading() {
        super.startLoading();
        Log.e("jdoe", "two time to show:is first:"+isFirstLoad());
        // Later calls return here, so the channels are fetched once unless retry is used.
        if (!isFirstLoad()) return;
        loadChannels();
    }

    private void loadChannels() {

        ApiClient.getChannelList(new ResultCallback2<TimedSection>() {
            @Override
            public void onSuccess(int code, TimedSection data) {
                setupTabs(data);
            }

            @Override
            public void onError(ApiException exc) {
                // Once the view is gone the fragment may be detached too, so nothing is shown.
                View view = getView();
                if (view == null) return;
                Toast toast = Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // The no-network layout appears only when the network is down; other errors show
                // just the toast.
                view.findViewById(R.id.noLayout).setVisibility(AppUtils.isNetworkAvailable() ? View.GONE : View.VISIBLE);

            }

            @Override
            public void onStart() {

            }
        });
    }

    private void setupTabs(TimedSection timedSection) {
        Log.e("jdoe","two setupTab:"+timedSection.toString());
        // A null item list leaves the existing tabs and pager as they are.
        if (timedSection.getItems() != null) {
            fragments.clear();
            ArrayList<String> titles = new ArrayList<>();
            for (AppEntry app : timedSection.getItems()) {
                tabLayout.addTab(tabLayout.newTab().setText(app.getName()));
                fragments.add(ChannelFragment.newInstance(app.getId()));
                titles.add(app.getName());
            }
            // The child fragment manager makes this fragment, rather than the activity, own the
            // channel fragments.
            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
            adapter.setTitles(titles);
            pager.setAdapter(adapter);
            // Links the tab row and the pager so that selecting a tab and swiping a page each
            // follow the other.
            tabLayout.setupWithViewPager(pager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("two");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("two");
    }
}
