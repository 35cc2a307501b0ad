// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * Plays the [SVGADrawable] set as its image: [startAnimation] runs its frames at the movie's frame
 * rate, [loops] times (0 = until stopped), reporting each step and the end to [callback]. Layout
 * attributes read by name: loopCount (int), clearsAfterStop (boolean).
 */
open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    var loops = 0
    var clearsAfterStop = true
    var callback: SVGACallback? = null
    var isAnimating = false
        private set

    private var animator: ValueAnimator? = null

    init {
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i)) {
                    "loopCount" -> loops = attrs.getAttributeIntValue(i, 0)
                    "clearsAfterStop" -> clearsAfterStop = attrs.getAttributeBooleanValue(i, true)
                }
            }
        }
    }

    fun startAnimation() {
        val drawable = drawable as? SVGADrawable ?: return
        stopAnimation(false)
        val frames = drawable.videoItem.frames
        if (frames <= 0) return
        drawable.scaleType = scaleType
        drawable.currentFrame = 0
        drawable.paused = false
        isAnimating = true
        val fps = if (drawable.videoItem.FPS > 0) drawable.videoItem.FPS else 20
        val animator = ValueAnimator.ofInt(0, frames - 1)
        animator.interpolator = LinearInterpolator()
        animator.duration = frames * 1000L / fps
        animator.repeatCount = if (loops > 0) loops - 1 else ValueAnimator.INFINITE
        animator.addUpdateListener {
            val frame = it.animatedValue as Int
            drawable.currentFrame = frame
            callback?.onStep(frame, (frame + 1).toDouble() / frames)
        }
        animator.addListener(object : Animator.AnimatorListener {
            private var cancelled = false
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) return
                this@SVGAImageView.animator = null
                isAnimating = false
                if (clearsAfterStop) drawable.paused = true
                callback?.onFinished()
            }
        })
        this.animator = animator
        animator.start()
    }

    /** Stops at the current frame and tells the callback. */
    fun pauseAnimation() {
        stopAnimation(false)
        callback?.onPause()
    }

    fun stopAnimation() {
        stopAnimation(clearsAfterStop)
    }

    /** Stops; clear blanks the view instead of holding the current frame. */
    fun stopAnimation(clear: Boolean) {
        animator?.cancel()
        animator = null
        isAnimating = false
        if (clear) (drawable as? SVGADrawable)?.paused = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation(clearsAfterStop)
    }
}
