/*
 * Binds a list of ChatIdentity records to rows that show an avatar, a nickname with a gender
 * symbol, a wrapping row of outlined tags and an optional badge. The activity feeds data through
 * setItems or addItems. RecyclerView then routes its create and bind calls to createHolder and
 * bindHolder. The source string is passed as the referrer both when the badge opens a link and
 * when a row opens HomepageActivity.
 */
package com.evlarix.bsbdj.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.noober.background.drawable.DrawableCreator
import com.evlarix.bsbdj.HomepageActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.entity.ChatIdentity
import com.evlarix.bsbdj.entity.MasterEntity
import com.evlarix.bsbdj.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class FollowListAdapter(val activity: Activity, val source: String) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter-owned list; setItems and addItems copy the caller's elements into it.
     */
    private val items = ArrayList<ChatIdentity>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as FollowViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun setItems(items: ArrayList<ChatIdentity>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appends a page, so 20 rows plus 10 gives 30, and redraws the whole list rather than only the
     * inserted range.
     */
    fun addItems(items: ArrayList<ChatIdentity>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): FollowViewHolder {
        return FollowViewHolder(View.inflate(activity, R.layout.item_my_follow, null))
    }

    fun bindHolder(holder: FollowViewHolder, position: Int) {
        val item = items[position]
        Glide.with(activity).load(item.avatar).centerCrop().into(holder.avatar)
        val stringBuilder = StringBuilder()
        stringBuilder.append(item.nickname)
        stringBuilder.append(" ")
        // gender 1 is male
        if(item.gender != 1) {
            stringBuilder.append("♀")
        } else {
            stringBuilder.append("♂")
        }
        holder.nameView.text = stringBuilder.toString()
        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous row's state.
        if (item.masterList.size > 0) {
            holder.identityLayout.visibility = View.VISIBLE
            val masters = item.masterList
            addTags(holder, masters)
        } else {
            holder.identityLayout.visibility = View.GONE
        }

        if (TextUtils.isEmpty(item.linkUrl)) {
            holder.badge.visibility = View.GONE
        } else {
            holder.badge.visibility = View.VISIBLE
        }

        // This is set even when the badge is gone; a gone view receives no taps, so an empty link
        // never reaches openUrlWithRefer.
        holder.badge.setOnClickListener {
            AppUtils.openUrlWithRefer(activity, item.linkUrl, source)
        }

        holder.itemView.setOnClickListener {
            activity.startActivity<HomepageActivity>("uid" to item.uid.toString(), "r" to source)
        }
    }

    private fun addTags(holder: FollowViewHolder, masters: ArrayList<MasterEntity>) {
        // Clears the tags left from the row this recycled holder showed before, so they don't pile
        // up.
        holder.identityLayout.removeAllViews()
        for (master in masters) {
            val txvTag = TextView(activity)
            // The tag is added before layoutParams is read: addView assigns default FlexboxLayout
            // params, and before that the property is null and the cast would fail.
            holder.identityLayout.addView(txvTag)
            val params: FlexboxLayout.LayoutParams = txvTag.layoutParams as FlexboxLayout.LayoutParams
            params.height = txvTag.dip(20)
            params.rightMargin = txvTag.dip(5)
            txvTag.setPadding(txvTag.dip(7), 0, txvTag.dip(7), 0)
            txvTag.gravity = Gravity.CENTER
            txvTag.textSize = 12f
            // Color.parseColor throws IllegalArgumentException on a malformed string, so each
            // master's color must parse.
            txvTag.setTextColor(Color.parseColor(master.color))
            txvTag.text = Html.fromHtml(master.name + " <b>" + master.level + "</b>")
            txvTag.background = DrawableCreator.Builder().setCornersRadius(txvTag.dip(10).toFloat())
                    .setStrokeColor(Color.parseColor(master.color))
                    .setStrokeWidth(txvTag.dip(0.5f).toFloat())
                    .setSolidColor(activity.resources.getColor(R.color.transparent)).build()

        }
    }

    /**
     * Looks the four views up once per holder instead of on every bind.
     */
    inner class FollowViewHolder(view: View) : com.aspsine.irecyclerview.IViewHolder(view) {
        val avatar: CircleImageView = view.find(com.netease.nim.uikit.R.id.avatar)
        val nameView: TextView = view.find(R.id.tvName)
        val identityLayout: FlexboxLayout = view.find(R.id.identityLayout)
        val badge: ImageView = view.find(R.id.ivLm)
    }
}
