/*
 * Shows a paged, pull-to-refresh list of accompany history records in an IRecyclerView, and a
 * fragment argument chooses which of two history endpoints is queried. The page, pageType and
 * sourceTag fields drive loadHistory, whose shared dataCallback either replaces the adapter's
 * items (page 0) or appends to them, and sets the load-more footer status. initRecycler must run
 * before the first loadHistory because the callback uses footerView and adapter. The inner adapter
 * binds each AccompanyItem to an AccompanyHistoryHolder and wires a tap to open a link, an avatar
 * tap to open a profile, and a long press to a delete confirmation that refreshes the list on
 * success.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.HomepageActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ItemListHolder;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AccompanyItem;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AccompanyHistoryFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.list_history)
    IRecyclerView listHistory;

    /**
     * Selects the endpoint in loadHistory: 1 and 2 each map to one history call, and any other
     * value sends no request at all.
     */
    private int pageType = 1;

    private AccompanyHistoryAdapter adapter;

    private FavouriteLoadFooterView footerView;

    /**
     * Zero-based page index sent with each request; 0 makes the result replace the list, while
     * higher values append to it.
     */
    private int page = 0;
    private String sourceTag = "accompanyHistory";

    /**
     * Packs the page type and source tag into the arguments Bundle, which onActivityCreated reads
     * back; a fragment created without this factory keeps the field defaults.
     */
    public static AccompanyHistoryFragment newInstance(int pageType, String source) {
        AccompanyHistoryFragment fragment = new AccompanyHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("type", pageType);
        args.putString("", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serves both refresh and load-more, so it decides between replacing and appending from the
     * value of page at the time the response arrives.
     */
    private ResultCallback2<ItemListHolder> dataCallback = new ResultCallback2<ItemListHolder>() {

        @Override
        public void onStart() {
            showLoading("");
        }

        @Override
        public void onSuccess(int index, ItemListHolder result) {
            dismissLoading();
            // Returns early once the host activity is gone or finishing, or the response is null;
            // in that case the refresh spinner is not reset.
            if (getActivity() == null || getActivity().isFinishing() == true || result == null) {
                return;
            }
            listHistory.setRefreshing(false);
            if (adapter != null) {
                // An empty page marks the end of the list in the footer and leaves the current
                // items unchanged.
                if (result.getItems().size() > 0) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    // After two load-more calls page is 2, so this third batch of up to 10 records
                    // is appended after the first 20.
                    if (page > 0) {
                        adapter.appendItems(result.getItems());
                    } else {
                        adapter.replaceItems(result.getItems());
                    }
                } else {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            dismissLoading();
            listHistory.setRefreshing(false);
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accompany_history, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt("type");
            sourceTag = arguments.getString("");
        }
        // The order matters: dataCallback writes to footerView and adapter, which only exist once
        // initRecycler has run.
        initRecycler();
        loadHistory();
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listHistory.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80 dp tall, converted to pixels for the current screen density.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80.0F)));
        listHistory.setRefreshHeaderView(refreshHeaderView);
        // Reuses the footer that IRecyclerView already holds, cast to the app's footer type so the
        // callback can set its load status.
        footerView = (FavouriteLoadFooterView) listHistory.getLoadMoreFooterView();
        listHistory.setOnRefreshListener(this);
        listHistory.setOnLoadMoreListener(this);

        adapter = new AccompanyHistoryAdapter();
        listHistory.setIAdapter(adapter);
    }

    private void loadHistory() {
        switch (pageType) {
            case 1:
                // Both queries ask for 10 records per page at the current page index.
                ApiClient.fetchChatmeHistory(page, 10, dataCallback);
                break;
            case 2:
                ApiClient.fetchMyChatHistory(page, 10, dataCallback);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes dataCallback replace the list instead of appending.
        page = 0;
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // page only advances while the footer reports that it can load more, and the footer is
        // switched to LOADING before the request goes out.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            page++;
            loadHistory();
        }
    }

    class AccompanyHistoryAdapter extends RecyclerView.Adapter {

        private ArrayList<AccompanyItem> items = new ArrayList<>();

        /**
         * Used for page 0 results: it clears and refills the backing list, then redraws every row.
         */
        public void replaceItems(ArrayList<AccompanyItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void appendItems(ArrayList<AccompanyItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Inflates each row without a parent view; onCreateViewHolder delegates here.
         */
        public AccompanyHistoryHolder createHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_accompany_history, null);
            return new AccompanyHistoryHolder(v);
        }

        public void bindHolder(AccompanyHistoryHolder holder, int position) {
            final AccompanyItem item = items.get(position);
            Glide.with(getActivity()).load(item.getUser().getAvatar()).centerCrop().into(holder.avatarView);
            holder.nameView.setText(ChineseConverter.convert(item.getUser().getNickname()));
            holder.dateView.setText(ChineseConverter.convert(item.getDate()));

            // Each tag is followed by one space, so tags a and b give "a b "; the text is set, but
            // the view is then hidden.
            StringBuilder tagsBuilder = new StringBuilder();
            for (String tag : item.getUser().getTags()) {
                tagsBuilder.append(tag + " ");
            }
            String tagText = tagsBuilder.toString();
            holder.tagsView.setText(ChineseConverter.convert(tagText));
            holder.tagsView.setVisibility(View.GONE);
            holder.durationView.setText(formatDuration(item.getDuration()));
            // Marked and unmarked rows differ only in text colour, grey_main versus dark_light.
            if (item.isMarked()) {
                holder.markView.setText(ChineseConverter.convert(""));
                holder.markView.setTextColor(getResources().getColor(R.color.grey_main));
            } else {
                holder.markView.setText(ChineseConverter.convert(""));
                holder.markView.setTextColor(getResources().getColor(R.color.dark_light));
            }
            // Each listener captures the item bound at this position; rebinding a recycled holder
            // replaces all three listeners.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(item, v);
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(item, v);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // showDeleteDialog returns true on both of its paths, so the long press is
                    // always reported as consumed.
                    return showDeleteDialog(item, v);
                }
            });
        }

        private void openLink(AccompanyItem item, View v) {
            VdsAgent.lambdaOnClick(v);
            // Rows without a link do nothing when tapped.
            if (!TextUtils.isEmpty(item.getLink())) {
                AppUtils.openUrl(getActivity(), item.getLink());
            }
        }

        private void openProfile(AccompanyItem item, View v) {
            VdsAgent.lambdaOnClick(v);
            Intent intent = new Intent(getActivity(), HomepageActivity.class);
            // The uid is sent as a string extra, together with the source tag read from the
            // fragment arguments.
            intent.putExtra("uid", String.valueOf(item.getUser().getUid()));
            intent.putExtra("", sourceTag);
            startActivity(intent);
        }

        private boolean showDeleteDialog(final AccompanyItem item, View v) {
            if (getActivity() == null || getActivity().isFinishing() == true) {
                return true;
            }
            // the confirm callback receives the chosen button index
            DialogUtils.showConfirmDialog(getActivity(), ChineseConverter.convert(""),
                    ChineseConverter.convert(""), ChineseConverter.convert(""),
                    which -> deleteItem(item, which), "", null);
            return true;
        }

        private void deleteItem(AccompanyItem item, int position) {
            // Sends the item's record id; onStart shows no loading dialog, and onError gives the
            // user no feedback.
            ApiClient.getAskChat(item.getRecordId(), new ResultCallback2<ApiResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int index, ApiResponse result) {
                    if (getActivity() == null || getActivity().isFinishing() == true || result == null) {
                        return;
                    }
                    // A status of 0 triggers a refresh from page 0 so that the list is reloaded,
                    // and any message in the response is shown as a toast whatever the status.
                    if (result.get("status").equals("0")) {
                        onRefresh();
                    }
                    if (!TextUtils.isEmpty(result.get("message"))) {
                        showToast(ChineseConverter.convert(result.get("message")));
                    }
                }

                @Override
                public void onError(ApiException e) {

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder builds only AccompanyHistoryHolder instances.
            bindHolder((AccompanyHistoryHolder) holder, position);
        }

        /**
         * Turns seconds into mm:ss with zero padding: 125 splits into 2 and 5, giving 02:05.
         * Minutes are not capped at 59, so 3725 gives 62:05.
         */
        private String formatDuration(int duration) {
            StringBuilder builder = new StringBuilder();
            int minite = duration / 60;
            int second = duration % 60;
            if (minite < 10) {
                builder.append("0");
            }
            builder.append(minite);
            builder.append(":");

            if (second < 10) {
                builder.append("0");
            }
            builder.append(second);
            return builder.toString();
        }
    }

    /**
     * Row holder whose views are looked up once by id; the avatar and name ids come from the
     * com.netease.nim.uikit resource class, and the rest from the app's own.
     */
    class AccompanyHistoryHolder extends IViewHolder {

        CircleImageView avatarView;

        TextView nameView;

        TextView dateView;

        TextView tagsView;

        TextView durationView;

        TextView markView;

        AccompanyHistoryHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
            nameView = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            tagsView = (TextView) itemView.findViewById(R.id.tv_tags);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            markView = (TextView) itemView.findViewById(R.id.tv_mark);
        }
    }
}
