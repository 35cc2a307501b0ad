/*
 * Draws one frame of an SVGA animation by delegating to SVGACanvasDrawer with the current frame
 * and scale type. Nothing is drawn while paused, and paused starts as true.
 */
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.opensource.svgaplayer.drawer.SVGACanvasDrawer

class SVGADrawable(val videoItem: SVGAVideoEntity, private val dynamicItem: DynamicItem) : Drawable() {

    constructor(videoItem: SVGAVideoEntity) : this(videoItem, DynamicItem())

    private val drawer = SVGACanvasDrawer(videoItem, dynamicItem)

    /**
     * Assigning the same value does nothing; any change calls invalidateSelf so the host redraws
     * with the new frame.
     */
    var currentFrame: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidateSelf()
        }
    var paused: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidateSelf()
        }

    /**
     * Unlike the two properties above, changing this does not invalidate; it applies on the next
     * draw.
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.MATRIX

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun draw(canvas: Canvas) {
        if (paused) {
            return
        }
        canvas?.also {
            drawer.drawFrame(it, currentFrame, scaleType)
        }
    }
}
