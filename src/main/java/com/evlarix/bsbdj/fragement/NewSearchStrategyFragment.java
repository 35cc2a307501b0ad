/*
 * Runs a paged keyword search for strategies and shows the results in a pull-to-refresh list,
 * where each row carries a horizontal strip of products. The search inputs travel through the
 * arguments bundle built by newInstance. onActivityCreated reads them back and triggers the first
 * load. onRefresh and onLoadMore both lead into loadData, and its callback shares the page
 * counter, the hasMore flag and the adapter with them: it clears the list on page 0, appends
 * results and advances the page. Clicks on a row or on a product both hand that item's id to
 * openLink.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.GoodsItem;
import com.evlarix.bsbdj.entity.Strategy;
import com.evlarix.bsbdj.entity.StrategyResponse;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.ShapeUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class NewSearchStrategyFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private IRecyclerView recyclerView;
    private FavouriteLoadFooterView loadMoreFooter;
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty successful
     * response and onRefresh resets it to 0, so a failed request leaves it unchanged.
     */
    private int page = 0;
    private String keyword;
    private String addr;
    private String from;
    private int cityId;
    /**
     * This default survives only when no arguments are set. With arguments present it is
     * overwritten by the bundle value, or by an empty string when the key is missing.
     */
    private String trace = "StrategyResult";
    private StrategyAdapter strategyAdapter;
    private final int pageSize = 20;
    /**
     * Set after each non-empty response to whether a full page came back. While it is false,
     * onLoadMore does nothing except stop the refresh indicator.
     */
    private boolean hasMore = false;

    public NewSearchStrategyFragment() {
    }

    /**
     * Stores every search input under a string key. onActivityCreated reads the same keys back, so
     * renaming a key here requires renaming it there too.
     */
    public static NewSearchStrategyFragment newInstance(String trace, String keyword, String from, int cityId,String mAddress) {
        NewSearchStrategyFragment strategyFragment = new NewSearchStrategyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trace", trace);
        bundle.putString("keyword", keyword);
        bundle.putString("from", from);
        bundle.putInt("cityId", cityId);
        bundle.putString("addr", mAddress);
        strategyFragment.setArguments(bundle);
        return strategyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. The refresh header gets a fixed height of 80dp,
        // and both pull gestures are routed to this fragment's listener methods.
        View v = View.inflate(getActivity(), R.layout.layout_search_strategy, null);
        recyclerView = v.findViewById(R.id.list_strategy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(headerView);
        // The cast assumes the list's layout configures a FavouriteLoadFooterView as its load-more
        // footer; any other footer type throws ClassCastException here.
        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            trace = bundle.getString("trace", "");
            keyword = bundle.getString("keyword", "");
            from = bundle.getString("from", "");
            // getInt yields 0 when the key is absent, and addr has no default, so it stays null if
            // it was never put.
            cityId = bundle.getInt("cityId");
            addr = bundle.getString("addr");
        }
        // page is still 0 at this point, so this requests the first page.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Hides the footer, assumes that more pages exist again and restarts from page 0. The
        // adapter is only cleared once the first page's response arrives, so the old rows stay
        // visible until then.
        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

        hasMore = true;
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Before any full page has arrived, or after a short final page, reaching the end only
        // turns off the refreshing state. Otherwise a request starts only when the footer's
        // canLoadMore check passes.
        if (!hasMore) {
            recyclerView.setRefreshing(false);
            return;
        }
        if (loadMoreFooter.canLoadMore()) {
            loadData();
        }
    }

    /**
     * Requests page number page, of size pageSize, with the stored search inputs. The callback
     * below is the only place that changes page, hasMore and the adapter contents.
     */
    private void loadData() {
        ApiClient.searchStrategies(addr, page, pageSize, from, cityId, keyword, trace, new ResultCallback2<StrategyResponse>() {
            @Override
            public void onStart() {

                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onSuccess(int code, StrategyResponse response) {
                // The refresh spinner and the footer are reset before the activity check, and
                // nothing touches the list once the activity is gone or finishing.
                dismissLoading();
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A null or empty result stops here without changing page or hasMore.
                if (response == null || response.getStrategies() == null || response.getStrategies().size() == 0) {
                    showEmpty();
                    return;
                }
                // A page-0 response replaces the list: after onRefresh, for example, rows from
                // earlier pages are dropped before the fresh ones are appended.
                if (page == 0 && strategyAdapter != null) {
                    strategyAdapter.clear();
                }
                page++;
                // A full page means another may follow. With 20 items, hasMore is true and page
                // moves to the next index; with 7 items, hasMore is false and the footer switches
                // to its end state below.
                hasMore = response.getStrategies().size() == pageSize;
                // The adapter is created on the first non-empty response and attached once; later
                // responses only append to it.
                if (strategyAdapter == null) {
                    strategyAdapter = new StrategyAdapter();
                    strategyAdapter.addItems(response.getStrategies());
                    recyclerView.setIAdapter(strategyAdapter);

                } else {
                    strategyAdapter.addItems(response.getStrategies());
                }
                if (!hasMore) {
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                }

            }

            @Override
            public void onError(ApiException e) {
                // page is not advanced on failure, so the next load-more or refresh asks for the
                // same page again, while the footer shows its error state.
                dismissLoading();
                showToast(e.getMessage());
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    /**
     * Any exception from opening the URL is swallowed, so a link that fails to open leaves the
     * screen unchanged.
     */
    private void openLink(String url) {
        try {
            AppUtils.openUrl(getActivity(), url);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the strategies of all loaded pages in response order. Each row shows an image, an
     * optional title, a dark layer and an optional product strip.
     */
    class StrategyAdapter extends RecyclerView.Adapter {
        private ArrayList<Strategy> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((StrategyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Appends after the existing rows and redraws the whole list rather than notifying a
         * range.
         */
        public void addItems(ArrayList<Strategy> allItems) {
            items.addAll(allItems);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public StrategyViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_strategy_list, null);
            StrategyViewHolder holder = new StrategyViewHolder(v);
            holder.image = v.findViewById(R.id.iv_img);
            holder.title = v.findViewById(R.id.tv_title);
            holder.layer = v.findViewById(R.id.layer);
            holder.productList = v.findViewById(R.id.list_product);
            // Each row's product list scrolls horizontally. Its adapter is set later, in
            // bindHolder, because the products differ from row to row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.productList.setLayoutManager(layoutManager);
            return holder;
        }

        public void bindHolder(StrategyViewHolder holder, int position) {
            final Strategy item = items.get(position);
            Glide.with(getActivity()).load(item.getImageUrl()).placeholder(R.drawable.strategy_loading).into(holder.image);
            // A null or empty title hides the view, so the row does not reserve space for it.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(item.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            // View.setBackground exists only from API 16, so on older devices the layer keeps the
            // background from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.layer.setBackground(ShapeUtils.createShapeDrawable(getActivity().getResources().getColor(R.color.shape_black), 8, 80));
            }
            if (item.getProducts() == null || item.getProducts().size() == 0) {
                holder.productList.setVisibility(View.GONE);
            } else {
                holder.productList.setVisibility(View.VISIBLE);
                // A fresh ProductAdapter is built on every bind, because a recycled holder must
                // show the products of the strategy now at this position.
                ProductAdapter adapter = new ProductAdapter(item.getProducts());
                holder.productList.setAdapter(adapter);
            }
            // The listener captures this row's item, so a recycled holder gets a new listener that
            // points at the current strategy.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openLink(item.getId());
                }
            });
        }

    }

    class StrategyViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        ImageView image;
        TextView title;
        RecyclerView productList;
        View layer;

        StrategyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ProductAdapter extends RecyclerView.Adapter {
        private ArrayList<GoodsItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ProductViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Keeps a reference to the strategy's own product list, replacing the empty list from the
         * field initializer.
         */
        ProductAdapter(ArrayList<GoodsItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_product_list, null);
            ProductViewHolder holder = new ProductViewHolder(v);
            holder.image = v.findViewById(R.id.iv_img);
            holder.cover = v.findViewById(R.id.iv_cover);
            holder.price = v.findViewById(com.netease.nim.uikit.R.id.tv_price);
            return holder;
        }

        public void bindHolder(ProductViewHolder holder, int position) {
            final GoodsItem item = items.get(position);
            Glide.with(getActivity()).load(item.getImageUrl()).placeholder(R.drawable.default_img).into(holder.image);
            // The cover image is optional; without a cover URL the view is hidden rather than
            // showing the placeholder.
            if (!TextUtils.isEmpty(item.getCoverUrl())) {
                holder.cover.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(item.getCoverUrl()).placeholder(R.drawable.default_img).into(holder.cover);
            } else {
                holder.cover.setVisibility(View.GONE);
            }
            holder.price.setText(formatPrice(item.getPrice()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openLink(item.getId());
                }
            });
        }
    }

    /**
     * Prefixes a fixed symbol to the amount formatted by StringUtils.formatAmount.
     */
    public String formatPrice(double price) {
        return "\uD83D\uDC8E" + StringUtils.formatAmount(price);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView cover;
        TextView price;

        ProductViewHolder(View v) {
            super(v);
        }
    }

    private void showEmpty() {

    }
}
