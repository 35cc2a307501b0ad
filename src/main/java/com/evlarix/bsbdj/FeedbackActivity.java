/*
 * Shows the user's feedback thread in a pull-to-refresh list and lets them post new feedback.
 * initView sets up the list and triggers the first load. Refresh and load-more call loadFeedbacks
 * with the adapter's first or last id as bounds, and each result is appended through the adapter.
 * Sending posts the typed text and, on success, adds the server's returned message to the same
 * adapter.
 */
package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.adapter.FeedbackAdapter;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.EntryCollection;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.MessageEntry;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.LoadingView;
import com.evlarix.bsbdj.view.RefreshHeaderView;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    IRecyclerView recyclerview;

    @BindView(R.id.input)
    EditText input;

    @BindView(R.id.send)
    Button send;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    LoadingView loadingView;
    FeedbackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.feedback_setting));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerview.setLayoutManager(layoutManager);
        adapter = new FeedbackAdapter(this);
        recyclerview.setAdapter(adapter);
        recyclerview.setLoadMoreEnabled(true);
        recyclerview.setRefreshEnabled(true);

        RefreshHeaderView header = new RefreshHeaderView(this);
        recyclerview.setRefreshHeaderView(header);

        loadingView = new LoadingView(this);
        recyclerview.setLoadMoreFooterView(loadingView);

        // The method references read the adapter's ids when the gesture fires, not when the
        // listeners are set.
        recyclerview.setOnLoadMoreListener(this::loadMoreFeedbacks);

        recyclerview.setOnRefreshListener(this::refreshFeedbacks);

        // The first load uses the same bounds as a refresh: the adapter's first id as start and 0
        // as end.
        loadFeedbacks(adapter.getFirstId(), 0);
    }

    private void loadMoreFeedbacks() {
        // Bounds are swapped relative to refresh: 0 as start and the adapter's last id as end.
        loadFeedbacks(0, adapter.getLastId());
    }

    private void refreshFeedbacks() {
        loadFeedbacks(adapter.getFirstId(), 0);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.send)
    public void send() {
        String string = input.getText().toString();
        // Empty input shows a hint and sends nothing.
        if (StringUtils.isEmpty(string)) {
            showShortToast("写点内容吧");
            return;
        }
        ApiClient.sendFeedback(string, true, new ResultCallback2<MessageEntry>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, MessageEntry message) {
                dismissProgressDialog();
                adapter.add(message);
                showShortToast("发送成功，感谢您的意见");
                // Input is cleared only on success, so the text survives a failed send and can be
                // sent again.
                input.setText("");
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }

        });
    }

    /**
     * Each call shows the progress dialog from start to result. Every outcome, including a null or
     * empty collection and errors, stops the refresh indicator.
     */
    public void loadFeedbacks(int startId, int endId) {
        ApiClient.getFeedbacks(startId, endId, new ResultCallback2<EntryCollection>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, EntryCollection entryCollection2) {
                dismissProgressDialog();
                if (entryCollection2 == null || entryCollection2.getEntries() == null || entryCollection2.getEntries().size() == 0) {
                    recyclerview.setRefreshing(false);
                    return;
                }
                // Entries go to the adapter as received; ordering and duplicate handling are left
                // to FeedbackAdapter.addAll.
                adapter.addAll(entryCollection2.getEntries());
                recyclerview.setRefreshing(false);
            }

            @Override
            public void onError(ApiException error) {
                // Errors are not shown to the user here, unlike in send.
                dismissProgressDialog();
                recyclerview.setRefreshing(false);
            }
        });
    }
}
