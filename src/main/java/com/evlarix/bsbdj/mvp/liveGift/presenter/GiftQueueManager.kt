/*
 * Shows incoming gifts one at a time. enqueue adds items, and a Handler drives two loops. Message
 * 1 runs onShowFromQueue, which polls one item, adds a banner row to the container and, one second
 * later, plays the gift's SVGA animation in giftView; when that animation ends or fails,
 * postNextGift schedules the next message 1. Message 2 removes expired banners and repeats every
 * second. start3 installs the layout transitions and starts both loops, cancelPending stops them,
 * and the queue is guarded by synchronizing on the manager.
 */
package com.evlarix.bsbdj.mvp.liveGift.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.mvp.liveGift.model.GiftQueueItem
import com.evlarix.bsbdj.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.net.URL
import java.util.LinkedList

class GiftQueueManager internal constructor(val container: ViewGroup) {

    /**
     * Chooses which of the two fixed recipient texts goes into each banner.
     */
    var sendToSelf: Boolean = false

    val logTag = "GiftQueueManager"
    /**
     * Holds pending gifts in arrival order. enqueue adds to it and onShowFromQueue removes from
     * it, both while holding the manager's lock.
     */
    private val queue = LinkedList<GiftQueueItem>()
    private val transition: LayoutTransition = LayoutTransition()
    /**
     * Replaced on each shown gift and in setupAnimators, so it refers to the most recently
     * inflated banner.
     */
    var layout: View? = LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
        private set
    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the manager, and
     * that thread must have a Looper. Container views are changed inside this callback, so that
     * thread has to be the UI thread.
     */
    private var handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            try {
                onShowFromQueue()
            } catch (e: Exception) {
                Log.e(logTag, e.toString())
            }

        } else if (msg.what == 2) {
            // For message 2, scans the rows for one whose tag time is at least 5000 ms old and
            // removes only the first such row, then reschedules itself one second later. At most
            // one expired banner goes per pass; for example, rows added 6 s and 5.5 s ago take two
            // passes.
            var i = 0
            synchronized(this@GiftQueueManager) {
                if (container != null) {
                    while (i < container.childCount) {
                        val currentTime = System.currentTimeMillis()
                        val view: View = container.getChildAt(i)
                        // The tag holds the System.currentTimeMillis value stored when
                        // onShowFromQueue added the row.
                        val lastTime = view.tag.toString().toLong()
                        if ((currentTime - lastTime) >= 5000) {
                            try {
                                container.removeViewAt(i)
                                break
                            } catch (e: Exception) {
                                Log.e(logTag, e.toString())
                            }
                        }
                        i++
                    }
                    sendCleanMessage()
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    })
    var giftView: SVGAImageView? = null

    /**
     * Runs on each message 1. With the lock held, an empty queue only reschedules a check.
     * Otherwise the oldest row is dropped when three are shown, the next item is polled, and its
     * banner is built, added and given a half-second pop and swing on the gift image. The
     * full-screen animation starts one second later through ShowGiftRunnable, and the next message
     * 1 comes from postNextGift after that animation finishes or fails.
     */
    fun onShowFromQueue() {
        if (container.context == null) {
            return
        }

        synchronized(this) {
            if (queue.size == 0) {
                postNextGift()
                return
            }

            // Making room before adding keeps this method at three banners or fewer. Index 0 is
            // the oldest row because rows are appended.
            if (container.childCount == 3) {
                container.removeViewAt(0)
            }

            val queueItemBean = queue.poll() ?: return

            // Inflates a new view for each gift, because the previous one stays in the container.
            layout = LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
            if (layout != null) {
                // 设置赠送对象
                if (sendToSelf) {
                    layout?.findViewById<TextView>(R.id.tv_give)?.text = "送给您"
                } else {
                    layout?.findViewById<TextView>(R.id.tv_give)?.text = "送给主播"

                }
                // 设置成绝对时间
                layout?.tag = System.currentTimeMillis()
                com.bumptech.glide.Glide.with(container.context)
                    .load(queueItemBean.user.avatar)
                    .dontAnimate()
                    .centerCrop().into(layout?.findViewById<CircleImageView>(R.id.civ_avatar))
                com.bumptech.glide.Glide.with(container.context)
                    .load(queueItemBean.gift.imageUrl)
                    .centerCrop().dontAnimate()
                    .into(layout?.findViewById<ImageView>(R.id.iv_gift))
                // Shows the count set on the GiftItem as plain text.
                layout?.findViewById<TextView>(R.id.tv_count)?.text = queueItemBean.gift.count.toString() + ""
                layout?.findViewById<TextView>(R.id.tv_name)?.text = queueItemBean.user.nickname
                container.addView(layout)

                val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f)
                val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f)
                // Rotates through -15, 0, 15 and 0 degrees, spread evenly over 500 ms, while the
                // scale rises to 1.2 and returns to 1.
                val rotationHolder = PropertyValuesHolder.ofFloat("rotation", -15f, 0f, 15f, 0f)
                ObjectAnimator.ofPropertyValuesHolder(layout?.findViewById<ImageView>(R.id.iv_gift), scaleXHolder, scaleYHolder, rotationHolder).setDuration(500).start()
            }
            try {
                handler.postDelayed(ShowGiftRunnable(queueItemBean, this@GiftQueueManager), 1000)
            } catch (e: Exception) {
                Log.e(logTag, e.toString())
                postNextGift()
            }
        }
    }

    private class ShowGiftRunnable internal constructor(
        private val giftQueueItemBean: GiftQueueItem,
        private val myQueueManager: GiftQueueManager
    ) : Runnable {
        override fun run() {
            myQueueManager.playGiftAnimation(giftQueueItemBean)
        }
    }

    /**
     * Makes giftView visible and decodes the gift's cartoonUrl with SVGAParser, and SvgaCallback
     * plays the result. An invalid URL string makes the URL constructor throw; the catch hides the
     * view and schedules the next gift. Nothing plays while giftView is null.
     */
    fun playGiftAnimation(giftQueueItemBean: GiftQueueItem) {
        val giftView = giftView
        if (giftView != null) {
            if (giftView.context == null) {
                return
            }
        }
        giftView?.visibility = View.VISIBLE
        val parser = SVGAParser.Companion
        giftView?.let { it1 ->
            val parser = SVGAParser(it1.context)
            try {
                parser.decodeFromURL(URL(giftQueueItemBean.gift.cartoonUrl), SvgaCallback(giftView,this, giftQueueItemBean))
            } catch (e: Exception) {
                Log.e(logTag, e.toString())
                it1.visibility = View.GONE
                postNextGift()
            }
        }

    }

    /**
     * Receives the decoded animation. onComplete plays it, and when it finishes the view is hidden
     * and the next gift is scheduled; a decode error does the same. A pause hides the view without
     * scheduling the next gift.
     */
    private class SvgaCallback internal constructor(
        private val giftView: SVGAImageView,
        private val mangerRecycler: GiftQueueManager,
        private val giftQueueItemBean: GiftQueueItem
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(SVGAItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(SVGAItem)
            giftView.setImageDrawable(drawable)
            giftView.startAnimation()
            giftView.callback = object : SVGACallback {
                override fun onFinished() {
                    giftView.stopAnimation()
                    giftView.visibility = View.GONE
                    mangerRecycler.postNextGift()
                }

                override fun onPause() {
                    giftView.stopAnimation()
                    giftView.visibility = View.GONE
                }

                override fun onStep(frame: Int, percentage: Double) {

                }
            }
        }

        override fun onError() {
            giftView.visibility = View.GONE
            mangerRecycler.postNextGift()
        }

    }

    /**
     * Installs the container's layout transitions, then starts the show loop at once and the
     * cleanup loop after one second. It returns without starting anything if the container has no
     * context.
     */
    fun start3() {
        if (container.context == null) {
            return
        }

        setupTransitions()
        sendShowMessage()
        sendCleanMessage()
    }

    /**
     * Waits 1000 ms before the next show when fewer than 10 gifts are waiting and 500 ms when 10
     * or more are, so a long backlog drains faster. For example, a queue of 12 gives 500 ms.
     */
    private fun postNextGift() {
        if (queue.size < 10) {
            handler.postDelayed({
                sendShowMessage()
            }, 1000)
        } else {
            handler.postDelayed({
                sendShowMessage()
            }, 500)
        }
    }

    /**
     * Only adds the item. Showing depends on the show loop, which start3 or sendShowMessage
     * starts.
     */
    fun enqueue(item: GiftQueueItem) {
        synchronized(this) {
            queue.offer(item)
        }
    }

    fun sendShowMessage() {
        handler.sendEmptyMessage(1)
    }

    fun sendCleanMessage() {
        handler.sendEmptyMessageDelayed(2, 1000)
    }

    /**
     * Drops every pending message and runnable on this handler. This stops both loops and any gift
     * animation that has not started yet, while queued items stay in the queue.
     */
    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Sets a 100 ms stagger for rows that shift when another row appears or disappears, then adds
     * custom animators. Failures in setupAnimators are ignored, so the container still gets the
     * transition with whatever was already set.
     */
    private fun setupTransitions() {
        transition.setStagger(LayoutTransition.CHANGE_APPEARING, 100)
        transition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 100)
        try {
            setupAnimators()
        } catch (exception: Exception) {

        }

        container.layoutTransition = transition
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun setupAnimators() {
        val pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1)
        val pvhTop = PropertyValuesHolder.ofInt("top", 0, 1)
        val pvhRight = PropertyValuesHolder.ofInt("right", 0, 1)
        val pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 1)
        val pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f)
        val pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f)
        val changeIn = ObjectAnimator.ofPropertyValuesHolder(this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhScaleX, pvhScaleY).setDuration(transition.getDuration(LayoutTransition.CHANGE_APPEARING))
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeIn)
        changeIn.addListener(ResetScaleListener())

        // Rotates from 0 to 360 degrees up to the 0.9999 fraction and then jumps to 0 at the end,
        // so the view spins once and ends at rotation 0 rather than 360.
        val pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.9999f, 360f), Keyframe.ofFloat(1f, 0f))
        val changeOut = ObjectAnimator.ofPropertyValuesHolder(this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRotation).setDuration(transition.getDuration(LayoutTransition.CHANGE_DISAPPEARING))
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changeOut)
        changeOut.addListener(ResetRotationListener())


        layout = LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
        // A view inflated with a null parent normally has no layoutParams, so the width usually
        // comes from AppUtils.dipToPx with 250.
        val layoutWidth = layout?.layoutParams?.width ?: AppUtils.dipToPx(container.context, 250F)
        // A null target lets LayoutTransition apply this animator to whichever child appears.
        val animIn = ObjectAnimator.ofFloat(null, "translationX", (0 - layoutWidth).toFloat(), 0f).setDuration(transition.getDuration(LayoutTransition.APPEARING))
        val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val pvhXPosition = PropertyValuesHolder.ofFloat("translationX", (0 - layoutWidth).toFloat(), 0f)
        transition.setAnimator(LayoutTransition.APPEARING, animIn)
        animIn.addListener(SlideInListener())
        val animOut = ObjectAnimator.ofFloat(null, "translationX", 0f, layoutWidth.toFloat()).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING))
        animOut.interpolator = DecelerateInterpolator()
        transition.setAnimator(LayoutTransition.DISAPPEARING, animOut)
        animOut.addListener(SlideOutListener())
    }

    internal class SlideInListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {

        }
    }

    internal class SlideOutListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {

        }
    }

    // Reset the scale
    internal class ResetScaleListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {
            // Restores full scale when the change animation ends, so an interrupted scale dip does
            // not leave the view shrunk.
            val view = (anim as ObjectAnimator).target as View
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }

    // Reset the rotation
    internal class ResetRotationListener : AnimatorListenerAdapter() {
        /**
         * Puts rotation back to 0 when the disappear change animation ends, so an interrupted spin
         * does not leave the view tilted.
         */
        override fun onAnimationEnd(anim: Animator) {
            val view = (anim as ObjectAnimator).target as View
            view.rotation = 0f
        }
    }
}
