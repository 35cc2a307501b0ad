/*
 * Shows the user's answers as a paged list with pull-to-refresh and load-more, and falls back to a
 * no-network layout or an empty layout. onCreateView binds the views, configures the list, creates
 * the adapter and then requests the first page. Every request goes through loadData: onRefresh
 * resets page to 0 before calling it, onLoadMore calls it with the current page, and all three
 * fallback views route to onRefresh. The page counter is the shared state, and only a successful
 * response advances it.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.MyQuestionAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.GardenStatus;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

public class MuQuestionAnswerFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Holds the items of every page loaded so far; it is cleared only when page 0 is requested.
     */
    private MyQuestionAdapter adapter;
    /**
     * Zero-based index of the next page to request. It moves forward only in onSuccess, so a
     * failed load-more asks for the same page again.
     */
    private int page;
    private int pageSize;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;

    public MuQuestionAnswerFragment() {
        this.pageSize = 10;
        this.page = 0;
    }

    /**
     * Builds the callback, clears old rows when starting from page 0, then requests pageSize items
     * at page, both sent as strings.
     */
    private void loadData() {
        ResultCallback2<GardenStatus> callback = new ResultCallback2<GardenStatus>() {
            @Override
            public void onStart() {
                MuQuestionAnswerFragment.this.showLoading("加载中...");
            }

            @Override
            public void onError(ApiException apiError) {
                MuQuestionAnswerFragment.this.dismissLoading();
                MuQuestionAnswerFragment.this.irvCommon.setRefreshing(false);
                // On failure the no-network layout is shown if no network is available, otherwise
                // the empty layout; 0 is View.VISIBLE and 8 is View.GONE.
                if (!MuQuestionAnswerFragment.this.isNetworkAvailable()) {
                    MuQuestionAnswerFragment.this.noInternetLayout.setVisibility(0);
                    MuQuestionAnswerFragment.this.rlNothing.setVisibility(8);
                } else {
                    MuQuestionAnswerFragment.this.rlNothing.setVisibility(0);
                    MuQuestionAnswerFragment.this.noInternetLayout.setVisibility(8);
                }
                MuQuestionAnswerFragment.this.showToast(apiError.getMessage());
            }

            @Override
            public void onSuccess(int i, GardenStatus gardenStatus) {
                MuQuestionAnswerFragment.this.dismissLoading();
                // The page advances before the items are added, so the next onLoadMore asks for
                // the following page; after pages 0 and 1 succeed, page is 2.
                MuQuestionAnswerFragment.this.page++;
                MuQuestionAnswerFragment.this.noInternetLayout.setVisibility(8);
                MuQuestionAnswerFragment.this.rlNothing.setVisibility(8);
                MuQuestionAnswerFragment.this.irvCommon.setRefreshing(false);
                MuQuestionAnswerFragment.this.adapter.addItems(gardenStatus.getDetails());
                // The empty layout comes back only when the adapter holds nothing after the
                // append, that is when page 0 returned no items; an empty later page keeps the
                // earlier rows.
                if (MuQuestionAnswerFragment.this.adapter.getItemCount() < 1) {
                    MuQuestionAnswerFragment.this.rlNothing.setVisibility(0);
                }
            }
        };
        // the first page replaces whatever is shown
        if (this.page == 0) {
            MyQuestionAdapter adapter = this.adapter;
            // The null check covers a call made before setupViews has created the adapter.
            if (adapter != null) {
                adapter.clear();
            }
        }
        // The first argument is null; with pageSize 10 and page 2 the request sends "10" and "2".
        ApiClient.fetchUserAnswers(null, this.pageSize + "", this.page + "", callback);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 1 is the vertical orientation. The header is full width (-1 is MATCH_PARENT) and 80 dp
        // tall, converted to pixels.
        linearLayoutManager.setOrientation(1);
        this.irvCommon.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView favouriteRefreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        favouriteRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(getContext(), 80.0f)));
        this.irvCommon.setRefreshHeaderView(favouriteRefreshHeaderView);
        this.irvCommon.setRefreshEnabled(true);
        this.irvCommon.setLoadMoreEnabled(true);
        // Both listeners point back at this fragment, so pulling down calls onRefresh and reaching
        // the end calls onLoadMore.
        this.irvCommon.setOnRefreshListener(this);
        this.irvCommon.setOnLoadMoreListener(this);
    }

    private void setupViews() {
        // All three fallback views reload from page 0 when tapped, and each click is first
        // reported to VdsAgent.
        this.noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MuQuestionAnswerFragment.this.onRefresh();
            }
        });
        this.rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MuQuestionAnswerFragment.this.onRefresh();
            }
        });
        this.btnNothingImgRefresh.setText("刷新");
        this.btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MuQuestionAnswerFragment.this.onRefresh();
            }
        });
        // This method sets up the list again and then attaches the adapter; loadData has to run
        // after it so the callbacks have an adapter to fill.
        this.adapter = new MyQuestionAdapter(getActivity());
        this.adapter.setTitle("我的解答");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(1);
        this.irvCommon.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView favouriteRefreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        favouriteRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(getActivity(), 80.0f)));
        this.irvCommon.setRefreshHeaderView(favouriteRefreshHeaderView);
        this.irvCommon.setRefreshEnabled(true);
        this.irvCommon.setLoadMoreEnabled(true);
        this.irvCommon.setOnRefreshListener(this);
        this.irvCommon.setOnLoadMoreListener(this);
        this.irvCommon.setIAdapter(this.adapter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without a parent. Binding must come before the setup calls
        // because they use the bound fields.
        View inflate = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
        ButterKnife.bind(this, inflate);
        setupRecyclerView();
        setupViews();
        loadData();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadData clear the adapter before it fetches, so a refresh replaces
        // the rows instead of appending to them.
        this.page = 0;
        loadData();
    }
}
