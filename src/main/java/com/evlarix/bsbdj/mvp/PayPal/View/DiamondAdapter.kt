/*
 * List adapter for the wallet's diamond grid. Each cell shows a pack's count, its cent value as a
 * dollar price and its icon, and a tap opens the pay dialog for that pack. The caller fills
 * products, source and columns before the list is drawn, and getView reads them each time it runs.
 */
package com.evlarix.bsbdj.mvp.PayPal.View

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.InterlocutionPayDialogActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.mvp.PayPal.Model.PayPalProduct
import com.evlarix.bsbdj.utils.AppUtils

/**
 * 这是一个View层
 */
class DiamondAdapter(context: Activity) : BaseAdapter() {
    val activity : Activity = context
    override fun getCount(): Int {
        return products.size
    }

    override fun getItem(position: Int): Any {
        // Positions past the end of the list yield a blank product instead of throwing.
        if (position >= products.size) {
            return PayPalProduct()
        }
        return products[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        val convertView = LayoutInflater.from(activity).inflate(R.layout.item_diamond, null)
        if (position >= products.size) return convertView
        val priceLayout = convertView.findViewById<View>(R.id.priceLayout) as RelativeLayout
        val lp = priceLayout.layoutParams
        // Three cells share the screen width minus 60dp. For example, a 1080px screen where 60dp
        // is 180px gives cells 300px wide.
        lp.width = (AppUtils.getDisplayWidth(activity) - AppUtils.dipToPx(activity, 60f)) / 3

        val priceLayout1 = convertView.findViewById<View>(R.id.priceLayout) as RelativeLayout
        priceLayout1.layoutParams = lp

        val tvNum = convertView.findViewById<View>(R.id.tv_num) as TextView
        tvNum.text = "x" + products[position].num
        val tvYuan = convertView.findViewById<View>(R.id.tv_yuan) as TextView
        tvYuan.text = "$" + AppUtils.formatOptionalDecimals(products[position].cent)

        val iv = convertView.findViewById<View>(R.id.iv) as ImageView
        // Image loading is skipped once the activity is finishing, because Glide is tied to that
        // activity.
        if (!activity.isFinishing) {
            Glide.with(activity)
                    .load(products[position].icon)
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .into(iv)
        }
        // source and columns are read when the tap happens, so later changes to them still reach
        // the dialog.
        convertView.setOnClickListener { InterlocutionPayDialogActivity.start2(activity,"wallet",false,source,columns,products[position]) }
        return convertView
    }

    var products = ArrayList<PayPalProduct>()
    var source: String = ""
    var columns : Int = 2
}
