/*
 * A TextView that paints a pointy-topped hexagon with fill and border, then its text centered
 * inside. Measuring and resizing both reduce the size to a square side in mWidth and mHeight;
 * onDraw centers the origin in that square and runs fill, stroke and text on one shared Paint,
 * each step setting the style and color it needs.
 */
package com.evlarix.bsbdj.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView
import com.evlarix.bsbdj.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * 自定义六边形TextView
 */
class SixTextView : TextView {
    var mWidth = 0
    var mHeight = 0
    private val paint: Paint = Paint()
    var fillColor = Color.argb(0, 252, 112, 34)
    var borderColor = Color.argb(1, 255, 143, 44)
    var borderWidth = 2f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        paint.isAntiAlias = true
        // Without attrs the near-transparent field defaults stay; with attrs, unset ones fall back
        // to black border, white fill and 2f width.
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.SixTextView, defStyle, 0
            )
            borderWidth =
                a.getDimension(1, 2.0f)
            borderColor = a.getColor(0, Color.BLACK)
            fillColor = a.getColor(2, Color.WHITE)
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        Log.d("SixTextView", "onMxeasure width:$mWidth")
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        Log.d("SixTextView", "onMeasure height:$mHeight")
        mWidth = mWidth.coerceAtMost(mHeight)
        mHeight = mWidth
    }


    /**
     * Replaces the onMeasure values with the final size; w 200 and h 100 give side 100, so the
     * hexagon sits in the left square centered at (50, 50).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        Log.d("SixTextView", "onMeasure width:$w")
        mHeight = h
        Log.d("SixTextView", "onMeasure height:$h")
        mWidth = mWidth.coerceAtMost(mHeight)
        mHeight = mWidth
    }

    override fun onDraw(canvas: Canvas?) {
        // TextView's own rendering happens here, before the translate, so the hexagon is painted
        // over it.
        super.onDraw(canvas)
        if (canvas != null) {
            canvas.translate(mWidth / 2f, mHeight / 2f)
            drawFill(canvas)
            drawStroke(canvas)
            setupTextPaint(canvas)
        }
    }

    private fun drawFill(canvas: Canvas) {
        // strokeWidth is not set here, so the fill's outline uses what the shared Paint holds: its
        // default on first draw, then the 1 left by setupTextPaint.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = fillColor
        drawHexagon(canvas)
    }

    private fun drawStroke(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = borderWidth
        drawHexagon(canvas)
    }

    private fun drawHexagon(canvas: Canvas) {
        val mRadius = mWidth / 2f - borderWidth
        val dst = Path()
        dst.moveTo(0f, -mRadius)
        // 0..6 yields seven points; i 6 lands back on (0, -mRadius), closing the outline, and i 1
        // gives (0.866r, -0.5r).
        for (i in 0..6) {
            val x = mRadius * sin(2 * Math.PI / 6 * i)
            val y = mRadius * cos(2 * Math.PI / 6 * i)
            dst.lineTo(x.toFloat(), -y.toFloat())
        }
        canvas.drawPath(dst, paint)
    }

    private fun setupTextPaint(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = textColors.defaultColor
        paint.textSize = textSize
        paint.strokeWidth = 1f
        drawText(canvas)
    }

    private fun drawText(canvas: Canvas) {
        val fm = paint.fontMetrics
        // Centers glyphs vertically on the origin: ascent -30 and descent 8 give baseline 11, so
        // glyphs span -19 to 19.
        val baseline = -fm.ascent / 2f - fm.descent / 2f
        val textWidth = paint.measureText(text.toString())
        canvas.drawText(text.toString(), -textWidth / 2, baseline, paint)
    }

    companion object {

    }
}
