/*
 * List fragment wrapping an IRecyclerView with a pull-to-refresh header, optional load-more and
 * two placeholders, one for empty and one for no network. Callers pass the adapter and listeners
 * before the view is created; onCreateView wires them and triggers the first refresh. Refresh also
 * fires from the placeholders, the refresh button, and resuming from background. Callers switch
 * placeholders with updateEmptyState, showEmptyView and hideEmptyView, and stop the header with
 * setRefreshing2.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

public class CenterListFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;
    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;



    /**
     * setupRecyclerView enables refresh and load-more only if these are set by then; click
     * handlers and onResume read the field at call time.
     */
    public OnRefreshListener refreshListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * Held only in this field, not in arguments; a null adapter makes setup show the empty
     * placeholder.
     */
    RecyclerView.Adapter adapter;

    public static CenterListFragment newInstance(RecyclerView.Adapter adapter){

        CenterListFragment fragment = new CenterListFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }


    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener=loadMoreListener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout comes from getLayoutId so subclasses can swap it; it must still contain every
        // bound ID.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        setupRecyclerView(adapter);
        if (refreshListener != null) {
            // Triggers the initial load once per view creation, after the recycler view is
            // configured.
            refreshListener.onRefresh();
        }

        setupClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在退后台又切回来的时候刷新数据
        if (MyApplication.getInstance().isInBackground()){
            if (refreshListener!=null){
                refreshListener.onRefresh();
            }
        }
    }

    public void setupRecyclerView(RecyclerView.Adapter adapter) {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        // Header height is 80dp converted to pixels for the current screen density.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80.0F)));
        recyclerView.setRefreshHeaderView(headerView);

        if (loadMoreListener!=null){
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(loadMoreListener);
        }
        if (refreshListener!=null) {
            recyclerView.setRefreshEnabled(true);
            recyclerView.setOnRefreshListener(refreshListener);
        }

        if (adapter!=null)
            recyclerView.setIAdapter(adapter);
        else
            showEmptyView();
    }

    public void setRefreshing2(boolean refreshing){
        // Returns quietly if called before onCreateView has bound the view.
        if (recyclerView==null)return;
        recyclerView.setRefreshing(refreshing);
    }

    public void setupClickListeners() {
        // All three targets trigger the same refresh, so the user can retry from either
        // placeholder or the button.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (refreshListener != null) refreshListener.onRefresh();
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (refreshListener != null) refreshListener.onRefresh();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (refreshListener != null) refreshListener.onRefresh();
            }
        });
    }



    public void updateEmptyState() {
        // isNetworkAvailable is inherited; offline shows the no-internet layout, otherwise the
        // empty layout.
        if (!isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.VISIBLE);
            rlNothing.setVisibility(View.GONE);
        } else {
            showEmptyView();

        }
    }

    public void showEmptyView() {
        rlNothing.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    public void hideEmptyView() {
        rlNothing.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Default layout; overriding layouts must provide every ID that the binding requires.
     */
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

}
