/*
 * Shows a paged, pull-to-refresh list of system messages fetched through ApiClient, and lets the
 * user clear them all or delete one by long press. onCreate builds the list and runs a first load
 * with empty ids. A refresh repeats that load, which replaces the adapter's items, while load-more
 * passes the last item's id as maxId so the next page is appended. The footer's status is the
 * shared state between requests and load-more: it is set to LOADING on start, ERROR on failure,
 * THE_END on an empty page and GONE otherwise. Deleting goes through markSysRead, where an empty
 * id clears the whole list on success.
 */
package com.evlarix.bsbdj

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.EntryCollection2
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.Entry
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.utils.DialogUtils
import com.evlarix.bsbdj.utils.TimeUtils
import com.evlarix.bsbdj.view.FavouriteLoadFooterView
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_sys_msg.*
import org.jetbrains.anko.dip

class SysMsgActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    private var loadMoreFooter: FavouriteLoadFooterView? = null
    private var adapter: MsgAdapter? = null
    /**
     * Sent as the page size with every getSysMessages request.
     */
    private val pageSize = 15

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init()
        setContentView(R.layout.activity_sys_msg)
        initView()
        // Empty maxId and sinceId pick the branch in onSuccess that clears the list and inserts
        // the page.
        loadMessages("", "")
    }

    fun initView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        listMsg.layoutManager = layoutManager
        val headerView = FavouriteRefreshHeaderView(this)
        headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppUtils.dipToPx(this,80f))
        listMsg.refreshHeaderView = headerView
        // loadMoreFooter stays null until this cast, which is why the callbacks reach it with ?.
        loadMoreFooter = listMsg.loadMoreFooterView as FavouriteLoadFooterView
        listMsg.setOnRefreshListener(this)
        listMsg.setOnLoadMoreListener(this)
        adapter = MsgAdapter(this)
        listMsg.iAdapter = adapter
        ivBack.setOnClickListener { closeScreen() }
        // An empty id stands for all messages, so deleteMessage clears the adapter once the call
        // succeeds.
        tvClear.setOnClickListener { deleteMessage("") }
    }

    /**
     * Chooses how to merge a page from its arguments. A non-empty maxId appends it, two empty ids
     * replace the list, and a non-empty sinceId alone also appends. For example, with 15 items
     * whose last id is "X", onLoadMore calls loadMessages("X", "") and the new page lands after
     * item 15.
     */
    fun loadMessages(maxId: String, sinceId: String) {
        ApiClient.getSysMessages(maxId, sinceId, pageSize, object : ResultCallback2<EntryCollection2> {
            override fun onStart() {
                loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            }

            override fun onError(e: ApiException) {
                loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                listMsg.setRefreshing(false)
                showShortToast(e.message)
            }

            override fun onSuccess(code: Int, value: EntryCollection2) {
                // The reply can arrive after the activity began finishing, so views are left alone
                // then.
                if (isFinishing) {
                    return
                }
                listMsg.setRefreshing(false)
                // A null or empty page only sets THE_END and keeps the current items, even on a
                // refresh.
                if (value.messages == null || value.messages.size <= 0) {
                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                } else {
                    if (!TextUtils.isEmpty(maxId)) {
                        adapter?.addItems(false, value.messages)
                    } else if (TextUtils.isEmpty(sinceId)) {
                        adapter?.clearItems()
                        adapter?.addItems(true, value.messages)
                    } else if (!TextUtils.isEmpty(sinceId)) {
                        adapter?.addItems(false, value.messages)
                    }
                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                }
            }
        })
    }

    override fun onRefresh() {
        if (adapter != null) {
            loadMessages("", "")
        }
    }

    override fun onLoadMore() {
        // The !! is safe to reach here because initView runs in onCreate before either listener is
        // set. Paging waits until the footer allows it.
        if (adapter != null && loadMoreFooter!!.canLoadMore()) {
            loadMessages(adapter!!.getLastId(), "")
        }
    }

    private fun deleteMessage(msgId: String) {
        ApiClient.markSysRead(msgId, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
                showDefaultProgressDialog()
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                showShortToast(e.message)
            }

            override fun onSuccess(code: Int, value: ApiResponse) {
                // The dialog is dismissed before the isFinishing check so it is never left on
                // screen.
                dismissProgressDialog()
                if (isFinishing) {
                    return
                }
                if (TextUtils.isEmpty(msgId)) {
                    adapter?.clearItems()
                }
            }
        })
    }

    class MsgViewHolder(itemView: View) : IViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById<TextView>(R.id.tvDate)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        val contentView: TextView = itemView.findViewById<TextView>(R.id.tvMsg)
        val container: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llContainer)
    }

    /**
     * Declared inner so the long-press handler can call the activity's deleteMessage.
     */
    inner class MsgAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items: ArrayList<Entry> = ArrayList()
        private val tag = "sysMsg"
        /**
         * Supplies the maxId cursor for the next page. An empty list yields "", which makes
         * loadMessages do a fresh load.
         */
        fun getLastId(): String {
            return if (itemCount == 0) {
                ""
            } else {
                items[itemCount - 1].id
            }
        }

        fun addItems(atTop: Boolean, data: ArrayList<Entry>) {
            if (atTop) {
                // Inserts the whole batch before the existing items, keeping the batch's own
                // order.
                items.addAll(0, data)
            } else {
                items.addAll(data)
            }
            notifyDataSetChanged()
        }

        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }

        fun removeItem(index: Int) {
            items.removeAt(index)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as MsgViewHolder, position)
        }

        fun createHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
            // Inflating without a parent is why bindHolder sets the container's width itself on
            // every bind.
            val itemView = View.inflate(activity, R.layout.item_sys_msg, null)
            return MsgViewHolder(itemView)
        }

        fun bindHolder(holder: MsgViewHolder, position: Int) {
            val containerLp = holder.container.layoutParams as LinearLayout.LayoutParams
            // Uses the screen width minus 40dp. For example, a 1080px display at density 3 gives
            // 1080 - 120 = 960px.
            containerLp.width = AppUtils.getDisplayWidth(activity) - holder.container.dip(40)
            holder.container.layoutParams = containerLp
            val entry = items[position]
            // A date of zero or less hides the date line.
            if (entry.date > 0) {
                holder.dateView.visibility = View.VISIBLE
                holder.dateView.setText(TimeUtils.formatDate(entry.date))
            } else {
                holder.dateView.visibility = View.GONE
            }
            holder.titleView.setText(entry.title)
            holder.contentView.setText(entry.content)
            // Opens the entry's url with the "sysMsg" tag appended, and does nothing when the url
            // is empty.
            holder.itemView.setOnClickListener {
                if (!TextUtils.isEmpty(entry.url)) {
                    AppUtils.openUrl(activity, Uri.parse(AppUtils.appendReferParam(entry.url, tag)).toString())
                }
            }
            holder.itemView.setOnLongClickListener {
                DialogUtils.showConfirmDialog(activity, "提示", "确定要删除这条消息吗？", "确定", DialogHelper2.OnConfirmListener {
                    if (!TextUtils.isEmpty(entry.id)) {
                        deleteMessage(entry.id)
                        // The row is removed as soon as the request starts, without waiting for
                        // its result. The position comes from the last bind, and
                        // notifyDataSetChanged rebinds every row so the others pick up their new
                        // positions.
                        removeItem(position)
                    }
                }, null)
                // Returning true consumes the long press, so no click fires after it.
                true
            }
        }
    }

    fun closeScreen() {
        finish()
    }
}
