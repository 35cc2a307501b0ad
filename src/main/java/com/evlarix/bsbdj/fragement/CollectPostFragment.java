/*
 * Lists the user's favourite posts, paged with the id of the last post received. onCreateView
 * binds the views and sets up the list. onActivityCreated loads the first page. loadFavourites
 * requests 20 posts after lastId, appends them and moves lastId to the last post. onRefresh clears
 * the list and resets lastId so loading starts over. The no_favour view appears only when a
 * request that has no cursor yet comes back empty or fails.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.AnswerAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.FavouritePage;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

public class CollectPostFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    @BindView(R.id.no_favour)
    LinearLayout noFavour;

    AnswerAdapter adapter;

    /**
     * Paging cursor: null before the first load and "" after a refresh. TextUtils.isEmpty treats
     * both as meaning "first page".
     */
    private String lastId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.collect_post_layout, null);
        // Binding has to come before setupRecyclerView, because that method uses recyclerView
        // right away.
        ButterKnife.bind(this, result);
        setupRecyclerView();
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFavourites();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80.0F));
        headerView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // The adapter is made only once and reused if the view is rebuilt.
        if (adapter == null) {
            adapter = new AnswerAdapter(getActivity(), AnswerAdapter.TYPE_POST);
            adapter.setPlayTag("video_play_collect");
        }
        recyclerView.setIAdapter(adapter);
    }

    private void loadFavourites() {
        ApiClient.getCollectionPosts(lastId, 20, new ResultCallback2<FavouritePage>() {
            @Override
            public void onSuccess(int code, FavouritePage response) {
                // The reply can arrive after the fragment has left its activity. In that case
                // getActivity() is null and the views are not touched.
                if (getActivity() == null) {
                    return;
                }
                // An empty reply with no cursor means the user has no favourites. An empty reply
                // later on just hides no_favour and keeps the posts already shown.
                if (response == null || response.getPosts() == null || response.getPosts().size() == 0) {
                    noFavour.setVisibility(TextUtils.isEmpty(lastId) ? View.VISIBLE : View.GONE);
                } else {
                    noFavour.setVisibility(View.GONE);
                    adapter.addItems(response.getPosts());
                    // For example, if a page ends with a post whose id is "p20", lastId becomes
                    // "p20", and the next load-more asks for posts after it.
                    lastId = response.getPosts().get(response.getPosts().size() - 1).getPostId();
                }
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onError(ApiException e) {
                if (getActivity() == null) {
                    return;
                }
                // Uses the same rule as an empty reply: the empty-state view is shown only if
                // nothing has been loaded yet.
                noFavour.setVisibility(TextUtils.isEmpty(lastId) ? View.VISIBLE : View.GONE);
                recyclerView.setRefreshing(false);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onLoadMore() {
        // Continues from the current lastId, so repeated calls walk through the pages in order.
        loadFavourites();
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            // The adapter is cleared before lastId is reset, so the fresh first page replaces the
            // old list instead of being appended to it.
            adapter.clear();
        }
        lastId = "";
        loadFavourites();
    }
}
