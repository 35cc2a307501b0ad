/*
 * Shows a searchable, pull-to-refresh, paged list of the accounts a user follows, or of that
 * user's followers, as chosen by the isFollowing argument. onActivityCreated reads the arguments,
 * builds the list with a search header and fetches page 0. Refresh, load-more and each keystroke
 * in the search box all call loadData, which reads the shared page and keyword fields. Each
 * request is wrapped so that a reply reaches the shared callback only if the keyword and page
 * still match what was sent. That callback appends the rows, advances page and updates the count
 * label, and tapping a row opens that account's homepage.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.bsbdj.HomepageActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.FollowPage;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class FollowingFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Inflated in onCreateView and attached as the list header in setupList, which also reads the
     * search box, clear icon and count label from it.
     */
    View headerView;

    /**
     * Leaves uid unset, so getString returns null for it in onActivityCreated.
     */
    public static FollowingFragment newInstance(boolean isFollowing) {
        FollowingFragment fragement = new FollowingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFollowing", isFollowing);
        fragement.setArguments(bundle);
        return fragement;
    }

    /**
     * The followings or followers of the user with this uid (the signed-in user's when null).
     */
    public static FollowingFragment newInstance(boolean isFollowing, String uid) {
        // Reuses the one-argument factory and adds uid to the same Bundle it set as arguments.
        FollowingFragment fragement = newInstance(isFollowing);
        fragement.getArguments().putString("uid", uid);
        return fragement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.following_list_layout, null);
        headerView = inflater.inflate(R.layout.following_header_layout, null);
        // Only the list is looked up here. setupList wires it later, in onActivityCreated, after
        // the arguments are read.
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    FollowingListAdapter adapter;
    IRecyclerView recyclerView;
    boolean isFollowing;
    /**
     * Null when the fragment was built without a uid, and passed to the API unchanged.
     */
    String uid;
    /**
     * Header label that shows the total from the latest accepted reply.
     */
    TextView countText;

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80dp tall, converted to pixels for the screen's density.
        int h = AppUtils.dipToPx(getActivity(), 80.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        refreshHeaderView.setLayoutParams(lp);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        adapter = new FollowingListAdapter();
        recyclerView.setIAdapter(adapter);

        recyclerView.addHeaderView(headerView);
        final EditText editText = headerView.findViewById(R.id.edit_text);
        final ImageView clearView = headerView.findViewById(R.id.iv_clear);
        countText = headerView.findViewById(R.id.numTv);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts the search: keyword takes the new text, page goes back
                // to 0, and the old rows are cleared before page 0 is requested. Typing "ab" sends
                // two requests, one for "a" and one for "ab". The reply for "a" is then dropped by
                // the check in loadData, because keyword no longer matches it.
                keyword = charSequence.toString();
                page = 0;
                adapter.clearItems();
                loadData();

                // The clear icon shows only while there is text.
                if (charSequence.length() == 0) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Setting empty text fires onTextChanged, which reloads the unfiltered list and
                // hides this icon.
                editText.setText("");
            }
        });
    }

    /**
     * Rows requested per page.
     */
    private final int pageSize = 20;
    /**
     * Current search text. An empty string means no filter and switches the count label to the
     * all-followings or all-followers form.
     */
    String keyword = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to have been built through newInstance, which sets the arguments
        // Bundle.
        isFollowing = getArguments().getBoolean("isFollowing");
        uid = getArguments().getString("uid");
        setupList();
        // First load: page 0 with an empty keyword.
        loadData();
    }

    /**
     * Number of pages appended so far, which is also the index of the next page to request.
     * Refresh and every search reset it to 0.
     */
    private int page;
    /**
     * Shared handler behind the per-request wrappers built in loadData. Only replies that still
     * match the current keyword and page reach onSuccess here.
     */
    ResultCallback2<FollowPage> callback = new ResultCallback2<FollowPage>() {
        @Override
        public void onSuccess(int code, FollowPage p) {
            // The reply can arrive after the activity has gone away, and then the views are left
            // alone.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            recyclerView.setRefreshing(false);
            if (p != null) {
                adapter.addItems(p.getItems());
                // Advancing page is what makes the next loadData ask for the following page. With
                // page at 2, two quick load-more calls both request page 2. The first reply raises
                // page to 3, so the second reply fails the check in loadData and is not appended
                // twice.
                page++;
                if (TextUtils.isEmpty(keyword)) {
                    // Shows the grand total from the reply, not the number of rows loaded so far.
                    countText.setText((isFollowing ? "全部关注：(" : "全部粉丝：( ") + p.getTotal() + ")");
                } else {
                    countText.setText("搜索结果(" + p.getTotal() + ")");
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            // Errors bypass the keyword and page check, so even a stale request's error stops the
            // spinner and shows its message.
            recyclerView.setRefreshing(false);
            Toast toast = Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }

        @Override
        public void onStart() {

        }
    };

    @Override
    public void onLoadMore() {
        // Requests the index held in page, which only moves when a matching reply arrives.
        loadData();
    }

    private void loadData() {
        // Snapshot of this request's keyword and page, compared against the live fields when the
        // reply comes back.
        final String requestKeyword = keyword;
        final int requestPage = page;
        ResultCallback2<FollowPage> requestCallback = new ResultCallback2<FollowPage>() {
            @Override
            public void onSuccess(int code, FollowPage p) {
                // A response for a keyword or page that has since changed is dropped.
                if (requestKeyword.equals(keyword) && requestPage == page) {
                    callback.onSuccess(code, p);
                }
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        };
        // Both endpoints take the same arguments, and isFollowing picks which relationship is
        // listed.
        if (isFollowing) {
            ApiClient.getFollowingList(uid, keyword, page, pageSize, requestCallback);
        } else {
            ApiClient.getFollowerList(uid, keyword, page, pageSize, requestCallback);
        }
    }

    @Override
    public void onRefresh() {
        // adapter stays null until setupList has run.
        if (adapter != null) {
            adapter.clearItems();
        }
        page = 0;
        loadData();
    }

    /**
     * Holds the rows of all accepted pages in arrival order. Each change redraws the whole list.
     */
    class FollowingListAdapter extends RecyclerView.Adapter {

        ArrayList<FollowPage> items = new ArrayList<>();

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<FollowPage> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FollowingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.following_list_item_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            FollowingViewHolder holder = (FollowingViewHolder) viewHolder;
            final FollowPage item = items.get(i);
            // The default avatar shows while the image loads.
            Glide.with(getActivity()).load(item.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatarView);
            holder.nameView.setText(item.getName());
            holder.fansView.setText("粉丝：" + item.getFansCount());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomepageActivity.class);
                    // uid is passed as a String built by concatenation, whatever type getUid
                    // returns.
                    intent.putExtra("uid", "" + item.getUid());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FollowingViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;
            TextView nameView;
            TextView fansView;
            LinearLayout itemLayout;

            public FollowingViewHolder(View itemView) {
                super(itemView);
                // The avatar id comes from the uikit library's resources, and the other ids come
                // from this app's.
                avatarView = itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
                nameView = itemView.findViewById(R.id.name);
                fansView = itemView.findViewById(R.id.num);
                itemLayout = itemView.findViewById(R.id.itemLayout);
            }
        }
    }
}
