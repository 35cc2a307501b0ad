/*
 * Draws a filled circle with an outlined rim centered in the view, using colors and rim width read
 * from XML at construction; onDraw reuses one Paint, switching it from fill to stroke.
 */
package com.evlarix.bsbdj.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.evlarix.bsbdj.R

/**
 * 自定义边框View
 */
class CircleBorderView : View {
    /*描边颜色*/
    private var strokeColor = Color.WHITE

    /*填充颜色*/
    private var fillColor = Color.WHITE

    /*描边宽度*/
    private var strokeWidth = 1f

    private val paint: Paint = Paint()

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        // Indices 0, 2, 1 of R.styleable.CircleBorderView feed stroke color, fill color and stroke
        // width; missing ones keep white and 1.
        val typedArray = context.obtainStyledAttributes(set, R.styleable.CircleBorderView)
        strokeColor = typedArray.getColor(0, Color.WHITE)
        fillColor = typedArray.getColor(2, Color.WHITE)
        strokeWidth = typedArray.getDimension(1, 1f)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //中心点转到图像中间
        canvas?.translate(width / 2f, height / 2f)
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        //画内部填充的圆
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        // Radius uses width only: width 100 and strokeWidth 4 give 46, and the rim below, on the
        // same radius, spans 44 to 48.
        canvas?.drawCircle(0f, 0f, width / 2f - strokeWidth, paint)
        //画边框
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas?.drawCircle(0f, 0f, width / 2f - strokeWidth, paint)
    }
}
