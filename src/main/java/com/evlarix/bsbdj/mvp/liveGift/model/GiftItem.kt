/*
 * Holds one gift entry as filled by GiftListParser and lets a PageGridView show it. loadImage puts
 * imageUrl into a cell with Glide, getKey builds the item's key from name and id, and bindView
 * writes the name and price and colours the cell by the selected flag. The selected and count
 * fields start as false and 0, and the parser does not set them.
 */
package com.evlarix.bsbdj.mvp.liveGift.model

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiEntity
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import com.evlarix.bsbdj.view.PageGridView
import java.io.Serializable

class GiftItem : ApiEntity, PageGridView.GridItem, Serializable {
    var id: Int = 0
    /**
     * Holds the price as received. bindView divides it by 100 for display, so 1500 shows as 15.0.
     */
    var cost: Double = 0.0
    var name: String = ""
    var imageUrl: String = ""
    var cartoonUrl: String = ""
    var selected: Boolean = false
    var count: Int = 0

    /**
     * Does nothing when the target view is null.
     */
    override fun loadImage(context: Context, view: ImageView?) {
        if (view != null) {
            com.bumptech.glide.Glide.with(context)
                .load(imageUrl).dontAnimate().centerCrop().into(view)
        }
    }

    override fun getKey(): String {
        return ChineseConverter.convert(name + id)

    }

    override fun bindView(view: View?) {
        view?.findViewById<TextView>(R.id.tv_item_name)?.text = ChineseConverter.convert(name)
        // Both operands are Doubles, so the text always has a decimal part; for example, a cost of
        // 250 gives 2.5 followed by the fixed suffix.
        view?.findViewById<TextView>(com.netease.nim.uikit.R.id.tv_price)?.text = (cost / 100).toString() + "\uD83D\uDC8E"
        // Both branches set the background and the price colour, so a reused cell does not keep
        // the previous item's colours.
        if (selected) {
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.pink_FFECEC))
            view?.findViewById<TextView>(com.netease.nim.uikit.R.id.tv_price)?.setTextColor(ContextCompat.getColor(view.context, R.color.red))
        } else {
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
            view?.findViewById<TextView>(com.netease.nim.uikit.R.id.tv_price)?.setTextColor(ContextCompat.getColor(view.context, R.color.black))
        }

    }

}
