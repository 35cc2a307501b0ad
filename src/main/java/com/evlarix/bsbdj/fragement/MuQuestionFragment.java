/*
 * Shows the user's questions as a paged list with pull-to-refresh, load-more, and fallback layouts
 * for no network and for no data. onCreateView binds the views, configures the list, creates the
 * adapter and requests page 0; every later request also goes through loadData. onRefresh resets
 * page to 0 before calling it, onLoadMore keeps the current page, and only a successful response
 * advances it. The refresh button acts differently from the two fallback layouts, depending on an
 * app-wide flag.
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
import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.MyQuestionAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.GardenStatus;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

public class MuQuestionFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Holds the items of all pages loaded so far; it is cleared only when page 0 is requested.
     */
    private MyQuestionAdapter adapter;
    /**
     * Zero-based index of the next page to request. A failed request leaves it unchanged, so the
     * next load-more asks for the same page.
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

    public MuQuestionFragment() {
        this.pageSize = 10;
        this.page = 0;
    }

    /**
     * Builds the callback, clears old rows when starting at page 0, then requests pageSize items
     * at page, both passed as strings.
     */
    private void loadData() {
        ResultCallback2<GardenStatus> callback = new ResultCallback2<GardenStatus>() {
            @Override
            public void onStart() {
                MuQuestionFragment.this.showLoading("加载中...");
            }

            @Override
            public void onError(ApiException apiError) {
                MuQuestionFragment.this.dismissLoading();
                MuQuestionFragment.this.irvCommon.setRefreshing(false);
                // When no network is available the no-network layout is made VISIBLE (0) and the
                // empty layout GONE (8); any other error shows the empty layout instead.
                if (!MuQuestionFragment.this.isNetworkAvailable()) {
                    MuQuestionFragment.this.noInternetLayout.setVisibility(0);
                    MuQuestionFragment.this.rlNothing.setVisibility(8);
                } else {
                    MuQuestionFragment.this.rlNothing.setVisibility(0);
                    MuQuestionFragment.this.noInternetLayout.setVisibility(8);
                }
                MuQuestionFragment.this.showToast(apiError.getMessage());
            }

            @Override
            public void onSuccess(int i, GardenStatus gardenStatus) {
                MuQuestionFragment.this.dismissLoading();
                // The page is incremented before the items are appended; after the first success
                // page is 1, so the next onLoadMore fetches the second page.
                MuQuestionFragment.this.page++;
                MuQuestionFragment.this.noInternetLayout.setVisibility(8);
                MuQuestionFragment.this.rlNothing.setVisibility(8);
                MuQuestionFragment.this.irvCommon.setRefreshing(false);
                MuQuestionFragment.this.adapter.addItems(gardenStatus.getDetails());
                // The empty layout is shown only if the adapter is still empty after the append,
                // which happens only when page 0 returned nothing.
                if (MuQuestionFragment.this.adapter.getItemCount() < 1) {
                    MuQuestionFragment.this.rlNothing.setVisibility(0);
                }
            }
        };
        // the first page replaces whatever is shown
        if (this.page == 0) {
            MyQuestionAdapter adapter = this.adapter;
            // The null check covers a call that comes before setupViews has created the adapter.
            if (adapter != null) {
                adapter.clear();
            }
        }
        // The first argument is null; with the defaults the first request sends "10" and "0".
        ApiClient.fetchUserQuestions(null, this.pageSize + "", this.page + "", callback);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 1 is the vertical orientation. The header gets full width (-1 is MATCH_PARENT) and a
        // height of 80 dp in pixels.
        linearLayoutManager.setOrientation(1);
        this.irvCommon.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView favouriteRefreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        favouriteRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(getContext(), 80.0f)));
        this.irvCommon.setRefreshHeaderView(favouriteRefreshHeaderView);
        this.irvCommon.setRefreshEnabled(true);
        this.irvCommon.setLoadMoreEnabled(true);
        // This fragment receives both list events: pulling down calls onRefresh and scrolling to
        // the end calls onLoadMore.
        this.irvCommon.setOnRefreshListener(this);
        this.irvCommon.setOnLoadMoreListener(this);
    }

    private void setupViews() {
        // The no-network and empty layouts always reload from page 0 when tapped, after the click
        // is reported to VdsAgent.
        this.noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MuQuestionFragment.this.onRefresh();
            }
        });
        this.rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MuQuestionFragment.this.onRefresh();
            }
        });
        // This button reloads only when MyApplication's inVoiceActivity flag is set. Otherwise it
        // finishes the hosting activity and starts MainFrameActivity with a position extra of 2
        // and two added intent flags.
        this.btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (MyApplication.getInstance().inVoiceActivity) {
                    MuQuestionFragment.this.onRefresh();
                    return;
                }
                // The current activity is finished before MainFrameActivity starts, so this screen
                // does not stay behind it.
                MuQuestionFragment.this.getActivity().finish();
                Intent intent = new Intent(MuQuestionFragment.this.getContext(), MainFrameActivity.class);
                intent.putExtra("position", 2);
                intent.addFlags(536870912);
                intent.addFlags(262144);
                MuQuestionFragment.this.startActivity(intent);
            }
        });
        // Unlike the answers screen, no title is set on this adapter. The list setup is applied
        // again before the adapter is attached, and loadData must run after this.
        this.adapter = new MyQuestionAdapter(getActivity());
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
        // The layout is inflated without a parent. ButterKnife.bind must run before the setup
        // calls, which use the bound fields.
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
        // With page back at 0, loadData clears the adapter first, so the refresh replaces the rows
        // instead of adding to them.
        this.page = 0;
        loadData();
    }
}
