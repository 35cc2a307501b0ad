/*
 * Home tab that first fetches the user's role and then the list of forum tabs, building one pager
 * page for each "chat" or "ask" entry. A failure in either request shows a retry layout, and
 * clicking it starts over from the role request. startLoading extends the base class's loading
 * step: it can reselect the chat page's type from getLastIndex and jump to the page from
 * getPageIndex. A broadcast receiver and an EventBus subscription are registered in
 * onActivityCreated and dropped in onDestroy.
 */
package com.evlarix.bsbdj.fragement;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.FeedListResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.PostResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Category2;
import com.evlarix.bsbdj.entity.EventMatcher;
import com.evlarix.bsbdj.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class ForumFragment extends BaseHomeFragment {

    /**
     * Used only as the log tag and not assigned in this class.
     */
    String tag;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    /**
     * Set to true when the role reply's id is "expert". The ask page's load callback sets it back
     * to false.
     */
    private boolean isExpert;
    /**
     * Entries that got a page, in page order, so tabs.get(i) describes page i.
     */
    private ArrayList<Category2> tabs;
    private ForumInterlocutionFragment interlocutionFragment;
    private AccompanyFragment accompanyFragment;


    public ForumFragment() {
        // The same list is read by ForumPagerAdapter, which serves its entries by position.
        this.fragments = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_forum, null);
        ButterKnife.bind(this, view);
        // Started from onCreateView, so the whole load runs again whenever the view is rebuilt.
        // The callbacks use the views bound on the line above.
        loadUserInfo();
        return view;
    }


    @Override
    public void onResume() {
      super.onResume();
    }

    private void loadUserInfo() {
        ApiClient.fetchGrabInfo(new ResultCallback2<PostResult>() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(int code, PostResult p) {
                dismissLoading();
                // If the activity is gone or the reply is empty, the loading indicator is
                // dismissed and nothing else changes.
                if (getActivity() == null || getActivity().isFinishing() || p == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                // The tabs request starts only after the role reply succeeds, so the two loads run
                // one after the other.
                isExpert = p.getId().equals("expert");
                loadTabs();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // Reselects the chat page's type only when the current page is the chat page.
        if (accompanyFragment != null && tabs != null && viewPager != null && viewPager.getCurrentItem() <= tabs.size() && "chat".equals(tabs.get(viewPager.getCurrentItem()).getType())) {
            accompanyFragment.selectType(getLastIndex());
        }
        // -1 means no page was requested. An index inside tabs moves the pager to that page.
        if (viewPager != null && tabs != null && getPageIndex() != -1 && getPageIndex() < tabs.size()) {
            viewPager.setCurrentItem(getPageIndex());
        }
    }

    @OnClick(R.id.noInternetLayout)
    public void retryInternet() {
        loadUserInfo();
    }

    ArrayList<BaseFragment> fragments;


    @Subscribe
    public void onEvent(ApiResponse resp) {
        // Logs each ApiResponse posted on the default bus and passes it to EventMatcher with the
        // given action name.
        Log.e(tag, "onEvent: " + resp.getAction());
        EventMatcher.match(resp, "maintab_update_giftdot");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    BroadcastReceiver loginReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered for these three actions and unregistered in onDestroy.
        IntentFilter filter_login = new IntentFilter();
        filter_login.addAction("com.octinn.login");
        filter_login.addAction("com.free.coupon");
        filter_login.addAction("com.octinn.updateredbag");

        getActivity().registerReceiver(loginReceiver, filter_login);

        try {
            // EventBus throws if this object is already registered, and the empty catch ignores
            // that.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    private void loadTabs() {
        ApiClient.fetchXinyuTabs(new ResultCallback2<FeedListResult>() {
            @Override
            public void onSuccess(int code, FeedListResult p) {
                if (getActivity() == null || getActivity().isFinishing() || p == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                setupTabs(p);
            }

            @Override
            public void onError(ApiException e) {
                // Unlike loadUserInfo, this error shows no toast. The retry layout restarts from
                // the role request.
                noInternetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Rebuilds all pages from scratch. Only "chat" and "ask" types get a fragment and a title.
     */
    private void setupTabs(FeedListResult p) {
        if (p == null) {
            return;
        }
        // Old pages are dropped, and the list is rebuilt in the order the reply gives its items.
        // Other types are skipped, so a page index can differ from the item's index in the reply.
        fragments.clear();
        tabs = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (Category2 category2 : p.getItems()) {
            switch (category2.getType()) {
                case "chat":
                    titles.add(category2.getTitle());
                    tabs.add(category2);
                    // If the reply lists several chat or ask entries, only the last one of each
                    // stays in these fields.
                    accompanyFragment = AccompanyFragment.newInstance();
                    fragments.add(accompanyFragment);
                    break;
                case "ask":
                    titles.add(category2.getTitle());
                    tabs.add(category2);
                    interlocutionFragment = ForumInterlocutionFragment.newInstance(new ForumInterlocutionFragment.DataLoadedListener() {
                        @Override
                        public void onDataLoaded() {
                            isExpert = false;
                            if ("ask".equals(tabs.get(viewPager.getCurrentItem()).getType())) {
                            }
                        }
                    });
                    fragments.add(interlocutionFragment);
                    break;
            }
        }
        // Keeps up to four pages on each side of the current one alive instead of destroying them
        // off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new ForumPagerAdapter(getChildFragmentManager(), titles));

        tabLayout.setupWithViewPager(viewPager);
        AppUtils.setTabMargins(tabLayout, AppUtils.dipToPx(getContext(), 18.0F), AppUtils.dipToPx(getContext(), 18.0F));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Entering the chat page reselects its type from getLastIndex. Every page change
                // then resets the last index to -1, so a stored index is applied once.
                if (accompanyFragment != null && "chat".equals(tabs.get(i).getType())) {
                    accompanyFragment.selectType(getLastIndex());
                }
                setLastIndex(-1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }


    /**
     * Pager adapter over the shared fragments list, using its own copy of the titles.
     */
    public class ForumPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;

        public ForumPagerAdapter(FragmentManager fm, ArrayList<String> items) {
            super(fm);
            titles = new ArrayList<>();
            titles.clear();
            titles.addAll(items);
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


        @Override
        public long getItemId(int position) {
            // The id tags the page's fragment in the fragment manager and follows the title, not
            // the position.
            return titles.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onActivityCreated. Both calls share one try, so an
        // exception from the first skips the second, and any exception is swallowed.
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }
    }
}
