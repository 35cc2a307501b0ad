/*
 * Shows a searchable, paged user list for the LiveEntity passed in the intent, plus a hint with
 * the minutes that can still be given today. initView builds a GiveTimePresenter, attaches its
 * adapter to the IRecyclerView with an 80dp refresh header, and triggers the first load. Every
 * request asks for a page of 10 filtered by the search box text. The presenter reports back
 * through the GiveTimeView callbacks, and each of them except showToast dismisses the progress
 * dialog.
 */
package com.evlarix.bsbdj.mvp.giveFreeTime.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.bsbdj.BaseActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.entity.LiveEntity
import com.evlarix.bsbdj.mvp.giveFreeTime.presenter.GiveTimePresenter
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_give_time_user_list.*

class GiveTimeUserListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener,
    GiveTimeView {

    // Assigned only when the LiveEntity extra is present; otherwise the refresh, load-more and
    // search listeners are never registered.
    lateinit var precenter: GiveTimePresenter
    private var livePreEntity: LiveEntity? = null
    // Zero-based page index: onRefresh resets it to 0 and onLoadMore advances it.
    private var page: Int = 0

    // The extra must be read before initView, which sets up the list only when
    // livePreEntity is non-null.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_time_user_list)
        readIntentExtras()
        initView()
    }

    private fun readIntentExtras() {
        val intent = intent
        intent?.let {
            livePreEntity = it.getSerializableExtra("livePreEntity") as LiveEntity?
        }
    }

    // Shows the progress dialog with the message rather than a toast; the other callbacks dismiss
    // it.
    override fun showToast(message: String) {
        showProgressDialog(message)
    }

    override fun showSurplusTime(response: ApiResponse) {
        dismissProgressDialog()
        irv.setRefreshing(false)
        response.getString("surplus_give_time")?.also {
            // An empty value returns early and leaves the hint unchanged; "3" yields a hint ending
            // in "还可以赠送3分钟".
            if (TextUtils.isEmpty(it)) return
            val edHint = findViewById<TextView>(R.id.tv_hint)
            edHint?.text = "免费时长不作为收益结算，您今天还可以赠送" + it + "分钟"
        }
    }


    private fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        if (livePreEntity != null && !isFinishing) {
            precenter = GiveTimePresenter(this, this, livePreEntity!!)
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            irv.layoutManager = linearLayoutManager
            val header = FavouriteRefreshHeaderView(this)
            val height = AppUtils.dipToPx(this, 80.0f)
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
            header.layoutParams = layoutParams
            irv.setRefreshHeaderView(header)
            irv.setOnRefreshListener(this)
            irv.setOnLoadMoreListener(this)
            irv.setRefreshEnabled(true)
            irv.setLoadMoreEnabled(true)
            irv.setIAdapter(precenter.adapter)
            findViewById<TextView>(R.id.tv_search).setOnClickListener {
                onRefresh()
            }
            onRefresh()
        }

    }

    override fun showLoadError(message: String) {
        dismissProgressDialog()
        showShortToast(message)
        irv.setRefreshing(false)
    }

    override fun refreshAfterGive() {
        dismissProgressDialog()
        onRefresh()
    }

    // An empty message only closes the dialog.
    override fun showMessage(message: String) {
        dismissProgressDialog()
        if (!TextUtils.isEmpty(message)) {
            showShortToast(message)
        }
    }

    // Clearing the adapter first makes page 0 replace the list instead of appending to it.
    override fun onRefresh() {
        page = 0
        precenter.adapter.clearItems()
        precenter.giveTime(page, 10,tv_edit_search.text.toString())
    }

    // Keeps the loaded items and reads the search box again, so text edited since the last refresh
    // filters the next page.
    override fun onLoadMore() {
        page += 1
        precenter.giveTime(page, 10,tv_edit_search.text.toString())
    }

    companion object {

        fun start(activity: Activity, livePreEntity: LiveEntity) {
            val intent = Intent(activity, GiveTimeUserListActivity::class.java)
            intent.putExtra("livePreEntity", livePreEntity)
            activity.startActivity(intent)
        }

    }

}
