/*
 * Shows the user's questions in a pull-to-refresh list that loads more pages on demand. setupList
 * must run before loadQuestions, because the request callbacks update the adapter and footer that
 * setupList creates. page holds the next page index to request: a refresh resets it to 0 so the
 * result replaces the list, later pages are appended, and each successful response advances it by
 * one. An empty or failed first page swaps the list for the empty layout.
 */
package com.evlarix.bsbdj.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.bsbdj.MainFrameActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.adapter.QuestionListAdapter
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.GardenStatus
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.view.FavouriteLoadFooterView
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast

class MyQuestionFragment : CenterListFragment(), OnLoadMoreListener, OnRefreshListener {

    private var footerView: FavouriteLoadFooterView? = null

    private var adapter2: QuestionListAdapter? = null
    /**
     * Zero-based index of the next page to request; it is sent as a string and incremented only in
     * onSuccess.
     */
    private var page = 0
    private val pageSize = 10


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_question, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupList()
        loadQuestions()
    }

    fun setupList() {
        // Setup is skipped when the fragment is detached or its activity is finishing, which
        // leaves adapter2 and footerView null.
        val activity = activity
                ?: return
        if (activity.isFinishing) return
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).layoutManager = manager

        val header = FavouriteRefreshHeaderView(activity)

        header.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 80F))
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(header)
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView; any other
        // type throws here.
        footerView = requireView().findViewById<IRecyclerView>(R.id.listQuestion).loadMoreFooterView as FavouriteLoadFooterView
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setOnRefreshListener(this)
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setOnLoadMoreListener(this)

        adapter2 = QuestionListAdapter(activity)
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).iAdapter = adapter2
        // Opens MainFrameActivity with the intent extras position 0 and subPosition 0.
        requireView().findViewById<TextView>(R.id.tvAsk).setOnClickListener { this@MyQuestionFragment.activity!!.startActivity<MainFrameActivity>("position" to 0, "subPosition" to 0) }
    }

    fun loadQuestions() {

        // Example: after a refresh, page 0 is requested and its items replace the adapter's
        // contents, then page becomes 1, so the next load-more requests page 1 and appends.
        ApiClient.fetchUserQuestions(null, pageSize.toString(), page.toString(), object : ResultCallback2<GardenStatus> {
            override fun onStart() {
                showLoading("")
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            }

            override fun onSuccess(code: Int, value: GardenStatus) {
                dismissLoading()
                // A null items list returns before the refresh spinner is stopped and before page
                // advances.
                if (activity == null || activity!!.isFinishing || value.items == null) {
                    return
                }
                requireView().findViewById<IRecyclerView>(R.id.listQuestion).setRefreshing(false)
                if (value.items.size > 0) {
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                } else {
                    // An empty later page keeps the items already shown and only marks the footer
                    // as at the end; page still advances.
                    if (page == 0) {
                        showEmpty()
                    }
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                }

                if (page == 0) {
                    adapter2?.setItems(value.items)
                } else {
                    adapter2?.addItems(value.items)
                }
                page++
            }

            override fun onError(error: ApiException) {
                dismissLoading()
                if (activity == null || view == null) return
                toast(error.message ?: "")
                requireView().findViewById<IRecyclerView>(R.id.listQuestion).setRefreshing(false)
                // page is not advanced here, so the next load retries the same index.
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                // An error on the first page hides the list and shows the empty layout.
                if (page == 0) {
                    showEmpty()
                }
            }
        })

    }

    private fun showEmpty() {
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE

    }

    override fun onRefresh() {
        page = 0
        loadQuestions()
    }

    override fun onLoadMore() {
        // Load-more proceeds only when the footer reports it can, which depends on the status the
        // callbacks last set.
        if (footerView!!.canLoadMore()) {
            loadQuestions()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
