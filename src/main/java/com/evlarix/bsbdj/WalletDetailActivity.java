/*
 * Shows the signed-in user's wallet transactions as a list that grows one page at a time. onCreate
 * sets up an IRecyclerView with pull-to-refresh off and load-more on, then calls loadData for the
 * first page. Each load-more event calls loadData again. loadData asks ApiClient for page `page`
 * of 20 records, appends any records to DetailAdapter's growing list, and sets the footer to
 * loading, hidden, end or error. DetailViewHolder keeps the four text views of one row so binding
 * does not look them up again.
 */
package com.evlarix.bsbdj;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.RecordList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseActivity {

    IRecyclerView recyclerView;
    /**
     * Taken from the recycler's load-more footer and cast, so the footer must be a
     * FavouriteLoadFooterView; every loadData callback writes its status here.
     */
    FavouriteLoadFooterView footerView;

    DetailAdapter adapter;
    /**
     * Zero-based index of the next page to request. It is raised on every successful response,
     * even an empty one, and left unchanged on error.
     */
    private int page = 0;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail_layout);
        recyclerView = findViewById(R.id.xlv);
        // With refresh off, the header set below is never pulled, so load-more is the only thing
        // that starts a fetch after the first load.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        // Must be assigned before loadData runs, because onStart dereferences footerView at once.
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter = new DetailAdapter();
        recyclerView.setIAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first page loads only after footerView and adapter are assigned, since the callbacks
        // use both.
        loadData();
    }

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    /**
     * Results are always appended and never replace earlier pages. For example, two successful
     * calls request pages 0 and 1, and the list then holds up to 40 rows.
     */
    public void loadData() {
        ApiClient.getWalletTransactions(page, pageSize, new ResultCallback2<RecordList>() {
            @Override
            public void onStart() {
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onSuccess(int code, RecordList data) {
                page++;
                // A null response, a null list and an empty list are all treated as the end. The
                // footer shows THE_END, the adapter is left as it is, and page has already moved
                // past the empty page.
                if (data == null || data.getRecords() == null || data.getRecords().size() == 0) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    return;
                }else {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                }
                adapter.addItems(data.getRecords());
            }

            @Override
            public void onError(ApiException error) {
                // page is not raised here, so the next load-more asks for the same page again.
                showShortToast(error.getMessage());
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    class DetailViewHolder extends IViewHolder {

        TextView titleView, descView, priceView, timeView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            timeView = itemView.findViewById(R.id.time);
            priceView = itemView.findViewById(R.id.price);
        }
    }

    class DetailAdapter extends RecyclerView.Adapter {
        /**
         * Collects every page in the order it arrived; a row's adapter position indexes straight
         * into this list.
         */
        ArrayList<RecordList.Record> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void addItems(ArrayList<RecordList.Record> datas) {
            items.addAll(datas);
            // Rebinds every visible row, not only the rows just added.
            notifyDataSetChanged();
        }

        public IViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
            return new DetailViewHolder(getLayoutInflater().inflate(R.layout.detail_item, parent, false));
        }

        public void bindItemViewHolder(final IViewHolder holder, int position) {
            final RecordList.Record item = items.get(position);
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.titleView.setText(item.getSubject());
            viewHolder.descView.setText(item.getDesc());
            viewHolder.timeView.setText(item.getCreatedAt());
            viewHolder.priceView.setText(item.getAmount());
            // Colour depends only on the leading sign of the amount text: "+5.00" is drawn in
            // #7B80E3, while "-5.00" or "5.00" is white. The amount must be non-null, because
            // startsWith is called on it.
            viewHolder.priceView.setTextColor(Color.parseColor(item.getAmount().startsWith("+") ? "#7B80E3" : "#FFFFFF"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
