/*
 * Shows the user's questions as a paged list with pull-to-refresh and load-more. The page counter
 * is shared by loadData, onRefresh and onLoadMore. Each successful response that has details
 * advances the page. Page 0 replaces the adapter items and later pages append. An empty first page
 * or any error swaps the list for the empty layout.
 */
package com.evlarix.bsbdj

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.bsbdj.adapter.QuestionListAdapter
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.GardenStatus
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.view.FavouriteLoadFooterView
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import org.jetbrains.anko.internals.AnkoInternals

class MyQuestionActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Zero-based index of the next page to request; reset only by onRefresh.
     */
    private var page = 0
    private val pageSize = 10
    /**
     * The recycler view's own footer, set in initView; onLoadMore needs it non-null.
     */
    private var footer: FavouriteLoadFooterView? = null
    private var adapter: QuestionListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        initView()
        loadData()
    }



    fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<IRecyclerView>(R.id.listQuestion).layoutManager = linearLayoutManager
        val refreshHeaderView = FavouriteRefreshHeaderView(this)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtils.dipToPx(this, 80f)
        )
        findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(refreshHeaderView)
        // The cast requires the layout to give listQuestion a FavouriteLoadFooterView as its
        // footer.
        footer = findViewById<IRecyclerView>(R.id.listQuestion).loadMoreFooterView as FavouriteLoadFooterView
        findViewById<IRecyclerView>(R.id.listQuestion).setOnRefreshListener(this)
        findViewById<IRecyclerView>(R.id.listQuestion).setOnLoadMoreListener(this)
        adapter = QuestionListAdapter(this)
        findViewById<IRecyclerView>(R.id.listQuestion).iAdapter = adapter
        // Opens MainFrameActivity at position 0, subPosition 0 and then finishes this screen.
        findViewById<TextView>(R.id.tvAsk).setOnClickListener {
            AnkoInternals.internalStartActivity(
                this@MyQuestionActivity,
                MainFrameActivity::class.java,
                arrayOf(
                    "position" to 0,
                    "subPosition" to 0
                )
            )
            closeScreen()
        }
    }

    fun loadData() {
        // pageSize and page are sent as strings, e.g. "10" and "0" on the first load.
        ApiClient.fetchUserQuestions(null, "${pageSize}", "${page}", object : ResultCallback2<GardenStatus> {
                override fun onSuccess(code: Int, data: GardenStatus) {
                    dismissProgressDialog()
                    if (this@MyQuestionActivity.isFinishing) {
                        return
                    }
                    // When details is null none of this runs, so the refresh indicator, footer and
                    // page stay as they were.
                    data.details?.let {
                        this@MyQuestionActivity.findViewById<IRecyclerView>(R.id.listQuestion).setRefreshing(false)
                        // A non-empty page hides the footer and an empty one marks THE_END; page 0
                        // with 10 items calls setItems and moves page to 1.
                        if (it.size > 0) {
                            this@MyQuestionActivity.footer?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        } else {
                            if (page == 0) {
                                this@MyQuestionActivity.showEmptyView()
                            }
                            this@MyQuestionActivity.footer?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        }
                        if (page == 0) {
                            this@MyQuestionActivity.adapter?.setItems(it)
                        } else {
                            this@MyQuestionActivity.adapter?.addItems(it)
                        }
                        // This also advances after an empty page, so the next request skips ahead.
                        page++
                    }

                }

                // The footer shows LOADING for every request, including a pull-to-refresh.
                override fun onStart() {
                    showProgressDialog("")
                    footer?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                }

                // The empty layout is shown even when earlier pages are already in the list.
                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    showShortToast(e.message)
                    findViewById<IRecyclerView>(R.id.listQuestion).setRefreshing(false)
                    this@MyQuestionActivity.footer?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                    this@MyQuestionActivity.showEmptyView()
                }
            }
        )
    }

    private fun showEmptyView() {
        findViewById<IRecyclerView>(R.id.listQuestion).visibility =View.GONE
        findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
    }

    /**
     * With page back at 0, the next success replaces items instead of appending.
     */
    override fun onRefresh() {
        page = 0
        loadData()
    }

    /**
     * The footer decides whether another request may start.
     */
    override fun onLoadMore() {
        if (footer!!.canLoadMore()) {
            loadData()
        }
    }

    fun closeScreen() {
        finish()
    }

    companion object

}
