/*
 * Shows paged goods search results with a row of sort tabs and, for the cake and flower categories
 * only, a row of spec-group tabs that open a popup of filter conditions. Arguments are read in
 * onActivityCreated, which then requests the sort tabs and the first page together, plus the spec
 * groups when the category allows them. Sort changes, filter confirmation and pull-to-refresh all
 * set pageIndex back to 0 and call loadNextPage, which appends each page to the grid adapter or
 * the list adapter depending on gridMode. Paging state is shared through pageIndex, hasMore,
 * loading and requestSeq, while selectedConditions holds the popup's draft and appliedConditions
 * holds the committed choice.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.IViewHolder;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.City;
import com.evlarix.bsbdj.entity.CouponItem;
import com.evlarix.bsbdj.entity.FilterGroup;
import com.evlarix.bsbdj.entity.FilterResponse;
import com.evlarix.bsbdj.entity.GoodsItem;
import com.evlarix.bsbdj.entity.GoodsPage;
import com.evlarix.bsbdj.entity.SpecData;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//搜索商品结果
public class NewSearchGoodsFragment extends BaseFragment implements OnLoadMoreListener,
        OnRefreshListener {
    /**
     * trace, from, keyword, cityId, cate and addr are copied from the arguments bundle in
     * onActivityCreated; they keep Java defaults (null or 0) when no bundle was set.
     */
    private String trace;
    private String from;
    private String keyword;
    private int cityId;
    private boolean gridMode;
    /**
     * Sent to the sort request; onActivityCreated falls back to this same value when the bundle
     * lacks the key.
     */
    private String context="searchBoxProduct";//什么地方进入
    /**
     * Zero-based index of the next page to request; it rises by one after each successful
     * response, so after the first page arrives it is 1.
     */
    private int pageIndex=0;

    /**
     * Sent as the page size on every search request.
     */
    private final int pageSize=20;

    /**
     * Becomes false once a page comes back with no items; onLoadMore then stops requesting until a
     * refresh, sort change or filter confirm sets it true again.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a request until the latest request's onSuccess or onError runs;
     * responses that are no longer the latest never clear it.
     */
    private boolean loading = false;
    /**
     * Incremented for each request; callbacks whose captured id no longer matches are dropped.
     * Example: page 0 goes out as id 1, the sort changes and sends id 2, then id 1 answers late
     * and is ignored.
     */
    private int requestSeq = 0;
    private View popupView;
    private Button confirmButton;
    private Button resetButton;
    private View outsideView;
    private TabLayout filterTabs;
    private IRecyclerView recyclerView;
    private FavouriteLoadFooterView footerView;
    private RecyclerView conditionList;
    private PopupWindow filterPopup;
    private View divider;

    /**
     * Starts as an empty item so loadInitialData can request the first page before the sort tabs
     * have arrived; onSortChanged replaces it with the tapped tab's item.
     */
    private CouponItem currentSort=new CouponItem();//当前选中排序的
    /**
     * Null until loadSpecs returns; passed as is to every search request, and replaced, possibly
     * by null, on each loadSpecs response.
     */
    private SpecData specData;//已选规格

    /**
     * Both adapters exist from construction so onSortChanged and loadNextPage can clear them
     * before setGridMode runs; only the one matching gridMode is attached to the list.
     */
    private GoodsGridAdapter gridAdapter = new GoodsGridAdapter();
    private GoodsListAdapter listAdapter = new GoodsListAdapter();
    private TabLayout specTabs;//分类规格筛选
    private FilterConditionAdapter conditionAdapter;
    private String cate;
    private String addr;
    /**
     * Committed conditions, replaced only by the popup's confirm button; they drive the spec tab
     * highlight in updateSpecTabs.
     */
    private ArrayList<CouponItem> appliedConditions = new ArrayList<>();//选中的筛选条件
    /**
     * Draft edited by the popup's rows; it is seeded from appliedConditions when the popup opens
     * and emptied when it closes.
     */
    private ArrayList<CouponItem> selectedConditions = new ArrayList<>();//在filter中选中的筛选条件

    /**
     * Each value goes into the bundle under the key onActivityCreated reads back, so renaming a
     * key here needs the same change there.
     */
    public static NewSearchGoodsFragment newInstance(String trace,String
            from,String keyword,int cityId,
                                                     String cate,String addr,String context) {
        NewSearchGoodsFragment fragment = new NewSearchGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trace", trace);
        bundle.putString("from", from);
        bundle.putInt("cityId", cityId);
        bundle.putString("keyword",keyword);
        bundle.putString("cate",cate);
        bundle.putString("addr",addr);
        bundle.putString("context",context);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches it after this method returns.
        View view = View.inflate(getActivity(), R.layout.fragment_goods_search, null);
        // Views are wired here, but no data is loaded until onActivityCreated, after the arguments
        // have been read.
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so initViews has already set specTabs, the adapters and the
        // list that loadInitialData relies on.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            this.trace = bundle.getString("trace");
            this.from = bundle.getString("from");
            this.keyword = bundle.getString("keyword");
            this.cityId=bundle.getInt("cityId");
            this.cate=bundle.getString("cate");
            this.addr=bundle.getString("addr");
            // The two-argument getString supplies the default only when the key is missing.
            this.context=bundle.getString("context","searchBoxProduct");
        }

        loadInitialData();
    }

    private void initViews(View view) {
        divider = view.findViewById(R.id.divider);
        filterTabs = (TabLayout) view.findViewById(R.id.tab_filter);
        specTabs= (TabLayout) view.findViewById(R.id.tab_spec);
        recyclerView = (IRecyclerView) view.findViewById(R.id.list_goods);

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is a fixed 80 dp tall and fills the width.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(headerView);
        // The cast assumes the list's load-more footer is a FavouriteLoadFooterView; its status
        // drives canLoadMore and the loading, end and error states.
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Attaches the two-column grid layout and grid adapter; getActivity is non-null here
        // because the fragment is already attached.
        setGridMode(true);
    }

    private void loadInitialData() {
        // The sort tabs and the first page are requested at the same time, so the first page uses
        // the empty default currentSort instead of a sort option sent back by the server.
        loadGoods();
        loadNextPage();
        //只有 cake 和 flower 支持规格筛选
        if("cake".equals(cate)||"flower".equals(cate)){
            // For every other category the spec row stays hidden and no spec request is made, so
            // specData stays null.
            specTabs.setVisibility(View.VISIBLE);
            loadSpecs();
        }else{
            specTabs.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // Clears any end or error footer so load-more works again after a refresh.
        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
        hasMore = true;
        // The adapters are not cleared here; the old rows stay visible until the first page
        // answers and loadNextPage clears them in onSuccess.
        pageIndex = 0;
        // With pageIndex at 0 this passes the loading guard in loadNextPage, so a refresh goes out
        // even while an older page is still in flight.
        loadNextPage();
    }

    @Override
    public void onLoadMore() {
        // Nothing more to fetch: just stop any refresh spinner and do not touch the footer.
        if(!hasMore) {
            recyclerView.setRefreshing(false);
            return;
        }
        // The footer decides whether another load may start, based on the status loadNextPage last
        // gave it.
        if(footerView.canLoadMore()) {
            loadNextPage();
        }
    }
    /**
     * 触发排序条件
     * */
    private void onSortChanged(CouponItem item) {
        if(item==null){
            return;
        }
        Log.e("anet.DownloadManager", "tabChange: " );
        // Logged on every sort change, including the direction toggles from a reselected tab.
        MobclickAgent.onEvent(getActivity(), "seach_result", "sort");

        pageIndex = 0;
        hasMore = true;
        currentSort=item;
        // Unlike a refresh, both lists are emptied at once, so the screen is blank until the new
        // first page arrives.
        if(gridAdapter != null) {
            gridAdapter.clearItems();
        }
        if(listAdapter != null) {
            listAdapter.clearItems();
        }
        loadNextPage();
    }

    private void showFilterPopup(final FilterGroup group) {
        // The conditions come from the tab's FilterGroup; with none, no popup opens, but the tab
        // keeps the up arrow and highlight that onSpecTabClicked gave it.
        ArrayList<CouponItem> conditions = group.getConditions();
        if(conditions==null||conditions.size()==0){
            return;
        }

        // Resets this group's selected flags on each open; the confirm button sets them again for
        // whatever is committed.
        for(CouponItem item : conditions) {
            item.setSelected(false);
        }

        // The popup, its views and the condition list's vertical layout are built once and reused
        // for every group.
        if(filterPopup == null) {
            popupView = View.inflate(getActivity(), R.layout.pop_filter_search, null);
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            conditionList= (RecyclerView) popupView.findViewById(R.id.list_condition);
            resetButton= (Button) popupView.findViewById(R.id.btn_reset);
            confirmButton= (Button) popupView.findViewById(R.id.btn_confirm);
            outsideView= popupView.findViewById(R.id.view_out);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            conditionList.setLayoutManager(layoutManager);
        }

        // Tapping another spec tab while the popup is open reuses it: only the condition list is
        // swapped, and the draft selection is kept.
        boolean wasShowing = filterPopup.isShowing();
        if(!wasShowing) {
            // Below Android N the popup drops down from the spec tabs; from N onward it is placed
            // at an absolute screen position taken from the divider.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                filterPopup.showAsDropDown(specTabs);
            } else {
                int location[] = new int[2];
                divider.getLocationOnScreen(location);
                // Example: a divider whose top is at screen y 300 and whose height is 2 px puts
                // the popup's top at y 302.
                int top = location[1] + divider.getHeight();
                filterPopup.showAtLocation(divider, Gravity.NO_GRAVITY, 0, top);
            }
        }

        if(conditionAdapter== null) {
            conditionAdapter = new FilterConditionAdapter();
            conditionList.setAdapter(conditionAdapter);
        }


        //已选中的添加进去
        if(!wasShowing) {
            // Copied only on a fresh open; copying again while the popup is already showing would
            // add the applied items to the draft a second time.
            selectedConditions.addAll(appliedConditions);
        }
        //设置条件并刷新列表
        conditionAdapter.setConditions(conditions);

        //点击关闭按钮
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing runs the dismiss listener below, which empties the draft, so closing
                // this way throws away unconfirmed choices.
                filterPopup.dismiss();
            }
        });
        //清除按钮
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iterates over a copy because removing from selectedConditions while looping over
                // it would throw a ConcurrentModificationException. Only this group's conditions
                // are dropped; draft choices in other groups stay.
                ArrayList<CouponItem> list=new ArrayList<>();
                list.addAll(selectedConditions);
                for(CouponItem item:list){
                    //清除同类的
                    if(group.getName().equals( item.getGroupName())){
                        selectedConditions.remove(item);
                    }
                }
                if(conditionAdapter != null) {
                    conditionAdapter.notifyDataSetChanged();
                }
            }
        });
        //确认按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft must be copied before dismiss, because dismissing runs the dismiss
                // listener, which clears selectedConditions and then highlights the tabs from
                // appliedConditions.
                appliedConditions.clear();
                appliedConditions.addAll(selectedConditions);
                //放个标志位
                for(CouponItem item:selectedConditions ){
                    item.setSelected(true);
                }

                filterPopup.dismiss();
                // The lists are not cleared here; loadNextPage clears them when the first page of
                // the new result arrives.
                pageIndex = 0;
                hasMore = true;

                //刷新列表
                loadNextPage();
            }
        });

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the draft on every close means the next open starts again from
                // appliedConditions.
                selectedConditions.clear();
                updateSpecTabs();
                //关闭时，箭头重置为向下
                try {
                    for(int i = 0; i < specTabs.getTabCount(); i++) {
                        TabLayout.Tab tab = specTabs.getTabAt(i);
                        View customView = tab.getCustomView();
                        FilterGroup tag = (FilterGroup) tab.getTag();
                        setTabTitleAndArrow(customView, tag.getName(), R.drawable.group_arrow_down);
                    }
                } catch(Exception e) {
                }
            }
        });
    }

    /**
     * A spec tab is highlighted exactly when at least one applied condition's group name equals
     * the tab's group name. Example: with applied conditions in the size group only, the size tab
     * turns red and every other tab is drawn in the plain color.
     */
    private void updateSpecTabs() {
        for(int i = 0; i < specTabs.getTabCount(); i++) {
            TabLayout.Tab tab = specTabs.getTabAt(i);
            View customView = tab.getCustomView();
            setTabHighlight(customView, false);
            FilterGroup tag = (FilterGroup) tab.getTag();
            for(CouponItem conditionItem : appliedConditions) {
                if(tag.getName().equals(conditionItem.getGroupName())) {
                    setTabHighlight(customView, true);
                    break;
                }
            }
        }
    }

    /**
     * 排序tab
     * */
    private void setupSortTabs(final ArrayList<CouponItem> tabs) {
        // Old tabs go first, so calling this again with a fresh response never leaves duplicates
        // behind.
        filterTabs.removeAllTabs();
        if(tabs == null || tabs.size() == 0) {
            filterTabs.setVisibility(View.GONE);
            return;
        }

        filterTabs.setVisibility(View.VISIBLE);
        for(CouponItem tab : tabs) {
            // Orders 0 and 1 mark a sort whose direction can be flipped; both start labelled with
            // an up arrow, and any other order gets no arrow and is never toggled.
            boolean asc = tab.getOrder()==0 || tab.getOrder()==1;
            filterTabs.addTab(filterTabs.newTab().setText(tab.getName() + (asc? " ↑" : "")).setTag(tab));
        }

        // The listener is set after the tabs are added, so selecting the first tab while adding
        // does not reach onSortChanged; the sort only changes when the user taps a tab.
        filterTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CouponItem couponItem= (CouponItem) tab.getTag();
                onSortChanged(couponItem);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                CouponItem couponItem= (CouponItem) tab.getTag();
                // Flips the direction on a second tap of the same tab. Example: order 0 becomes 1
                // with the label "Name ↑", and a further tap sets it back to 0 with "Name ↓".
                // Orders other than 0 and 1 keep their value but still reload.
                if(couponItem.getOrder() == 0) {
                    couponItem.setOrder(1);
                    tab.setText(couponItem.getName() + " ↑");
                } else if(couponItem.getOrder() == 1) {
                    couponItem.setOrder(0);
                    tab.setText(couponItem.getName() + " ↓");
                }
                onSortChanged(couponItem);
            }
        });
    }

    /**
     * 分类的筛选tab
     * */
    private void setupSpecTabs(final ArrayList<FilterGroup> groups) {
        // Each group becomes a custom tab view with a down arrow, and the FilterGroup is stored as
        // the tab's tag for the popup and the highlight code.
        specTabs.removeAllTabs();
        if(groups == null || groups.size() == 0) {
            specTabs.setVisibility(View.GONE);
            return;
        }

        specTabs.setVisibility(View.VISIBLE);
        for(FilterGroup tab : groups) {
            View view = createTabView(tab.getName(), R.drawable.group_arrow_down);
            specTabs.addTab(specTabs.newTab().setCustomView(view).setTag(tab));
        }

        // Selection and reselection both open the popup, so tapping the current tab again reopens
        // its conditions.
        specTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onSpecTabClicked(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onSpecTabClicked(tab);
            }
        });
    }

    private void onSpecTabClicked(TabLayout.Tab tab) {
        // Resets every tab to a down arrow and the plain color first, so only the tapped tab ends
        // up showing the up arrow and the highlight.
        try {
            for(int i = 0; i < specTabs.getTabCount(); i++) {
                TabLayout.Tab p = specTabs.getTabAt(i);
                FilterGroup group = (FilterGroup) p.getTag();
                View customView = p.getCustomView();
                setTabTitleAndArrow(customView, group.getName(), R.drawable.group_arrow_down);
                setTabHighlight(customView, false);
            }
        } catch(Exception e) {
        }

        FilterGroup tabItem = (FilterGroup) tab.getTag();
        if(tabItem != null) {
            View customView = tab.getCustomView();
            // The arrow is set before the highlight because setTabHighlight tints whatever
            // drawable the indicator currently holds.
            setTabTitleAndArrow(customView, tabItem.getName(), R.drawable.group_arrow_up);
            setTabHighlight(customView, true);
            showFilterPopup(tabItem);
        }
    }

    /**
     * Builds the name-plus-arrow tab layout; setTabTitleAndArrow and setTabHighlight later look up
     * the same tv_name and iv_indicator ids inside it.
     */
    private View createTabView(String tabName, int arrowRes) {
        View view = View.inflate(getActivity(), R.layout.tab_filter_search, null);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_indicator= (ImageView) view.findViewById(R.id.iv_indicator);
        tv_name.setText(tabName);
        iv_indicator.setImageResource(arrowRes);
        return view;
    }

    private void setTabTitleAndArrow(View customView, String tabName, int arrowRes) {
        TextView tv_name= (TextView) customView.findViewById(R.id.tv_name);
        ImageView iv_indicator= (ImageView) customView.findViewById(R.id.iv_indicator);
        tv_name.setText(tabName);
        iv_indicator.setImageResource(arrowRes);
    }

    /**
     * Colors the name red or dark_light and replaces the arrow with a bitmap tinted to the same
     * color, built from the indicator's current drawable.
     */
    private void setTabHighlight(View customView, boolean highlight) {
       TextView tv_name= (TextView) customView.findViewById(R.id.tv_name);
        ImageView iv_indicator= (ImageView) customView.findViewById(R.id.iv_indicator);
        int color = getResources().getColor(highlight ? R.color.red : R.color.dark_light);
        tv_name.setTextColor(color);
        iv_indicator.setImageBitmap(ThemeUtils.tintDrawable(getActivity(), iv_indicator.getDrawable(), color));
    }

    //第一次加载的时候，加载排序tab
    public void loadGoods() {
        // The sort request uses the city saved in UserPrefs, while the spec and search requests
        // use the cityId argument.
        City city=UserPrefs.getCity(getActivity());
        ApiClient.getSearchSorts(addr, cate, city.getId(), context,new ResultCallback2<FilterResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int cost, FilterResponse response) {
                // The response may arrive after the screen has gone; touching the tab views then
                // is skipped.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if(response != null && response.getItems() != null&& response.getItems().size() != 0) {
                    setupSortTabs(response.getItems());
                } else {
                    setupSortTabs((ArrayList<CouponItem>) null);
                }
            }

            @Override
            public void onError(ApiException e) {
                // On error the sort row keeps whatever it showed before.
                dismissLoading();
            }
        });
    }
    //第一次加载的时候，加载规格筛选
    private void loadSpecs() {
        // Requested only for cake and flower; see loadInitialData.
        ApiClient.getFilters(addr, cate,cityId,new ResultCallback2<SpecData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int cost, SpecData response) {
            if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Stored even when null, which clears specs from an earlier response; the city id
                // is stamped onto the object before it is sent with searches.
                specData=response;
                if(specData != null) {
                    specData.setCityId(cityId);
                }
                if(response != null && response.getGroups() != null&& response.getGroups().size() != 0) {

                    setupSpecTabs(response.getGroups());
                } else {
                    // An empty or missing group list hides the spec row again.
                    setupSpecTabs((ArrayList<FilterGroup>) null);
                }
            }

            // On error nothing changes, so the spec row stays visible but has no tabs.
            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 请求数据
     * */
    private void loadNextPage() {
        // One request at a time, except that a first-page request replaces the one in flight;
        // loading is reset in both onSuccess and onError, so every path that starts a request
        // must end in one of them.
        if(loading && pageIndex != 0) {
            // Example: a load-more while page 2 is still loading returns here, whereas a
            // first-page request goes on and makes the older response stale through requestSeq.
            return;
        }

        if(currentSort==null){
            return;
        }

        loading = true;
        // Captured in a final local so each callback can check whether it still belongs to the
        // latest request.
        final int requestId = ++requestSeq;
        // Sends the current sort's key, value as a string and order, together with the category,
        // city, page, page size and specData; the fourth argument is always null here.
        ApiClient.searchStoreGoods(addr,keyword,trace,null,
                currentSort.getSort(),
                currentSort.getValue()+"",currentSort.getOrder(),
                cate,cityId,pageIndex,pageSize,specData,new ResultCallback2<GoodsPage>() {
            @Override
            public void onStart() {
                // The footer shows its loading state for first pages as well as for later pages.
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onSuccess(int cost, GoodsPage response) {
                // A stale response leaves loading alone, so the newer request's flag stays set
                // until its own answer arrives.
                if(requestId != requestSeq) {
                    return;
                }
                loading = false;
                recyclerView.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                // The flags are reset before this check so that a response arriving after the
                // activity has closed still clears loading.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if(response == null) {
                    return;
                }

                // The first page replaces the old rows here rather than when the request starts,
                // so a refresh keeps the old list on screen until the new data is ready.
                if(pageIndex == 0) {
                    gridAdapter.clearItems();
                    listAdapter.clearItems();
                }
                // Items go only to the adapter for the current mode; the other adapter gets them
                // when setGridMode moves the items across.
                if(response.getItems() != null && gridMode) {
                    gridAdapter.appendItems(response.getItems());
                } else if(response.getItems() != null) {
                    listAdapter.appendItems(response.getItems());
                }
                pageIndex++;
                // The end is detected by an empty page, not a short one. Example: page 0 returns
                // 20 items, giving pageIndex 1 and hasMore true; page 1 returns none, giving
                // pageIndex 2 and hasMore false.
                hasMore = (response.getItems() != null && response.getItems().size() != 0);
                // After an increment, pageIndex 1 means the first page came back empty, which
                // shows neither the no-more toast nor the end footer.
                if(!hasMore && pageIndex != 1) {
                    showToast("没有更多了");
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                }
            }

            @Override
            public void onError(ApiException e) {
                if(requestId != requestSeq) {
                    return;
                }
                // pageIndex is not advanced on error, so the next load-more asks for the same page
                // again.
                loading = false;
                recyclerView.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showToast(e.getMessage());
            }
        });
    }

    public void setGridMode(boolean gridMode) {
        // The mode is stored even when the fragment is detached, but the views are only rebuilt
        // while an activity is present.
        this.gridMode = gridMode;
        if(getActivity() == null) {
            return;
        }
        if(gridAdapter == null) {
            gridAdapter = new GoodsGridAdapter();
        }
        if(listAdapter == null) {
            listAdapter = new GoodsListAdapter();
        }

        if(gridMode) {
            // Two columns for grid mode, a vertical list otherwise.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // replaceItems takes the other adapter's list object itself, so after a switch both
            // adapters hold the same ArrayList and clearing or appending through either one
            // changes both.
            gridAdapter.replaceItems(listAdapter.getItems());
            recyclerView.setIAdapter(gridAdapter);
        } else {
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            listAdapter.replaceItems(gridAdapter.getItems());
            recyclerView.setIAdapter(listAdapter);
        }
    }

    /**
     * Binds goods into two-column grid cells; this layout has no subtitle, so subtitleView stays
     * null in holders made here.
     */
    class GoodsGridAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        private ArrayList<GoodsItem> items = new ArrayList<>();
        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.grid_search_goods, null);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            // Views are looked up once per holder and cached in its fields so binding does not
            // search the view tree again.
            holder.imageView = (ImageView) view.findViewById(R.id.iv_img);
            holder.coverView = (ImageView) view.findViewById(R.id.iv_cover);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.leftInfoView = (TextView) view.findViewById(R.id.tv_leftInfo);
            holder.rightInfoView = (TextView) view.findViewById(R.id.tv_rightInfo);
            holder.trackList = (RecyclerView) view.findViewById(R.id.list_track);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Each cell holds its own horizontal row of track icons.
            holder.trackList.setLayoutManager(layoutManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            final GoodsItem item = items.get(position);
            // The image URL gets AppUtils.suffixM3 appended before Glide loads it, and the cover
            // image below uses the same suffix.
            Glide.with(getActivity()).load(item.getImage() + AppUtils.suffixM3).centerCrop().into(holder.imageView);

            //是否显示封面
            if(!TextUtils.isEmpty(item.getCover())) {
                holder.coverView.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(item.getCover() + AppUtils.suffixM3).centerCrop().into(holder.coverView);
            } else {
                holder.coverView.setVisibility(View.GONE);
            }

            //是否显示标签图标
            if(item.getTracks()!=null&&item.getTracks().size()>0){
                holder.trackList.setVisibility(View.VISIBLE);
                // A new TrackIconAdapter is built on every bind for this item's track names; rows
                // with no tracks hide the strip.
                holder.trackList.setAdapter(new TrackIconAdapter(item.getTracks()));
            }else{
                holder.trackList.setVisibility(View.GONE);
            }

            // An empty name leaves the text view unchanged.
            if(!TextUtils.isEmpty(item.getName())) {
                holder.nameView.setText(item.getName());
            }

            holder.priceView.setText(formatPrice(item.getPrice()));
            holder.leftInfoView.setText(item.getLeftInfo());
            holder.rightInfoView.setText(item.getRightInfo());

            // Tapping a cell opens the item's URL through showToast4.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast4(item.getUrl());
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Adds after the current rows and redraws the whole list; callers pass only non-null
         * lists.
         */
        public void appendItems(ArrayList<GoodsItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Keeps the caller's list object instead of copying it.
         */
        public void replaceItems(ArrayList<GoodsItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        public ArrayList<GoodsItem> getItems() {
            return items;
        }
    }

    /**
     * The single-column version of the grid adapter, with a row layout that also shows a subtitle.
     */
    class GoodsListAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        private ArrayList<GoodsItem> items = new ArrayList<>();
        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_search_goods, null);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_img);
            holder.coverView = (ImageView) view.findViewById(R.id.iv_cover);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.leftInfoView = (TextView) view.findViewById(R.id.tv_leftInfo);
            holder.rightInfoView = (TextView) view.findViewById(R.id.tv_rightInfo);
            holder.trackList = (RecyclerView) view.findViewById(R.id.list_track);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.trackList.setLayoutManager(layoutManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            final GoodsItem item = items.get(position);
            Glide.with(getActivity()).load(item.getImage() + AppUtils.suffixM3).centerCrop().into(holder.imageView);

            //是否显示封面
            if(!TextUtils.isEmpty(item.getCover())) {
                holder.coverView.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(item.getCover() + AppUtils.suffixM3).centerCrop().into(holder.coverView);
            } else {
                holder.coverView.setVisibility(View.GONE);
            }

            //是否显示标签图标
            if(item.getTracks()!=null&&item.getTracks().size()>0){
                holder.trackList.setVisibility(View.VISIBLE);
                holder.trackList.setAdapter(new TrackIconAdapter(item.getTracks()));
            }else{
                holder.trackList.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.getName())) {
                holder.nameView.setText(item.getName());
            }

            //是否显示简介
            if(!TextUtils.isEmpty(item.getIntro())&&!"null".equals(item.getIntro())) {
                holder.subtitleView.setText(item.getIntro());
            }else if(!TextUtils.isEmpty(item.getSummary())&& !"null".equals(item.getSummary())) {
                holder.subtitleView.setText(item.getSummary());
            }else{
                holder.subtitleView.setText("");
            }

            holder.priceView.setText(formatPrice(item.getPrice()));
            holder.leftInfoView.setText(item.getLeftInfo());
            holder.rightInfoView.setText(item.getRightInfo());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast4(item.getUrl());
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void appendItems(ArrayList<GoodsItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void replaceItems(ArrayList<GoodsItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        public ArrayList<GoodsItem> getItems() {
            return items;
        }
    }


    /**
     * Opens the given URL through AppUtils.openUrl; any exception it throws is swallowed, so a bad
     * URL does nothing.
     */
    private void showToast4(String url) {
        try {
            AppUtils.openUrl(getActivity(), url);
        } catch (Exception e) {
        }
    }

    /**
     * Shared by both goods adapters; each one fills only the fields its layout has.
     */
    class GoodsViewHolder extends IViewHolder {
        ImageView imageView;
        ImageView coverView;
        TextView nameView;
        TextView priceView;
        TextView leftInfoView;
        TextView rightInfoView;
        TextView subtitleView;
        RecyclerView trackList;

        GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lists the open group's conditions in the popup; a check icon shows for each condition found
     * in the draft selectedConditions.
     */
    class FilterConditionAdapter extends RecyclerView.Adapter<FilterConditionViewHolder> {
        private ArrayList<CouponItem> conditions = new ArrayList<>();

        @Override
        public FilterConditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_filter_condition, null);
            FilterConditionViewHolder holder = new FilterConditionViewHolder(view);
            holder.nameView = (TextView) view.findViewById(R.id.tv_condition);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_duigou);
            return holder;
        }

        @Override
        public void onBindViewHolder(FilterConditionViewHolder holder, int position) {
            final CouponItem condition = conditions.get(position);
            holder.nameView.setText(condition.getName());
            // contains relies on CouponItem equality, so a condition counts as checked when an
            // equal item is in the draft.
            holder.checkIcon.setVisibility(selectedConditions.contains(condition) ? View.VISIBLE : View.INVISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //单选时先移除同组已选的
                    if(!condition.isMultiSelect()){
                        for(CouponItem conditionItem : selectedConditions) {
                            if(condition.getGroupName().equals(conditionItem.getGroupName())) {
                                selectedConditions.remove(conditionItem);
                                break;
                            }
                        }
                    }
                    //已选则取消，未选则选中
                    if(selectedConditions.contains(condition)){
                        selectedConditions.remove(condition);
                    }else{
                        selectedConditions.add(condition);
                    }

                    //更新特效
                    int index = specTabs.getSelectedTabPosition();
                    TabLayout.Tab tab = specTabs.getTabAt(index);
                    View customView = tab.getCustomView();
                    setTabHighlight(customView, false);

                    FilterGroup tabItem = (FilterGroup) tab.getTag();
                    for(CouponItem conditionItem : selectedConditions) {
                        if(conditionItem.getGroupName().equals(tabItem.getName())) {
                            setTabHighlight(customView, true);
                            break;
                        }
                    }

                    // Redraws every row so that check icons cleared by the single-select removal
                    // also update.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return conditions.size();
        }

        /**
         * Holds the group's own list, so the popup rows show that FilterGroup's CouponItem objects
         * directly.
         */
        public void setConditions(ArrayList<CouponItem> conditions) {
            this.conditions = conditions;
            notifyDataSetChanged();
        }
    }

    /**
     * Cached views for one condition row: its name and its check icon.
     */
    class FilterConditionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkIcon;

        FilterConditionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts a fixed symbol in front of the amount formatted by StringUtils.formatAmount.
     */
    public String formatPrice(double price) {
        return "\uD83D\uDC8E" + StringUtils.formatAmount(price);
    }

    /**
     * Shows one icon per track name, each resolved by name to a drawable resource when the row is
     * bound.
     */
    class TrackIconAdapter extends RecyclerView.Adapter<TrackIconViewHolder> {
        private ArrayList<String> trackNames = new ArrayList<>();

        TrackIconAdapter(ArrayList<String> names) {
            // Keeps the caller's list; the goods adapters pass only non-empty lists.
            trackNames = names;
        }

        @Override
        public TrackIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_track_icon, null);
            TrackIconViewHolder viewHolder = new TrackIconViewHolder(view);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_track);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TrackIconViewHolder viewHolder, int position) {
            String trackName = trackNames.get(position);
            try {
                // getIdentifier gives 0 when no drawable has that name; any exception from the
                // lookup or the image call is swallowed.
                int id = getResources().getIdentifier(trackName, "drawable", MyApplication.getInstance().getPackageName());
                viewHolder.icon.setImageResource(id);
            } catch(Exception e) {
             }
        }

        @Override
        public int getItemCount() {
            return trackNames.size();
        }
    }

    /**
     * Caches the single icon view of a track row.
     */
    class TrackIconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TrackIconViewHolder(View itemView) {
            super(itemView);
        }
    }
}
