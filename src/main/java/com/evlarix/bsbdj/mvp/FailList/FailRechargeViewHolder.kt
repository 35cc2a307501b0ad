/*
 * Bare holder wrapping an inflated failed-purchase row for the adapter to bind.
 */
package com.evlarix.bsbdj.mvp.FailList

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FailRechargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
