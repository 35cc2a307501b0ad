package com.evlarix.bsbdj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.adapter.MyAskAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ConsultOrder;

/**
 * The signed-in user's consultations with masters, in two tabs: ongoing ("asking") and finished
 * ("finish"). A long press deletes an order; an order's countdown ending reloads the list through
 * {@link #refreshData()}.
 */
public class CenterAskOtherActivity extends BaseActivity {
    private static final String STATUS_ASKING = "asking";
    private static final String STATUS_FINISH = "finish";

    private TextView tabAsking;
    private TextView tabFinish;
    private TextView emptyView;
    private RecyclerView listView;
    private MyAskAdapter adapter;
    private String status = STATUS_ASKING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_ask_other);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(v -> finish());
        tabAsking = (TextView) findViewById(R.id.tv_tab_asking);
        tabFinish = (TextView) findViewById(R.id.tv_tab_finish);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listView = (RecyclerView) findViewById(R.id.list_ask);
        listView.setLayoutManager(new LinearLayoutManager(this));
        tabAsking.setOnClickListener(v -> selectTab(STATUS_ASKING));
        tabFinish.setOnClickListener(v -> selectTab(STATUS_FINISH));
        selectTab(STATUS_ASKING);
    }

    private void selectTab(String newStatus) {
        status = newStatus;
        tabAsking.setSelected(STATUS_ASKING.equals(status));
        tabFinish.setSelected(STATUS_FINISH.equals(status));
        adapter = new MyAskAdapter(this, status);
        adapter.setDeleteListener(this::deleteOrder);
        listView.setAdapter(adapter);
        refreshData();
    }

    /**
     * Reloads the orders of the tab shown.
     */
    public void refreshData() {
        final String requested = status;
        ApiClient.getConsultOrders(requested, new ResultCallback2<ApiResult<ConsultOrder>>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResult<ConsultOrder> result) {
                dismissProgressDialog();
                if (isFinishing() || !requested.equals(status)) {
                    return;
                }
                adapter.clearAll();
                if (result != null && result.getItems() != null) {
                    adapter.appendOrders(result.getItems());
                } else {
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    private void deleteOrder(int orderId) {
        ApiClient.deleteConsultOrder(String.valueOf(orderId), new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                if (!isFinishing()) {
                    refreshData();
                }
            }

            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }
        });
    }
}
