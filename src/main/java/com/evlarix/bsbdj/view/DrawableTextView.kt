/*
 * A TextView whose four compound drawables and their common size come from XML attributes. The
 * constructor reads only the attributes actually set, then updateDrawables gives each drawable
 * fixed bounds and attaches all four; changing the public fields later has no effect until
 * updateDrawables is called again.
 */
package com.evlarix.bsbdj.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import com.evlarix.bsbdj.R

/**
 * 带image的TextView
 */
class DrawableTextView : TextView {
    var drawableRight: Drawable? = null
    var drawableLeft: Drawable? = null
    var drawableTop: Drawable? = null
    var drawableBottom: Drawable? = null

    var drawableWidth = 0

    var drawableHeight = 0

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.DrawableTextView)
        // indexCount covers only attributes present in XML, so absent ones keep null or 0; the
        // case values are positions in R.styleable.DrawableTextView.
        val n = typedArray.indexCount
        for (i in 0 until n) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                3 -> {
                    drawableRight = typedArray.getDrawable(attr)
                }
                2 -> {
                    drawableLeft = typedArray.getDrawable(attr)
                }
                4 -> {
                    drawableTop = typedArray.getDrawable(attr)
                }
                0 -> {
                    drawableBottom = typedArray.getDrawable(attr)
                }
                5 -> {
                    drawableWidth = typedArray.getDimensionPixelSize(attr, 0)
                }
                1 -> {
                    drawableHeight = typedArray.getDimensionPixelSize(attr, 0)
                }
            }
        }
        typedArray.recycle()
        updateDrawables()
    }

    fun updateDrawables() {
        // Bounds start at the origin and use the shared width and height, so if both are left at 0
        // the drawables get empty bounds.
        drawableLeft?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableRight?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableTop?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableBottom?.setBounds(0, 0, drawableWidth, drawableHeight)
        // setCompoundDrawables honors the bounds set above rather than intrinsic sizes; null slots
        // stay empty.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }
}
