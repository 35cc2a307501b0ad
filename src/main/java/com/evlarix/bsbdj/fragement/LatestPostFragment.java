/*
 * Shows a paged, pull-to-refresh list of the latest posts under a row of category tabs, and
 * remembers a scroll position for each category. initViews wires up the list, its refresh and
 * load-more listeners and a back-to-top bar, then starts loadPosts and loadPostTypes. loadPosts
 * pages by the id of the last post received, kept in lastPostId. An empty id means the first page,
 * and after that page arrives, restoreScrollPosition jumps to the position saved for the selected
 * category. Tapping a tab saves the current first visible position under the old category id,
 * switches selectedTypeId and reloads from the first page.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.AnswerAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.CategoryListResult2;
import com.evlarix.bsbdj.api.FavouritePage;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Category2;
import com.evlarix.bsbdj.entity.PostItem;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;
import com.evlarix.bsbdj.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestPostFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    @BindView(R.id.gv_type)
    android.widget.GridView gvType;
     @BindView(R.id.topLayout)
	LinearLayout topLayout;
    AnswerAdapter adapter;

	MyListView listFail;//数据加载失败显示的headerview
    View headerLayout;// 数据加载失败显示的headerview

    // 需要滚动到的目标位置
    private int targetPosition;

    private LinearLayoutManager layoutManager;

    private boolean pendingScroll; // 是否正在等待滚动

    /**
     * Maps a category id to the first visible item position saved when the user left that
     * category; a missing key means position 0.
     */
    private HashMap<Integer, Integer> scrollPositions = new HashMap<>();

    public static LatestPostFragment newInstance() {
        LatestPostFragment fragment = new LatestPostFragment();
        return fragment;
    }
    /**
     * Category id sent with every page request; tabs whose id equals it are drawn as selected.
     */
    private int selectedTypeId = 0;
    /**
     * Paging cursor: empty asks for the first page, otherwise the id of the last post already
     * shown; refresh, reload and a tab change reset it to empty.
     */
    private String lastPostId = "";
    private final int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.hot_post_layout, null);
        ButterKnife.bind(this, rootview);
        // The header is inflated here and added to the list in initViews; listFail is found inside
        // it, so hideFailView only has a view to hide after this runs.
        headerLayout = inflater.inflate(R.layout.community_notice_layout, null);
        listFail = (MyListView)headerLayout.findViewById(R.id.list_fail);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews needs the views bound in onCreateView, so it runs here and not earlier.
        initViews();
    }

    /**
     * Picks one of three cases by comparing the target with the visible range. Example with
     * positions 3 to 7 visible: target 2 uses scrollToPosition; target 5 scrolls by the top of
     * child 2 so that item reaches the top edge; target 12 uses scrollToPosition and sets
     * pendingScroll so onScrolled aligns it afterwards.
     */
    private void restoreScrollPosition(int targetPosition) {
        this.targetPosition = targetPosition;

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // 如果目标位置小于或等于第一个可见的Item的位置，则滚动到目标位置
        if (targetPosition <= firstVisiblePosition) {
            recyclerView.scrollToPosition(targetPosition);
        }
        // 如果目标位置在可见区域中，则直接滚动到目标位置
        else if (targetPosition <= lastVisiblePosition) {
            // The child index is the target's offset from the first visible position, and
            // scrolling by that child's top moves it to the top edge.
            int top = recyclerView.getChildAt(targetPosition - firstVisiblePosition).getTop();
            recyclerView.scrollBy(0, top);
        }
        // 如果目标位置在不可见区域中，则滚动到目标位置后，将 pendingScroll 设置为 true，等待滚动到目标位置后再进行微调
        else {
            recyclerView.scrollToPosition(targetPosition);
            pendingScroll = true;
        }
    }
    private void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeadLayout = new FavouriteRefreshHeaderView(getActivity());// 创建
        // Gives the refresh header a height of 80 dp, converted to pixels.
        refreshHeadLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getActivity(), 80.0F)));
        recyclerView.setRefreshHeaderView(refreshHeadLayout);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new AnswerAdapter(getActivity(), AnswerAdapter.TYPE_POST);
        adapter.setPlayTag("video_play_all");
		recyclerView.setIAdapter(adapter);
		recyclerView.addHeaderView(headerLayout);
          // 添加滚动监听器

          // 滚动监听器
          recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The flag is cleared before the corrective scrollBy, which fires onScrolled
				// again, so the adjustment runs only once.
				if (pendingScroll) {
					pendingScroll = false;

					// 计算目标位置相对于第一个可见的Item的位置
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					int targetRelativePosition = targetPosition - firstVisiblePosition;

					// Guards getChildAt against a target that is not among the laid-out children
					// after the jump.
					if (targetRelativePosition >= 0 && targetRelativePosition < recyclerView.getChildCount()) {
						// 获取目标项的顶部位置，并使用 scrollBy 进行微调
						int top = recyclerView.getChildAt(targetRelativePosition).getTop();
						recyclerView.scrollBy(0, top);
					}
				}
                // At the very top the back-to-top bar is hidden. Otherwise it appears when one
                // scroll event moves down more than 20 px and hides when it moves up more than 10
                // px; for example, dy = 15 leaves it unchanged.
                boolean canScrollUp =recyclerView.canScrollVertically(-1);
				if (!canScrollUp) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    if (dy < -10) {
                        topLayout.setVisibility(View.GONE);
                    }else if (dy > 20) {
						topLayout.setVisibility(View.VISIBLE);
                    }
                }
			}
		});
          topLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              @Instrumented
              public void onClick(View v) {
                VdsAgent.onClick(this, v);
				recyclerView.scrollToPosition(0);
				topLayout.setVisibility(View.GONE);
              }
          });
        loadPosts();

		hideFailView();
        loadPostTypes();

    }

	/**
	 * 方法描述：隐藏加载失败布局
	 */
	public void hideFailView() {
		if (listFail == null)
			return;
		listFail.setVisibility(View.GONE);
    }

	private void loadPostTypes() {
        ApiClient.getPostCategories(new ResultCallback2<CategoryListResult2>() {
            @Override
            public void onSuccess(int code, CategoryListResult2 result) {
                // The reply can arrive after the activity has gone, so views are not touched then.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (result == null)
                    return;
                if (null != result.getCategories() && result.getCategories().size() > 0) {
                    gvType.setVisibility(View.VISIBLE);
                    // One column per category keeps every tab in a single row.
                    gvType.setNumColumns(result.getCategories().size());
                    gvType.setAdapter(new PostTypeAdapter(result.getCategories()));
                } else {
                    gvType.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets the cursor and clears the adapter so the next page replaces the content. Unlike
        // reloadPosts, this also fetches the categories again.
        lastPostId = "";
		if (adapter != null) {
			adapter.clear();
		}
        loadPosts();
        loadPostTypes();
    }

    private void loadPosts() {
		// The callbacks below use recyclerView, so nothing is requested while it is unbound.
		if (recyclerView == null)
			return;
        ApiClient.getLatestPosts(lastPostId,pageSize, selectedTypeId,new ResultCallback2<FavouritePage>() {
            @Override
            public void onSuccess(int code, FavouritePage response) {
                // The refresh indicator is stopped on both success and error.
                recyclerView.setRefreshing(false);
                // An empty page returns before lastPostId changes, so the next load-more sends the
                // same request.
                if (response == null || response.getPosts() == null ||  response.getPosts().size() ==0)
                    return;
                adapter.addItems(response.getPosts());
                // Only the first page (empty cursor) restores the saved position; later pages are
                // just appended.
                if (!TextUtils.isEmpty(lastPostId)){

                }
				else {
					// Any exception from the scroll restore is caught, so lastPostId below is
					// still updated.
					try{
						int i = 0;
						if(scrollPositions.get(selectedTypeId)!=null){
							i = scrollPositions.get(selectedTypeId);
						}
						restoreScrollPosition(i);
					}
					catch(Exception e){
					}
				}

                // The cursor becomes the id of the last post in this page.
                lastPostId = ((PostItem) response.getPosts().get(response.getPosts().size() - 1)).getPostId();
            }

            @Override
            public void onError(ApiException e) {
                recyclerView.setRefreshing(false);
                // lastPostId is left unchanged, so the next load-more retries the same page.
                showToast(e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }
    @Override
    public void onLoadMore() {
        loadPosts();
    }

    /**
     * Called after a tab change. It starts from the first page of the newly selected category
     * without fetching the categories again.
     */
    public void reloadPosts() {
        lastPostId = "";
	    if (adapter != null) {
		    adapter.clear();
	    }
        loadPosts();
    }
    /**
     * Holds the category tabs for the grid; which tab is selected is stored on the Category2
     * objects themselves.
     */
    class PostTypeAdapter extends BaseAdapter {
        private ArrayList<Category2> items = new ArrayList<>();

        public PostTypeAdapter(ArrayList<Category2> items) {

            // Marks the category that matches selectedTypeId, so the chosen tab stays highlighted
            // when a refresh builds a new adapter.
            for (Category2 category : items) {
                if(category.getId() == selectedTypeId){
                    category.setSelected(true);
                }
            }
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = View.inflate(getActivity(), R.layout.item_post_type, null);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            final Category2 category = items.get(position);
            tv_type.setText(category.getName());
            // A selected tab is white text on red; the others use dark text on the normal
            // rectangle shape.
            if (category.isSelected()) {
                tv_type.setTextColor(getResources().getColor(R.color.white));
                tv_type.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                tv_type.setTextColor(getResources().getColor(R.color.dark_light));
                tv_type.setBackgroundResource(R.drawable.shape_rectangle_normal);
            }
            tv_type.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Selects the tapped category and deselects every tab with a different id.
                    for (Category2 category1 : items) {
                        category1.setSelected(category1.getId()==(category.getId()));
                    }
                    // The position is saved under selectedTypeId before it is reassigned below, so
                    // it belongs to the category being left.
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    scrollPositions.put(selectedTypeId, firstVisiblePosition);
                    PostTypeAdapter.this.notifyDataSetChanged();
                    selectedTypeId = category.getId();
                    // The reload fetches the new category's first page, which then scrolls to that
                    // category's saved position, or to 0 if none was saved.
                    reloadPosts();
                }
            });
            return view;
        }
    }
}
