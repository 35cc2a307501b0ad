/*
 * A TextView that draws a horizontal line under its content, inset by the paddings, in a color and
 * thickness read from XML.
 */
package com.evlarix.bsbdj.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.evlarix.bsbdj.R

class LinkTextView : TextView {
    var mWidth = 0
    var linkColor = Color.WHITE
    /**
     * Initialized while mWidth is still 0, so this and the XML default for length are 0.
     */
    var length = mWidth.toFloat()
    var borderWidth = 1F

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.LinkTextView, defStyle, 0
        )
        linkColor = a.getColor(0, Color.WHITE)
        length = a.getDimension(1, mWidth.toFloat())
        borderWidth = a.getDimension(2, 1.0f)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Stores the width spec size, not the measured width; onDraw uses it as the line's right
        // end.
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = linkColor
        paint.strokeWidth = borderWidth
        // With spec width 200, height 40 and all paddings 10, the line runs from x 10 to 190 at y
        // 29.
        canvas?.drawLine(
            (0+paddingLeft).toFloat(),
            ((height)-1f-paddingBottom), (mWidth-paddingRight).toFloat(),
            ((height)-1f-paddingBottom), paint
        )
    }
}
