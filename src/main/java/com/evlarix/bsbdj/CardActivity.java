/*
 * Shows greeting-card categories as tabs over a pager. loadCards fetches the tab list, and
 * setupCards adds one title and one fragment per entry: an HTML card page when the entry has a
 * URL, a local card page otherwise. It also records which positions are HTML pages. If the request
 * fails or returns no cards, addLocalCard adds a single local page and hides the tabs.
 * CardPagerAdapter reads the shared titles and fragments lists, which must stay the same length.
 * Leaving by back or home logs a cancel event tagged with the from extra.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.CardItem;
import com.evlarix.bsbdj.entity.CardListResponse;
import com.evlarix.bsbdj.fragement.HtmlCardFragment;
import com.evlarix.bsbdj.fragement.LocalCardFragment;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CardActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    CardListResponse cardList;
    private CardPagerAdapter pagerAdapter;
    private String from = "";
    // 记录自定义卡片下标,方便统计
    private ArrayList<Integer> customizedIndexes = new ArrayList<Integer>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        int theme = ThemeUtils.getThemeResId(getApplicationContext());
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_cards_layout);
        setTitle("贺卡");

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        from = intent.getStringExtra("from");
        tabLayout = ((TabLayout) findViewById(R.id.indicator));
        viewPager = ((CustomViewPager) findViewById(R.id.vp));
        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        // The adapter is attached while both lists are empty; later additions reach it through
        // notifyDataSetChanged.
        viewPager.setAdapter(pagerAdapter);

        // Without a network the pager stays empty, because neither the request nor the local
        // fallback runs.
        if (!ApiClient.isNetworkConnected(this)) {
            showToast("没有网络:(");
            return;
        }

        loadCards();
    }

    private void loadCards() {
        ApiClient.getCardTabs(new ResultCallback2<CardListResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException error) {
                addLocalCard();
            }

            @Override
            public void onSuccess(int statusCode, CardListResponse response) {
                // Stored even when the response holds no cards.
                cardList = response;
                if (response == null || response.getCards() == null || response.getCards().size() == 0) {
                    addLocalCard();
                    return;
                }
                setupCards(response.getCards());
            }
        });
    }

    /**
     * i is the pager position each card's fragment gets, since titles and fragments are appended
     * together. For cards [with URL, without URL, with URL], customizedIndexes becomes [0, 2].
     */
    private void setupCards(ArrayList<CardItem> cards) {
        int i = 0;
        for (CardItem ci : cards) {
            titles.add(ci.getTitle());
            if (StringUtils.isNotEmpty(ci.getUrl())) {
                customizedIndexes.add(i);
                fragments.add(HtmlCardFragment.newInstance(ci.getUrl()));
            } else {
                fragments.add(new LocalCardFragment());
            }
            i++;
        }
        // Notifies first so setupWithViewPager builds one tab per page from the filled adapter.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
    }

    private void addLocalCard() {
        LocalCardFragment fragment = new LocalCardFragment();
        fragments.add(fragment);
        titles.add("普通贺卡");
        pagerAdapter.notifyDataSetChanged();
        // With one page there is nothing to switch between, so the tab strip is hidden.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // Unlike back, home is not consumed here; it is logged and then left to the
            // superclass.
            trackCancel();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onBackPressed() {
        trackCancel();
        super.onBackPressed();
    }

    /**
     * from can be null when the launching intent did not carry it.
     */
    private void trackCancel() {
        AppUtils.trackEventWithParam(this, "birth_card", this.from,
                "cancel");
    }

    public class CardPagerAdapter extends FragmentPagerAdapter {

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
         * the event fires when a page is first created, not on every swipe. Positions recorded in
         * setupCards report customized_card, and all others report normal_card.
         */
        @Override
        public Fragment getItem(int position) {
            MobclickAgent
                    .onEvent(MyApplication.getInstance()
                                    .getApplicationContext(),
                            "birth_card_share", customizedIndexes
                                    .contains(position) ? "customized_card"
                                    : "normal_card");
            return fragments.get(position);
        }

    }

}
