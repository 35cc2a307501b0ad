/*
 * Shows a list of Master entries in a RecyclerView, each row holding an avatar, a nickname and a
 * give button. Tapping give turns that row's Master into a LiveUserResp and hands it to whatever
 * listener the owner has set. Rows are only ever appended or wiped, and each change redraws the
 * whole list.
 */
package com.evlarix.bsbdj.mvp.giveFreeTime.presenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.LiveUserResp
import com.evlarix.bsbdj.entity.Master
import com.evlarix.bsbdj.fragement.LiveChannelFragment
import de.hdodenhof.circleimageview.CircleImageView

class GiveTimeAdapter(private val activity: Activity) : RecyclerView.Adapter<GiveTimeAdapter.GiveTimeViewHolder>() {
    /**
     * Backing list owned by the adapter; the only ways to change it are addItems and clearItems.
     */
    private val items = arrayListOf<Master>()
    /**
     * Read when a row is clicked, not when it is bound, so assigning a new listener also affects
     * rows already on screen.
     */
    var listener: LiveChannelFragment.AnchorSelectListener? = null

    override fun onBindViewHolder(holder: GiveTimeViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiveTimeViewHolder {
        return inflateHolder(parent, viewType)
    }

    /**
     * Appends rather than replaces, so reloading the same data without calling clearItems first
     * shows every row twice.
     */
    fun addItems(list: ArrayList<Master>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        this.notifyDataSetChanged()
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): GiveTimeViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_give_list_layout, parent, false)
        return GiveTimeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindHolder(holder: GiveTimeViewHolder, position: Int) {
        // Skips binding when the activity is finishing, so Glide is not started on a dying
        // activity, or when the position falls outside the current items.
        if (activity == null || activity.isFinishing || position.let { it >= items.size } || holder.itemView == null) return
        val item = items.get(position)
        if (item != null) {
            Glide.with(activity).load(item.avatar).centerCrop().dontAnimate().into(holder.itemView.findViewById<CircleImageView>(R.id.civ_avatar))
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
            // The click handler captures this row's item, so the listener receives the uid, avatar
            // and nickname of the row that was tapped.
            holder.itemView.findViewById<TextView>(R.id.tv_give).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener?.apply {
                        onAnchorSelected(LiveUserResp(item.uid, item.avatar, item.nickname))
                    }
                }
            })
        }
    }

    inner class GiveTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
