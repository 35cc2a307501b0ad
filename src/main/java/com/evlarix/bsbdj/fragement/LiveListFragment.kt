/*
 * Shows a paged two-column grid of live entries, with a banner header and a selectable filter list
 * above it. After the host activity is created, the fragment registers a broadcast receiver,
 * builds its views, and then starts three loads: the banner, the filter options and the first
 * page. Picking a filter stores its key in selectedKey and reloads from page 0. A refresh resets
 * pageIndex2 and replaces the adapter contents only when the response succeeds, while load-more
 * appends the next page. pageIndex2 moves forward only when a page comes back non-empty, so an
 * empty or failed page is requested again next time.
 */
package com.evlarix.bsbdj.fragement

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.account.LoginManager
import com.evlarix.bsbdj.adapter.LiveListAdapter
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.BannerResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.banner.BannerFactory
import com.evlarix.bsbdj.entity.ChatListResp
import com.evlarix.bsbdj.entity.UserSession
import com.evlarix.bsbdj.utils.BannerController
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import com.evlarix.bsbdj.view.MyAutoSwitchPager
import org.json.JSONArray
import org.json.JSONObject

class LiveListFragment : BaseHomeFragment(), OnLoadMoreListener, OnRefreshListener {

    companion object {
    }

    private var rootView: View? = null
    /**
     * Request tag sent to getLiveList. setupViews prefixes it with the "r" argument when that is
     * non-empty, so r = "home" gives "home_liveList".
     */
    private var requestType: String = "liveList"
    /**
     * Holds the filter objects parsed in loadFilters. The adapter's list receives these same
     * object instances, not copies.
     */
    private val filterItems: MutableList<JSONObject> = ArrayList()
    private var filterAdapter: FilterAdapter? = null
    /**
     * Filter key sent with every list request. It starts as "all", which matches the item that
     * loadFilters pre-marks as selected.
     */
    private var selectedKey: String = "all"
    /**
     * Both broadcast actions lead to the same call. The receiver is registered in
     * onActivityCreated and unregistered in onDestroyView.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.octinn.updatetarotgame") {
                loadSignStatus()
            } else if (intent.action == "com.octinn.login") {
                loadSignStatus()
            }
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each row is a JSONObject with "name", "key" and "select" fields, and a "select" value of 1
     * marks the highlighted row.
     */
    class FilterAdapter(private val activity: Activity) : RecyclerView.Adapter<FilterViewHolder>() {
        val filtersList = ArrayList<JSONObject>()
        var onFilterSelected: ((key: String, name: String) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val inflate =
                LayoutInflater.from(activity).inflate(R.layout.item_filters, parent, false)
            return FilterViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_filter)
                .setText(
                    filtersList[position].optString("name")
                )
            // Clears "select" on every row and sets it on the tapped one. The adapter does not
            // notify itself here; the redraw comes from the callback, through updateFilterLabel.
            holder.itemView.setOnClickListener {
                for (i in filtersList.indices) {
                    filtersList[i].put("select", 0)
                    if (i == position) {
                        filtersList[i].put("select", 1)
                    }
                }
                onFilterSelected?.invoke(
                    filtersList[position].optString("key"),
                    filtersList[position].optString("name")
                )
            }
            // The selected row shows the marker icon and yellow text, and every other row hides
            // the icon and uses the faded white colour.
            if (filtersList[position].optInt("select") == 1) {
                holder.itemView.findViewById<ImageView>(R.id.iv_filter).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_filter)
                    .setTextColor(ContextCompat.getColor(activity, R.color.yellow))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_filter).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_filter)
                    .setTextColor(ContextCompat.getColor(activity, R.color.white_al_50))
            }
        }

        override fun getItemCount(): Int {
            return filtersList.size
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the inflated tree when the view is recreated, for example on returning from the
        // back stack. onActivityCreated still runs its setup again each time.
        if (rootView != null) {
            return rootView
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_list, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val i = IntentFilter()
        i.addAction("com.octinn.updatetarotgame")
        i.addAction("com.octinn.login")
        // Registered each time onActivityCreated runs, paired with the unregister in
        // onDestroyView, so the receiver does not stay attached across view lifecycles.
        activity!!.registerReceiver(receiver, i)

        setupViews()
        loadBanner()
        loadFilters()
        // Loads page 0 immediately, so the grid fills without a pull-to-refresh gesture.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view torn down before onActivityCreated never registered the receiver; unregister then throws.
        try {
            activity?.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Stops banner auto-scrolling, but only if loadBanner got far enough to create the controller.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (autoSwitcher != null) {
            autoSwitcher!!.pauseScroll()
        }
    }

    override fun onLoadMore() {
        loadLiveList(true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Resets the page counter before loading. Old items are cleared later, in onSuccess, so if the
     * request fails the stale list stays on screen.
     */
    override fun onRefresh() {
        pageIndex2 = 0
        loadLiveList(false)
    }

    private var adapter: LiveListAdapter? = null

    private fun setupViews() {
        // Reads the "r" argument and builds the request tag from it.
        if (!TextUtils.isEmpty(arguments?.getString("r"))) {
            requestType = "${arguments?.getString("r")}_liveList"
        }
        adapter = LiveListAdapter(activity, ArrayList())
        // Two columns per row in the live grid.
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<IRecyclerView>(R.id.icv)
            ?.setLayoutManager(gridLayoutManager)
        requireView().findViewById<IRecyclerView>(R.id.icv)?.setRefreshEnabled(true)
        requireView().findViewById<IRecyclerView>(R.id.icv)?.setLoadMoreEnabled(true)
        val refreshHeaderView =
            FavouriteRefreshHeaderView(context)
        refreshHeaderView.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(context, 80f)
            )
        requireView().findViewById<IRecyclerView>(R.id.icv)
            ?.setRefreshHeaderView(refreshHeaderView)

        requireView().findViewById<IRecyclerView>(R.id.icv)?.setOnRefreshListener(this)
        requireView().findViewById<IRecyclerView>(R.id.icv)?.setOnLoadMoreListener(this)

        requireView().findViewById<IRecyclerView>(R.id.icv)?.setIAdapter(adapter)


        initHeaderView()
        // Adds the header only when the container is empty, so a reused rootView does not get it
        // twice. Android refuses to add a view that already has a parent, so any LinearLayout
        // still holding headerView is emptied first.
        if (requireView().findViewById<IRecyclerView>(R.id.icv)?.headerContainer?.childCount == 0) {
            if (headerView?.parent != null) {
                (headerView?.parent as LinearLayout).removeAllViews()
            }
            requireView().findViewById<IRecyclerView>(R.id.icv)?.headerContainer?.removeAllViews()
            requireView().findViewById<IRecyclerView>(R.id.icv)?.addHeaderView(headerView)
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_filter)
            .layoutManager = LinearLayoutManager(context)
        filterAdapter = FilterAdapter(activity!!)
        // On selection: keep the key, collapse the list to show the chosen name, then reload from
        // the first page.
        filterAdapter?.onFilterSelected = { key, name ->
            selectedKey = key
            updateFilterLabel(name)
            onRefresh()
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_filter)
            .adapter = filterAdapter
        requireView().findViewById<LinearLayout>(R.id.ll_filter)
            .setOnClickListener {
                // Tapping the filter bar toggles it. If the list is hidden it opens; otherwise it
                // collapses and shows the name of the current key, or "看全部" when no loaded item
                // has that key.
                if (requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility == View.GONE) {
                    showFilterList()
                } else {
                    updateFilterLabel(
                        filterAdapter?.filtersList?.firstOrNull { it.optString("key") == selectedKey }
                            ?.optString("name") ?: "看全部"
                    )
                }
            }
    }

    /**
     * Collapses the options, shows the label row with the given text, and redraws the rows so the
     * new "select" flags appear.
     */
    private fun updateFilterLabel(s: String) {
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_all).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_all).text = s
        if (filterAdapter != null) {
            filterAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opposite of updateFilterLabel: shows the options and hides the label row, whose text is
     * reset to "看全部".
     */
    private fun showFilterList() {
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_all).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_all).text = "看全部"
    }

    private var headerView: View? = null
    private var bannerContainer: LinearLayout? = null
    private var itemLayout: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var divider: View? = null

    /**
     * Inflates the header once and caches its child views in fields. Later calls, after the view
     * is recreated, keep the same instances.
     */
    private fun initHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.live_list_head, null)
            headerView?.let {
                bannerContainer =
                    it.findViewById(R.id.bannerLayout)
                itemLayout =
                    it.findViewById(R.id.itemView)
                bannerPager =
                    it.findViewById(R.id.banner)
                indicatorLayout =
                    it.findViewById(R.id.indicator)
                divider = it.findViewById(R.id.divider)
            }

        }
    }

    /**
     * Items requested per page.
     */
    private val pageSize = 10
    /**
     * Index of the next page to request. It starts at 0 and is reset by onRefresh.
     */
    private var pageIndex2 = 0
    /**
     * isLoadMore decides whether a successful response replaces the grid or appends to it.
     */
    private fun loadLiveList(isLoadMore: Boolean) {
        ApiClient.getLiveList(
            requestType,
            selectedKey,
            pageIndex2,
            pageSize,
            object : ResultCallback2<ChatListResp> {
                override fun onStart() {
                    showLoading("")
                }

                override fun onSuccess(i: Int, value: ChatListResp?) {
                    dismissLoading()
                    // Dismisses loading first so the spinner never lingers, then drops the result
                    // if the host activity is finishing.
                    if (activity != null && activity!!.isFinishing) return
                    view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility =
                        View.GONE
                    view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                    // For a refresh, the old items are removed only now, once new data has
                    // arrived.
                    if (!isLoadMore && adapter != null) {
                        adapter?.clearLives()
                        adapter?.notifyDataSetChanged()
                    }
                    // Posts the response under "live_list_success" before any content check, so
                    // listeners also receive null or empty results.
                    LiveEventHelper.post2(
                        ChatListResp::class.java,
                        "live_list_success",
                        value
                    )
                    // A non-empty page advances the counter; after the first page loads,
                    // pageIndex2 goes from 0 to 1, and the next load-more requests 1. An empty
                    // page when pageIndex2 is above 0 shows the "没有更多了~" toast, and an empty first
                    // page shows the no-data view.
                    if (value?.commonArrayResp != null && value.commonArrayResp.list != null && value.commonArrayResp.list.size >= 1) {
                        pageIndex2++
                        adapter?.appendLives(value.commonArrayResp.list)
                    } else {
                        if (pageIndex2 != 0) {
                            showToast("没有更多了~")
                        } else {
                            view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    dismissLoading()
                    if (activity != null && activity!!.isFinishing) return
                    view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                    view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility =
                        View.GONE
                    // Chooses between the no-internet and the no-data view by checking
                    // connectivity at the time of the failure. The grid contents are left as they
                    // were.
                    if (!isNetworkAvailable()) {
                        view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility =
                            View.VISIBLE
                    }
                }
            })
    }

    /**
     * 轮播图
     */
    private var autoSwitcher: BannerController? = null
    /**
     * Gets a user session first, then uses its uid and token to request banners for the "live"
     * slot.
     */
    private fun loadBanner() {
        LoginManager.getInstance().requestSession(object : LoginManager.LoginListener {
            override fun onSuccess(userSession: UserSession) {
                if (activity != null && activity!!.isFinishing) return
                ApiClient.getBannerList(
                    userSession.uid,
                    userSession.token,
                    "live",
                    object : ResultCallback2<BannerResponse> {
                        override fun onStart() {}
                        override fun onSuccess(i: Int, resp: BannerResponse?) {
                            if (activity != null && activity!!.isFinishing) return
                            if (resp == null) {
                                bannerContainer?.visibility = View.GONE
                                return
                            }
                            if (resp.banners.size > 0) {
                                // Creates the controller on the first non-empty response and
                                // reuses it on later loads.
                                if (autoSwitcher == null) {
                                    autoSwitcher =
                                        BannerController(activity, false)
                                    autoSwitcher?.setDisplayMode(1)
                                }
                                bannerContainer?.visibility = View.VISIBLE
                                itemLayout?.visibility = View.VISIBLE
                                divider?.visibility = View.GONE
                                val adapter: BannerFactory.BannerAdapter =
                                    BannerFactory().BannerAdapter()
                                // Height = (screen width − 40dp in px) × the response ratio. With
                                // a width of 1080 px, 40dp equal to 120 px and a ratio of 0.4,
                                // this gives 960 × 0.4 = 384.
                                val imageHeight =
                                    ((screenWidth - AppUtils.dipToPx(
                                        activity,
                                        40f
                                    )) * resp.ratio.toFloat()).toFloat()
                                adapter.setImageHeight(AppUtils.pxToPixels(activity, imageHeight))
                                adapter.setBanners(resp.banners)
                                autoSwitcher?.setup(
                                    0,
                                    itemLayout,
                                    bannerPager,
                                    indicatorLayout,
                                    adapter
                                )
                            } else {
                                bannerContainer?.visibility = View.GONE
                            }
                        }

                        override fun onError(e: ApiException) {
                            bannerContainer?.visibility = View.GONE
                        }
                    })
            }

            // Session completion and failure take no action, so the banner area keeps whatever
            // visibility it already had.
            override fun onComplete() {

            }

            override fun onError(e: ApiException) {

            }
        })

    }

    /**
     * Fetches the filter options and loads them into the adapter. Errors are ignored, which leaves
     * the list as it was.
     */
    private fun loadFilters() {
        ApiClient.getLiveFilters(object : ResultCallback2<ApiResponse> {
            override fun onStart() {
            }

            override fun onSuccess(i: Int, resp: ApiResponse?) {
                if (activity != null && activity!!.isFinishing) return
                if (resp == null) return
                val items = JSONArray(resp.getString("items"))
                filterItems.clear()
                for (index in 0 until items.length()) {
                    // Pre-marks the "all" item so the highlighted row matches the default
                    // selectedKey.
                    if (items.optJSONObject(index).optString("key") == "all") {
                        items.optJSONObject(index).put(
                            "select", 1
                        )
                    }
                    filterItems.add(items.optJSONObject(index))
                }
                // Empties the adapter list, then fills it from filterItems. The adapter holds the
                // same JSONObject instances, so flags set in its click handler also change
                // filterItems.
                filterAdapter?.filtersList?.clear()
                filterAdapter?.notifyDataSetChanged()
                filterAdapter?.filtersList?.addAll(filterItems)
                filterAdapter?.notifyDataSetChanged()
            }

            override fun onError(e: ApiException?) {
            }
        })
    }
}
