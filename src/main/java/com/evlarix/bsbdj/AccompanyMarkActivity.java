/*
 * Lists accompany marks for the uid taken from the intent, on top of CommonListActivity's list,
 * refresh and placeholder handling. onCreate reads the uid and loads the first page. Refresh,
 * load-more and taps on the empty, no-network or refresh views all go through loadPage, where page
 * chooses between replacing and appending. Results from opened screens are handed to the adapter.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.adapter.AccompanyMarkAdapter;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AccompanyMarkData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 陪诊标记列表
 */

public class AccompanyMarkActivity extends CommonListActivity {

    private AccompanyMarkAdapter adapter;

    /**
     * Next page to request; it advances only after a non-empty page arrives and is reset to 0 on
     * refresh.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * Handed to the adapter in createAdapter; loadPage later reassigns this field to the most
     * recent page's list.
     */
    private List<AccompanyMarkData.AccompanyMark> items = new ArrayList<>();
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        loadPage();
    }

    private void initParams() {
        showTitle("");
        uid = getIntent().getStringExtra("uid");
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            // A JSON payload from the intent takes precedence over the uid extra.
            uid = jsonObject.optString("uid");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Taps on the empty view, the no-network view or the refresh button reload from the first
        // page.
        if (v.getId() == R.id.rl_nothing || v.getId() == R.id.noInternetLayout || v.getId() == R.id.btn_refresh) {
            onRefresh();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new AccompanyMarkAdapter(this, items);
        return adapter;
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page without advancing it, because the success callback does that.
        // After page 0 returns 10 marks, page is 1, so this call asks for page 1.
        loadPage();
    }

    private void loadPage() {
        ApiClient.fetchChatMarks(uid, page, pageSize, new ResultCallback2<ApiResult<AccompanyMarkData.AccompanyMark>>() {
            @Override
            public void onStart() {
                // Every callback returns early once the activity is finishing.
                if (isFinishing()) return;
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResult<AccompanyMarkData.AccompanyMark> apiResult) {
                if (isFinishing()) return;
                dismissProgressDialog();
                recyclerView.setRefreshing(false);
                if (apiResult != null && apiResult.getList() != null) {
                    items = apiResult.getList();
                    if (adapter != null) {
                        if (page == 0)
                            adapter.setItems(items);
                        else
                            adapter.appendItems(items);
                    }
                    // An empty page leaves page unchanged, so the next load-more asks for the same
                    // page again.
                    if (apiResult.getList().size() > 0) page++;
                    setNothingVisible(false);
                    setNoInternetVisible(false);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                dismissProgressDialog();
                recyclerView.setRefreshing(false);
                // On failure, the no-network view appears when the network is down; otherwise the
                // empty view is shown.
                if (isNetworkAvailable()) {
                    setNoInternetVisible(false);
                    setNothingVisible(true);
                } else {
                    setNoInternetVisible(true);
                    setNothingVisible(false);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request results are forwarded so the adapter can apply a reply to a mark.
        if (adapter != null)
            adapter.handleMarkReply(requestCode, resultCode, data);
    }
}
