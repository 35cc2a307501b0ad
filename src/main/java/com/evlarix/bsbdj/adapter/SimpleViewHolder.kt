/*
 * Wraps an item view for rows that need no cached child views.
 */
package com.evlarix.bsbdj.adapter

import android.view.View

class SimpleViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
}
