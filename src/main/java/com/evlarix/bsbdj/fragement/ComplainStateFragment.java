/*
 * Shows a paged list of questions for one state, fetched with ApiClient.fetchCommentComplaints.
 * newInstance stores the state in the arguments. onCreateView binds the views and hooks up the
 * pull-to-refresh header and the load-more footer. onActivityCreated reads the state, attaches the
 * adapter and loads the first page. onRefresh resets the page and clears the adapter before
 * loading, while onLoadMore moves the page forward first. Both listeners and the load callback
 * share the page, state and adapter fields, so onActivityCreated must have run before either
 * listener fires.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.GardenStatus;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Question;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class ComplainStateFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.list)
    IRecyclerView list;

    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnRefresh;
    /**
     * Zero-based index of the page to request. Only onRefresh resets it, onLoadMore moves it
     * forward before loading, and onError moves it back.
     */
    private int page;
    /**
     * Read from the arguments in onActivityCreated and sent with every request. bindHolder also
     * uses it, and only the values 0 and 1 change countView.
     */
    private int state;
    /**
     * Sent with each request. A successful response is never compared with it, so the end of the
     * list is detected only by an empty page.
     */
    private final int pageSize = 20;
    private ComplainAdapter adapter;
    /**
     * Taken from the IRecyclerView in onCreateView. Its status becomes GONE after a successful
     * page, THE_END after an empty page and ERROR after a failure.
     */
    private FavouriteLoadFooterView loadMoreFooter;

    /**
     * Stores the state under the key "state", which onActivityCreated reads back. A fragment built
     * without it keeps state at 0.
     */
    public static ComplainStateFragment newInstance(int state) {
        ComplainStateFragment f = new ComplainStateFragment();
        Bundle b = new Bundle();
        b.putInt("state", state);
        f.setArguments(b);
        return f;
    }

    /**
     * Caches the four child views of a row, looked up once when the row is inflated.
     */
    class ComplainViewHolder extends IViewHolder {
        private ImageView icon;
        private TextView countView;
        private TextView statusView;
        private TextView titleView;

        ComplainViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Items only grow through appendItems and are emptied only through clear, so the list always
     * mirrors the pages loaded since the last refresh.
     */
    class ComplainAdapter extends RecyclerView.Adapter<ComplainViewHolder> {
        private ArrayList<Question> items = new ArrayList<>();

        public void appendItems(ArrayList<Question> newItems) {
            items.addAll(newItems);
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

        @Override
        public ComplainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ComplainViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public ComplainViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ComplainViewHolder(View.inflate(getActivity(), R.layout.item_complain_list, null));
        }

        /**
         * Loads the image with Glide, which shows icon_tarot until the image arrives. It then sets
         * the title, the count by state and the status label by question status, and wires the
         * click.
         */
        public void bindHolder(ComplainViewHolder holder, int position) {
            final Question question = items.get(position);
            Glide.with(getActivity()).load(question.getImageUrl()).placeholder(R.drawable.icon_tarot).into(holder.icon);
            holder.titleView.setText(question.getTitle());
            // State 1 hides the count. State 0 shows a slash followed by the unit, so a unit of 5
            // reads "/5".
            if (state == 1) {
                holder.countView.setVisibility(View.GONE);
            } else if (state == 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText("/" + question.getUnit());
            }
            // Status codes 0, 1 and 2 each set their own label and colour (red, grey_main and
            // gold). Any other code sets nothing here.
            switch (question.getStatus()) {
                case 0:
                    holder.statusView.setText("待审核");
                    holder.statusView.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 1:
                    holder.statusView.setText("通过");
                    holder.statusView.setTextColor(getResources().getColor(R.color.grey_main));
                    break;
                case 2:
                    holder.statusView.setText("驳回");
                    holder.statusView.setTextColor(getResources().getColor(R.color.gold));
                    break;
            }
            // Opens QuestionDetailActivity with the question id under "postId", sliding in with
            // anim_right_in and no exit animation.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent it = new Intent(getActivity(), QuestionDetailActivity.class);
                    it.putExtra("postId", question.getId());
                    startActivity(it);
                    getActivity().overridePendingTransition(R.anim.anim_right_in, 0);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_complain_state, null);
        // Fills list, rlNothing and btnRefresh, which the lines below use, so this call must come
        // first.
        ButterKnife.bind(this, v);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(manager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        // The header height of 80 dp is converted to pixels for the current screen by
        // AppUtils.dip2px.
        headerView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(getActivity(), 80)));
        list.setRefreshHeaderView(headerView);
        loadMoreFooter = (FavouriteLoadFooterView)list.getLoadMoreFooterView();
        list.setOnRefreshListener(this);
        list.setOnLoadMoreListener(this);
        // Retries with the current page, without resetting the page or clearing the adapter.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadData();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is read here, and it must be set before loadData runs below because the request
        // sends it.
        Bundle args = getArguments();
        if (args != null) {
            state = args.getInt("state");
        }
        // Created after the views are bound. onRefresh and onLoadMore both use it.
        adapter = new ComplainAdapter();
        list.setIAdapter(adapter);
        loadData();
    }

    private void loadData() {
        ApiClient.fetchCommentComplaints(state, page, pageSize, new ResultCallback2<GardenStatus>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(int code, GardenStatus gardenStatus) {
                dismissLoading();
                // Once the activity is gone or finishing, the views are left untouched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (gardenStatus != null) {
                    list.setRefreshing(false);
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    // A non-empty page is appended. An empty page instead marks the footer
                    // THE_END.
                    if (gardenStatus.getDetails().size() > 0) {
                        adapter.appendItems(gardenStatus.getDetails());
                    } else {
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    }
                    // The empty layout appears only when no items are loaded at all, for example
                    // when the first page comes back empty.
                    rlNothing.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // On failure the loaded items stay and the footer shows ERROR; the page steps back
                // so the next load-more asks for the same page again.
                if (page > 0) {
                    page--;
                }
                list.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The page is reset and the adapter cleared before the request, so the refreshed results
        // fill an empty list.
        page = 0;
        adapter.clear();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Moving the page forward before the request means a failure can step it back, letting the
        // same page be asked for again.
        page++;
        loadData();
    }
}
