/*
 * Holds the child views of one channel row so an adapter can fill the role, channel, grade and
 * fans-level parts directly, with every reference resolved once by findViewById when the holder is
 * built.
 */
package com.evlarix.bsbdj.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.bsbdj.R

class ChannelViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
    /**
     * Each property has a non-null type, so the inflated layout must contain every listed id or
     * building the holder fails.
     */
    val channelLayout: RelativeLayout = itemView.findViewById(R.id.channelLayout)
    val roleLayout: LinearLayout = itemView.findViewById(R.id.roleLayout)
    val roleIcon: ImageView = itemView.findViewById(R.id.iv_roleIcon)
    val roleText: TextView = itemView.findViewById(R.id.tv_role)
    val channelText: TextView = itemView.findViewById(R.id.tv_channel)
    val gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)
    val fansLevelText: TextView = itemView.findViewById(R.id.v_fans_level)
}
