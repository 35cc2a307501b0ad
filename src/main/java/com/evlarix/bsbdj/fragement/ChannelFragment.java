/*
 * Shows one channel's message list in an IRecyclerView that supports pull-to-refresh and
 * load-more. newInstance stores the channel id in the arguments. onCreateView builds the list with
 * its refresh header and loading footer. onActivityCreated attaches the adapter, reads the id, and
 * starts a refresh only when the adapter is empty. Both gestures go through loadData, which asks
 * ApiClient for a page, passes the items to the adapter and then stops the refresh spinner.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.ChannelAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.TimedGroup;
import com.evlarix.bsbdj.view.LoadingView;
import com.evlarix.bsbdj.view.RefreshHeaderView;

/**
 * 频道Fragment
 */

public class ChannelFragment extends Fragment {
    /**
     * Read from the "id" argument in onActivityCreated and sent with every request, so it is set
     * before the first refresh that onActivityCreated triggers.
     */
    private String channelId;
    LayoutInflater layoutInflater;
    IRecyclerView recyclerView;
    ChannelAdapter adapter;
    LoadingView loadingView;
    String logTag = "channelFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View result = inflater.inflate(R.layout.channel_layout,null);
        recyclerView = result.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        RefreshHeaderView headerView = new RefreshHeaderView(getActivity());
        recyclerView.setRefreshHeaderView(headerView);
        loadingView= new LoadingView(getActivity());
        recyclerView.setLoadMoreFooterView(loadingView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        Log.e(logTag,"onCreateView: ");
        return result ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only once, so when the view is rebuilt the fragment keeps the
        // items it already loaded.
        if(adapter == null) {
            adapter = new ChannelAdapter(getActivity());
        }

        recyclerView.setIAdapter(adapter);
        // getArguments() is used without a check, so the fragment must be created through
        // newInstance, which supplies the "id" argument.
        channelId = getArguments().getString("id");


        // An empty adapter means nothing has been loaded yet, so a full refresh is started.
        // Otherwise the spinner is turned off and the old items stay on screen.
        if(adapter.getItemCount()==0) {
            refresh();
        }else {
            recyclerView.setRefreshing(false);
        }

        Log.e(logTag,"onActivityCreated: ");
    }
    public static ChannelFragment newInstance(String channelId) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putString("id", channelId);
        fragment.setArguments(args);
        return fragment;
    }
    private void loadMore() {
        // Older items are paged with the adapter's last time as the cursor, sent as an "UP"
        // request.
        loadData(false,adapter.getLastTime());
    }

    private void refresh(){
        // A refresh sends time 0 with "DOWN". For example, a pull-down calls loadData(true, 0L),
        // and the reply goes to addRefreshItems.
        loadData(true,0L);
    }
    private  void loadData(final boolean isDown,long time){
        ApiClient.getMessageList(isDown?"DOWN":"UP",channelId,time, new ResultCallback2<TimedGroup>() {
            @Override
            public void onSuccess(int code, TimedGroup response) {
                // The isDown flag captured at request time decides whether the reply is added as
                // new items from a refresh or as more items appended by load-more.
                if (isDown){
                    adapter.addRefreshItems(response.getItems());

                }else {
                    adapter.addMoreItems(response.getItems());
                }
                adapter.notifyDataSetChanged();
                // The spinner is stopped in both onSuccess and onError, so the header never stays
                // stuck after a request finishes.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onError(ApiException e) {
                Toast toast=Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT);
                // The same toast object is also passed to VdsAgent.showToast after it is shown.
                toast.show();VdsAgent.showToast(toast);
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag,"onDestroy: ");
    }
}
