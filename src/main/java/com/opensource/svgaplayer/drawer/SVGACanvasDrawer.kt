// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer.drawer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.widget.ImageView
import com.opensource.svgaplayer.DynamicItem
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.entities.SVGAPathParser
import com.opensource.svgaplayer.entities.SVGAVideoSpriteFrameEntity

/**
 * Draws one frame of a movie on a canvas: each sprite's image (or the dynamic item's replacement)
 * in its layout box through its transform, at its opacity and inside its clip path, then its vector
 * shapes, dynamic texts and drawers. The movie's view box is fitted to the canvas as scaleType says.
 * Matte sprites (masks) are not drawn.
 */
class SVGACanvasDrawer(private val videoItem: SVGAVideoEntity, private val dynamicItem: DynamicItem) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val matrix = Matrix()

    fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
        val base = viewBoxMatrix(canvas, scaleType)
        for (sprite in videoItem.sprites) {
            val key = sprite.imageKey
            if (key != null && key.endsWith(".matte")) continue
            val frame = sprite.frames.getOrNull(frameIndex) ?: continue
            if (frame.alpha <= 0.0) continue
            if (key != null && dynamicItem.hiddenItems[key] == true) continue
            matrix.set(base)
            matrix.preConcat(frame.transform)
            val save = canvas.save()
            canvas.concat(matrix)
            frame.maskPath?.let { d -> Path().also { SVGAPathParser.parse(d, it); canvas.clipPath(it) } }
            val alpha = (frame.alpha * 255).toInt().coerceIn(0, 255)
            val bitmap = key?.let { dynamicItem.imageBitmaps[it] ?: videoItem.images[it] }
            if (bitmap != null) drawImage(canvas, bitmap, frame, alpha)
            drawShapes(canvas, frame, alpha)
            if (key != null) drawDynamic(canvas, key, frame, frameIndex)
            canvas.restoreToCount(save)
        }
    }

    private fun viewBoxMatrix(canvas: Canvas, scaleType: ImageView.ScaleType): Matrix {
        val m = Matrix()
        val vw = videoItem.videoWidth.toFloat()
        val vh = videoItem.videoHeight.toFloat()
        val cw = canvas.width.toFloat()
        val ch = canvas.height.toFloat()
        if (vw <= 0f || vh <= 0f || cw <= 0f || ch <= 0f) return m
        when (scaleType) {
            ImageView.ScaleType.MATRIX -> Unit
            ImageView.ScaleType.FIT_XY -> m.setScale(cw / vw, ch / vh)
            ImageView.ScaleType.CENTER -> m.setTranslate((cw - vw) / 2, (ch - vh) / 2)
            ImageView.ScaleType.CENTER_CROP -> {
                val s = maxOf(cw / vw, ch / vh)
                m.setScale(s, s); m.postTranslate((cw - vw * s) / 2, (ch - vh * s) / 2)
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                val s = minOf(1f, cw / vw, ch / vh)
                m.setScale(s, s); m.postTranslate((cw - vw * s) / 2, (ch - vh * s) / 2)
            }
            ImageView.ScaleType.FIT_START -> { val s = minOf(cw / vw, ch / vh); m.setScale(s, s) }
            ImageView.ScaleType.FIT_END -> {
                val s = minOf(cw / vw, ch / vh)
                m.setScale(s, s); m.postTranslate(cw - vw * s, ch - vh * s)
            }
            else -> {
                val s = minOf(cw / vw, ch / vh)
                m.setScale(s, s); m.postTranslate((cw - vw * s) / 2, (ch - vh * s) / 2)
            }
        }
        return m
    }

    private fun drawImage(canvas: Canvas, bitmap: Bitmap, frame: SVGAVideoSpriteFrameEntity, alpha: Int) {
        paint.reset()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.alpha = alpha
        val box = if (frame.layout.width() > 0 && frame.layout.height() > 0) frame.layout
        else RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), box, paint)
    }

    private fun drawShapes(canvas: Canvas, frame: SVGAVideoSpriteFrameEntity, alpha: Int) {
        for (shape in frame.shapes) {
            if (shape.isKeep) continue
            val path = Path(shape.path())
            shape.transform?.let { path.transform(it) }
            shape.fillColor?.let {
                paint.reset(); paint.isAntiAlias = true; paint.style = Paint.Style.FILL
                paint.color = it; paint.alpha = (paint.alpha * alpha / 255)
                canvas.drawPath(path, paint)
            }
            val stroke = shape.strokeColor
            if (stroke != null && shape.strokeWidth > 0f) {
                paint.reset(); paint.isAntiAlias = true; paint.style = Paint.Style.STROKE
                paint.color = stroke; paint.alpha = (paint.alpha * alpha / 255)
                paint.strokeWidth = shape.strokeWidth
                paint.strokeCap = shape.lineCap; paint.strokeJoin = shape.lineJoin; paint.strokeMiter = shape.miterLimit
                canvas.drawPath(path, paint)
            }
        }
    }

    private fun drawDynamic(canvas: Canvas, key: String, frame: SVGAVideoSpriteFrameEntity, frameIndex: Int) {
        val box = frame.layout
        val layout: StaticLayout? = dynamicItem.staticLayouts[key]
        if (layout != null) {
            canvas.save()
            canvas.translate(box.left + (box.width() - layout.width) / 2, box.top + (box.height() - layout.height) / 2)
            layout.draw(canvas)
            canvas.restore()
        } else {
            val text = dynamicItem.textStrings[key]
            val textPaint = dynamicItem.textPaints[key]
            if (text != null && textPaint != null) {
                val bounds = Rect()
                textPaint.getTextBounds(text, 0, text.length, bounds)
                canvas.drawText(text, box.left + (box.width() - bounds.width()) / 2 - bounds.left,
                    box.top + (box.height() - bounds.height()) / 2 - bounds.top, textPaint)
            }
        }
        dynamicItem.frameDrawers[key]?.invoke(canvas, frameIndex)
        dynamicItem.layoutDrawers[key]?.invoke(canvas, frameIndex, box.width().toInt(), box.height().toInt())
    }
}
