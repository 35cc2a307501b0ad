/*
 * Screen listing the current account's locally stored problem purchases, with retry and delete on
 * each row. onRefresh queries LitePal for LocalJsonBean rows matching the account uid and swaps
 * them into the adapter on the UI thread. createAdapter wires the adapter's listener, so a delete
 * triggers a refresh and a retry starts a purchase query through BillingRepository. Billing
 * results and the "billing_query_size_empty" string event both close the progress dialog. The
 * observer registered in onCreate is removed in onDestroy with the same key and instance.
 */
package com.evlarix.bsbdj.mvp.FailList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.bsbdj.CommonListActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.utils.GooglePay.BillingRepository
import com.evlarix.bsbdj.utils.GooglePay.LocalJsonBean
import com.evlarix.bsbdj.utils.LiveEventHelper
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class FailRechargeListActivity : CommonListActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, FailRechargeListActivity::class.java))
        }
    }

    private var items = ArrayList<LocalJsonBean>()

    /**
     * Built when the activity is constructed, with the activity as context; createAdapter and
     * currentAdapter return this same instance, so onRefresh updates the list that is bound.
     */
    private val adapter = FailRechargeAdapter(this)

    fun currentAdapter() = adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.titleLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.purple_light))
        findViewById<RelativeLayout>(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.purple_light))
        findViewById<IRecyclerView>(R.id.irv_common).setBackgroundColor(ContextCompat.getColor(this, R.color.purple_light))
        findViewById<RelativeLayout>(R.id.titleLayout).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_action_title).setTextColor(ContextCompat.getColor(this, R.color.white))
        showTitle("有问题的订单")
        // Loads the list right away; the progress dialog stays up until the database callback
        // runs.
        onRefresh()
        // Paired with removeStringObserver in onDestroy, which uses the same key and observer
        // instance.
        LiveEventHelper.observeStringForever("billing_query_size_empty", billingSizeObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveEventHelper.removeStringObserver("billing_query_size_empty", billingSizeObserver)
    }

    override fun createAdapter(): RecyclerView.Adapter<FailRechargeViewHolder> {
        // Shares this activity's list with the adapter; later refreshes change it only through
        // currentAdapter().items.
        adapter.items = items
        adapter.listener = object : RechargeActionListener {
            override fun onRetry() {
                restorePurchases()
            }

            override fun onDeleted(rows: Int) {
                // Zero rows means no record matched the token, so the list is left alone and the
                // user is asked to refresh.
                if (rows > 0) {
                    runOnUiThread {
                        showShortToast("删除成功")
                    }
                    onRefresh()
                } else {
                    runOnUiThread {
                        showShortToast("删除失败,请刷新后再试")
                    }
                }
            }
        }
        return adapter
    }

    /**
     * Assigns a new purchase listener on the repository each time, replacing any earlier one, then
     * connects and queries. Both onSuccess and onFailure close the dialog and reload the list from
     * the database.
     */
    private fun restorePurchases() {
        runOnUiThread {
            showDefaultProgressDialog()
        }
        val application = MyApplication.getInstance()
        val instance = BillingRepository.getInstance(application)
        instance.purchaseListener = (object : BillingRepository.PurchaseResultListener {
            override fun onSuccess(originalJson: String) {
                runOnUiThread {
                    showShortToast("充值成功,请刷新钱包")
                    dismissProgressDialog()
                }
                onRefresh()
            }

            override fun onFailure(originalJson: String, token: String) {
                runOnUiThread {
                    dismissProgressDialog()
                }
                onRefresh()
            }

        })
        // The listener is assigned before connecting and querying, so results from this query
        // reach this activity.
        instance.startConnections()
        instance.queryPurchasesAsync()
    }


    override fun onRefresh() {
        showDefaultProgressDialog()
        findViewById<IRecyclerView>(R.id.irv_common).setRefreshing(true)
        // Shows only the rows whose uid matches the logged-in account.
        LitePal.where("uid = ?", "" + MyApplication.getInstance().account.uid.toString())
                .findAsync(LocalJsonBean::class.java)
                .listen(object : FindMultiCallback<LocalJsonBean> {
                    override fun onFinish(list: MutableList<LocalJsonBean>?) {
                        runOnUiThread {
                            findViewById<IRecyclerView>(R.id.irv_common).setRefreshing(false)
                            dismissProgressDialog()
                        }
                        // If the activity is finishing or the query returned null, the current
                        // items are kept and only a redraw is requested.
                        if (isFinishing || list == null) {
                            runOnUiThread {
                                currentAdapter().notifyDataSetChanged()
                            }
                            return
                        }
                        // The clear and refill run in one UI-thread block, so the list is swapped
                        // whole before the adapter redraws.
                        runOnUiThread {
                            currentAdapter().items.clear()
                            currentAdapter().notifyDataSetChanged()
                            currentAdapter().items.addAll(list)
                            currentAdapter().notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * Left empty because onRefresh loads every matching row at once, so there is no further page.
     */
    override fun onLoadMore() {

    }

    /**
     * Acts only when the value equals the event key, then closes the progress dialog and refresh
     * indicator left by onRefresh or restorePurchases.
     */
    private val billingSizeObserver = Observer<String> { size ->
        if (size == "billing_query_size_empty") {
            runOnUiThread {
                dismissProgressDialog()
                findViewById<IRecyclerView>(R.id.irv_common).setRefreshing(false)
            }
        }
    }

}
