/*
 * Shows the list of entries for one category, chosen by the typeId that newInstance stores in the
 * arguments. onActivityCreated reads that id, sets up the IRecyclerView with a pull-to-refresh
 * header and a ListAdapter2, and calls loadList. Each pull calls loadList again through onRefresh.
 * A successful response replaces all rows, and tapping a row opens DivineDetailActivity with that
 * row's id and this fragment's tag.
 */
package com.evlarix.bsbdj.fragement

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.DivineDetailActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.DivineTabResp
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.DivineTabEntity
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.fragment_divine_list.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class DivineListFragment : BaseFragment(), OnRefreshListener {
    /**
     * Stays 0 until onActivityCreated reads it from the arguments.
     */
    private var typeId: Int = 0
    private var adapter: ListAdapter2? = null
    /**
     * Passed to every row and sent as the "r" extra when DivineDetailActivity is opened.
     */
    private var tabName = "paizhenTab"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_divine_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // arguments!! needs the bundle that newInstance sets; getInt returns 0 if the key is
        // missing.
        typeId = arguments!!.getInt("typeId")
        val layoutManager = LinearLayoutManager(activity!!)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        list.layoutManager = layoutManager
        list.setRefreshEnabled(true)
        val headerView = FavouriteRefreshHeaderView(activity!!)
        headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, list.context.dip(80f))
        list.refreshHeaderView = headerView
        list.setOnRefreshListener(this)
        // Created before loadList runs, so a successful response finds a non-null adapter.
        adapter = ListAdapter2(activity!!, tabName)
        list.iAdapter = adapter
        loadList()
    }

    fun loadList() {
        ApiClient.getSpreadLists(typeId, object : ResultCallback2<DivineTabResp> {
            override fun onSuccess(code: Int, response: DivineTabResp?) {
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                // The refresh spinner is stopped on both success and error, because onStart
                // does nothing.
                list.setRefreshing(false)
                // A null body stops the spinner but keeps the rows already shown.
                if (response == null) {
                    return
                }
                if (adapter != null) {
                    adapter!!.setItems(response.items)
                }
            }

            override fun onError(error: ApiException) {
                // The synthetic list property is looked up through the fragment's view, so it is
                // touched only while that view exists.
                if (view != null) list.setRefreshing(false)
            }

            override fun onStart() {

            }

        })
    }

    override fun onRefresh() {
        loadList()
    }

    class ItemHolder(itemView: View) : IViewHolder(itemView) {
        val cardImage: ImageView = itemView.findViewById(R.id.ivCardArray)
        val typeImage: ImageView = itemView.findViewById(R.id.ivType)
        val typeText: TextView = itemView.findViewById(R.id.tvType)
        val recommText: TextView = itemView.findViewById(R.id.tvRecomm)
        val detailText: TextView = itemView.findViewById(R.id.tvDetail)

    }

    class ListAdapter2(val mActivity: Activity, val tag: String) : RecyclerView.Adapter<ItemHolder>() {
        private val items = ArrayList<DivineTabEntity>()

        fun setItems(data: ArrayList<DivineTabEntity>) {
            // Replaces rather than appends, so each refresh shows only the latest response, and an
            // empty list clears all rows.
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = View.inflate(mActivity, R.layout.item_divine_list, null)
            return ItemHolder(view)
        }


        override fun getItemCount(): Int = items.size


        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val data = items[position]
            // Glide.with(mActivity) ties both image loads to the activity's lifecycle.
            Glide.with(mActivity).load(data.icon).centerCrop().into(holder.typeImage)
            Glide.with(mActivity).load(data.cover).centerCrop().into(holder.cardImage)
            holder.typeText.text = ChineseConverter.convert(data.title)
            holder.recommText.text = ChineseConverter.convert(data.method)
            holder.detailText.text = ChineseConverter.convert(data.introduce)
            // The listener captures this row's data and is set again on every bind, so a recycled
            // holder always opens the row it currently shows.
            holder.itemView.setOnClickListener {
                mActivity.startActivity<DivineDetailActivity>(
                        "id" to data.id,
                        "r" to tag
                )
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Keeping typeId in the arguments bundle lets it survive when the system recreates the
         * fragment.
         */
        fun newInstance(typeId: Int): DivineListFragment {
            val divineListFragment = DivineListFragment()
            val bundle = Bundle()
            bundle.putInt("typeId", typeId)
            divineListFragment.arguments = bundle
            return divineListFragment
        }
    }
}
