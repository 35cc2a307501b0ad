/*
 * Strokes a 1dp white closed path with a grey shadow: a top edge that dips into a V notch at the
 * horizontal center, then a line back to the start.
 */
package com.evlarix.bsbdj.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.utils.AppUtils

class PoupBottomTipView:View {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr)
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = Paint()
        val dst = Path()
        paint.color = ContextCompat.getColor(context,R.color.white)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = AppUtils.dipToPx(context,1f).toFloat()
        paint.setShadowLayer(5f,0f,1f,ContextCompat.getColor(context,R.color.grey_808080_al50))
        dst.reset()
        dst.moveTo(0f,0f)
        // The notch is 12dp wide, from 6dp left of center to 6dp right, and 10dp deep at its tip.
        dst.lineTo(width/2.0.toFloat()-AppUtils.dipToPx(context,6f),0f)
        dst.lineTo(width/2.toFloat(),AppUtils.dipToPx(context,10F).toFloat())
        dst.lineTo(width/2.0.toFloat()+AppUtils.dipToPx(context,6f),0f)
        // The right end sits 2px lower, and close() draws the edge from there back to (0, 0).
        dst.lineTo(width.toFloat(),2f)
        dst.close()
        canvas?.drawPath(dst,paint)
    }
}
