/*
 * Shows each stored purchase record (LocalJsonBean) as a row with date, order id, state and token
 * parsed from its JSON, and sends row actions outward. Copy puts the token and failure detail on
 * the clipboard. Retry goes to the listener, which the hosting activity sets. Delete asks for
 * confirmation, removes the database rows with that token asynchronously, and then passes the
 * affected row count to listener.onDeleted. The host replaces the items list, so the adapter shows
 * whatever list it is given.
 */
package com.evlarix.bsbdj.mvp.FailList

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.utils.DialogUtils
import com.evlarix.bsbdj.utils.GooglePay.LocalJsonBean
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import kotlinx.android.synthetic.main.item_fail_recharge.view.*
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.crud.callback.UpdateOrDeleteCallback
import org.jetbrains.anko.runOnUiThread

class FailRechargeAdapter(private val context: Context) : RecyclerView.Adapter<FailRechargeViewHolder>() {

    /**
     * The host activity replaces this with its own list, so changes made through either reference
     * show up here after notifyDataSetChanged.
     */
    var items = ArrayList<LocalJsonBean>()

    var listener: RechargeActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FailRechargeViewHolder {
        return FailRechargeViewHolder(
                View.inflate(context, R.layout.item_fail_recharge, null)

        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FailRechargeViewHolder, position: Int) {
        // Guards against a bind for a position past the current list end, leaving the row as it
        // was.
        if (items.size <= position) return
        val item = items[position]
        if (item != null) {
            // Missing keys fall back to the opt defaults, so purchaseTime and the state fields
            // become 0 and orderId becomes an empty string.
            val options = JSONObject(item.json)
            val time = TimeUtil.getDateTimeString(options.optLong("purchaseTime"),
                    "yyyy/MM/dd") ?: ""
            // Builds "purchaseState;acknowledged": values 0 and 1 each map to a fixed label, while
            // any other value, such as 4, is shown as the number itself.
            val state = run {
                val state = StringBuilder()
                when (val purchaseState = options.optInt("purchaseState")) {
                    0 -> state.append("未消耗")
                    1 -> state.append("已消耗")
                    else -> state.append("" + purchaseState)
                }
                state.append(";")
                when (val acknowledged = options.optInt("acknowledged")) {
                    0 -> state.append("未确认")
                    1 -> state.append("已确认")
                    else -> state.append("" + acknowledged)
                }
                state
            }
            val token = item.token
            val uorderId = options.optString("orderId") ?: ""
            holder.itemView.run {
                tv_time.text = time
                tv_id.text = uorderId
                tv_state.text = state.toString()
                tv_token.text = token
                btn_copy.setOnClickListener {
                    AppUtils.copyToClipboard(this.context, token + " : " + item.failDetail)
                    context.runOnUiThread {
                        Toast.makeText(context, ChineseConverter.convert("拷贝成功"), Toast.LENGTH_SHORT).show()
                    }
                }
                btn_retry.setOnClickListener {
                    listener?.onRetry()
                }
                btn_delete.setOnClickListener {
                    DialogUtils.showConfirmDialog(context, "确认删除？", "确认", DialogHelper2.OnButtonClickListener {
                        // Removes every row with this token, so duplicate records for one purchase
                        // go together; a count of 0 is treated as a failure by the host.
                        LitePal.deleteAllAsync(LocalJsonBean::class.java, "token = ?", token)
                                .listen(object : UpdateOrDeleteCallback {
                                    override fun onFinish(rowsAffected: Int) {
                                        Log.d("billing", "deleteAllAsync db")
                                        listener?.onDeleted(rowsAffected)
                                    }
                                })
                    })
                }
            }
        }
    }

}
