/*
 * Turns three string events into a one-time coupon request and shows its result. A start event and
 * a background event each set a flag; a later complete event goes on only when both are set, then
 * calls the coupon API unless the preference says a coupon was already requested. On success it
 * may toast the response message and opens the result screen through the held activity.
 * getInstance lazily creates one shared instance holding the flags and activity; registerObservers
 * must run before events arrive.
 */
package com.evlarix.bsbdj.utils

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.bsbdj.FreeCouponResultActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2

class TarotShareHelper {
    var activity: Activity? = null
    private var startFlag = false
    private var backgroundFlag = false

    companion object {
        @Volatile
        private var instance: TarotShareHelper? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized stops two threads each creating an instance.
         */
        fun getInstance(): TarotShareHelper {
            return instance ?: synchronized(this) {
                instance ?: TarotShareHelper().also { instance = it }
            }
        }
    }

    /**
     * Any non-null value arms the flag, which stays set until a complete event gets past both flag
     * checks.
     */
    private val startShareObserver = Observer<String> { type ->
        if (type != null) {
            startFlag = true
        }
    }

    private val backgroundShareObserver = Observer<String> { type ->
        if (type != null) {
            backgroundFlag = true
        }
    }

    // A share only counts once it was started and the app went to the background in between.
    private val completeShareObserver = Observer<String> { type ->
        if (!startFlag) return@Observer
        if (!backgroundFlag) return@Observer

        // Both flags reset before the type and preference checks, so start, background,
        // complete(null) still uses up the pair, and the next complete needs a fresh start and
        // background.
        backgroundFlag = false
        startFlag = false

        if (type == null || UserPrefs.isCouponRequested()) return@Observer

        // Marked as requested before the call returns, and onError does nothing, so a failed
        // request is not retried by later shares.
        UserPrefs.setCouponRequested()
        ApiClient.rushCoupons(object : ResultCallback2<ApiResponse> {
            override fun onStart() {}

            override fun onError(error: ApiException?) {}

            override fun onSuccess(paramInt: Int, response: ApiResponse?) {
                val instance = MyApplication.getInstance()
                // If either is missing, nothing is recorded, shown or launched.
                if (instance.applicationContext == null || response == null) return

                UserPrefs.onCouponReceived()

                if (response.getValue("msg") != null) {
                    val toast = Toast.makeText(
                        MyApplication.getInstance().applicationContext,
                        response.getValue("msg") as CharSequence?,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    VdsAgent.showToast(toast)
                }

                val intent = Intent(
                    MyApplication.getInstance().applicationContext,
                    FreeCouponResultActivity::class.java
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // A status of "0" sets isSuc to true and any other number sets it to false;
                    // with no status, no extra is added.
                    val status: String? = response.getValue("status")
                    if (status != null) {
                        if (status.toInt() == 0) {
                            putExtra("isSuc", true)
                        } else {
                            putExtra("isSuc", false)
                        }
                    }
                }

                try {
                    // With no activity set, the safe call launches nothing; launch exceptions are
                    // only logged.
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    Log.e("TarotShare", "${e.message}")
                }
            }
        })
    }

    fun registerObservers() {
        try {
            // These same observer objects are passed to removeStringObserver, so removal matches
            // what was registered.
            LiveEventHelper.observeForever2(String::class.java, "start_tarot_share", startShareObserver)
            LiveEventHelper.observeForever2(String::class.java, "complete_tarot_share", completeShareObserver)
            LiveEventHelper.observeForever2(String::class.java, "tarot_share_backgound", backgroundShareObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterObservers() {
        try {
            LiveEventHelper.removeStringObserver("start_tarot_share", startShareObserver)
            LiveEventHelper.removeStringObserver("complete_tarot_share", completeShareObserver)
            LiveEventHelper.removeStringObserver("tarot_share_backgound", backgroundShareObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
