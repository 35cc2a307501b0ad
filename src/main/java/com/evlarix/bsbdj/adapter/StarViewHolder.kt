/*
 * Stores the child views of a star row, resolved once by findViewById when an adapter creates the
 * holder. Binding code can then set the icon, state and action texts, the name, the grade and the
 * fans-level view directly.
 */
package com.evlarix.bsbdj.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.view.SixTextView

class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup needs its id in the layout and a view of the stated class; a missing id or a
     * different class makes construction throw.
     */
    val actionLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.actionLayout)
    val stateLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.stateLayout)
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)
    val stateText: TextView = itemView.findViewById<TextView>(R.id.tv_state)
    val starNameText: TextView = itemView.findViewById<TextView>(R.id.tv_starName)
    val actionText: TextView = itemView.findViewById<TextView>(R.id.tv_action)
    val gradeIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_grade)
    val fansLevelView: SixTextView = itemView.findViewById<SixTextView>(R.id.v_fans_level)
}
