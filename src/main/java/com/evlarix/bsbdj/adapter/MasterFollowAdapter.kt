/*
 * Displays at most maxCount ChatIdentity entries, each with a name passed through
 * ChineseConverter, a Glide-loaded avatar and an optional link row. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createMasterViewHolder and
 * bindMasterViewHolder. Binding sets margins by position and shows the more link only on the last
 * row when the list is longer than the cap. It also attaches click handlers that open
 * HomepageActivity, AccompanyFollowActivity or a URL, and all of them carry the shared referer
 * value.
 */
package com.evlarix.bsbdj.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.AccompanyFollowActivity
import com.evlarix.bsbdj.HomepageActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.entity.ChatIdentity
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class MasterFollowAdapter(val context: Activity, private val items: ArrayList<ChatIdentity>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<MasterFollowAdapter.MasterViewHolder>() {
    // At most this many items are shown; the last one offers a "more" link when there are more
    private val maxCount = 5
    /**
     * The click handlers read this property when a click happens, so changing it also affects rows
     * that are already bound.
     */
    var referer: String = ""

    override fun onBindViewHolder(holder: MasterViewHolder, position: Int) {

        bindMasterViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterViewHolder {
        return createMasterViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // Caps the count: 3 items give 3 rows and 8 items give 5, so the rest can be reached only
        // through the more link.
        return if (items.size <= maxCount) items.size else maxCount
    }
    /**
     * Stores the row's child views. Because the class is inner, each holder keeps a reference to
     * its adapter.
     */
    inner class MasterViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val masterLayout: LinearLayout = itemView.findViewById(R.id.masterLayout)
        val ringLayout: RelativeLayout = itemView.findViewById(R.id.ringLayout)
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val lmText: TextView = itemView.findViewById(R.id.tvLm)
        val moreText: TextView = itemView.findViewById(R.id.tvMore)
    }
    fun createMasterViewHolder(parent: ViewGroup, viewType: Int): MasterViewHolder {
        // With a null parent, the root's layout attributes are not turned into layout params here;
        // the layout manager supplies params when the view is attached.
        val view = View.inflate(context, R.layout.item_master_follow, null)
        val holder = MasterViewHolder(view)
        return holder
    }

    fun bindMasterViewHolder(holder: MasterViewHolder, position: Int) {
        // The cast requires masterLayout to sit inside a LinearLayout, otherwise binding throws
        // ClassCastException.
        val layoutParams = holder.masterLayout.layoutParams as LinearLayout.LayoutParams
        // Branch order matters. With 5 rows, position 0 gets margins 25/0, positions 1 to 3 get
        // 10/0 and position 4 gets 10/25. With a single item, position 0 takes the first branch,
        // so it never shows the more link.
        when (position) {
            0 -> {
                layoutParams.leftMargin = holder.itemView.context.dip(25)
                layoutParams.rightMargin = 0
                // Visibility is set in every branch because recycled holders keep the state from
                // their previous binding.
                holder.moreText.visibility = View.GONE
            }
            itemCount - 1 -> {
                layoutParams.leftMargin = holder.itemView.context.dip(10)
                layoutParams.rightMargin = holder.itemView.context.dip(25)
                // For example, 7 items show the link on row 4, while exactly 5 hide it.
                if (items.size > maxCount) {
                    holder.moreText.visibility = View.VISIBLE
                    holder.moreText.setOnClickListener { context.startActivity<AccompanyFollowActivity>("r" to referer) }
                } else {
                    holder.moreText.visibility = View.GONE
                }
            }
            else -> {
                layoutParams.leftMargin = holder.itemView.context.dip(10)
                layoutParams.rightMargin = 0
                holder.moreText.visibility = View.GONE
            }
        }
        // Assigning the params back makes the view lay out again with the new margins.
        holder.masterLayout.layoutParams = layoutParams
        val item = items[position]
        holder.nameText.text = ChineseConverter.convert(item.nickname.toString())
        Glide.with(context).load(item.avatar.toString()).centerCrop().into(holder.avatar)
        // Treats both null and empty as absent and hides the link text together with the ring
        // around the avatar.
        if (TextUtils.isEmpty(item.lmUrl)) {
            holder.lmText.visibility = View.GONE
            holder.ringLayout.visibility = View.GONE
        } else {
            holder.lmText.visibility = View.VISIBLE
            holder.ringLayout.visibility = View.VISIBLE
        }
        // Listeners are replaced on each bind, so each one captures the item now bound to this
        // holder.
        holder.avatar.setOnClickListener {
            context.startActivity<HomepageActivity>("uid" to item.uid.toString(), "r" to referer)
        }
        holder.lmText.setOnClickListener {
            AppUtils.openUrl(context, AppUtils.appendReferParam(item.lmUrl, referer))
        }
    }
}
