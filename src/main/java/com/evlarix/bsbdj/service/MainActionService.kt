/*
 * Keeps four string event streams under observation for the service's whole life and uses three of
 * them to gate a one-time coupon request. A start event and a background event each set a flag,
 * and a completion event sends the request only when both flags are set. Each completion event
 * that passes both flags clears them. On success the service shows the server message as a toast
 * and opens the coupon result screen with the outcome. Observers are registered in onCreate and
 * removed in onDestroy, and on Android O and later the service runs in the foreground.
 */
package com.evlarix.bsbdj.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Observer

import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.bsbdj.FreeCouponResultActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.NotificationHelper
import com.evlarix.bsbdj.utils.UserPrefs

class MainActionService : Service() {
    private val TAG = "MainActionService"
    /**
     * Set in onCreate; onBind hands back this instance, or a new MyBinder if onCreate has not yet
     * set it.
     */
    private var binder: MyBinder? = null
    private val afterGoodMarkObserver = Observer<String> { message ->
        if (message != null) {
            onMessage(message)
        }
    }
    /**
     * Set by the start_tarot_share event and cleared only when the completion observer gets past
     * both gates.
     */
    private var tarotStarted = false
    private val startTarotObserver = Observer<String> { message ->
        if (message != null) {
            tarotStarted = true
        }
    }

    /**
     * Set by the tarot_share_backgound event and cleared together with tarotStarted.
     */
    private var backgroundReady = false
    private val backgroundObserver = Observer<String> { message ->
        if (message != null) {
            backgroundReady = true
        }
    }

    // Requests the free coupon once a tarot share was started and the app went to the background
    private val completeTarotObserver = Observer<String> { message ->
        if (!tarotStarted) return@Observer
        if (!backgroundReady) return@Observer
        // Both flags are cleared before the null check, so even a null completion message uses up
        // the start and background pair.
        backgroundReady = false
        tarotStarted = false
        if (message != null) {
            // The requested mark is stored before the network call is made, so a second completion
            // event does not send another request, even while the first one is still pending.
            if (!UserPrefs.isCouponRequested()) {
                UserPrefs.setCouponRequested()
                ApiClient.rushCoupons(object : ResultCallback2<ApiResponse?> {
                    override fun onSuccess(code: Int, response: ApiResponse?) {
                        val myContext = MyApplication.getInstance().applicationContext
                        // Returning here skips onCouponReceived, so a null response is not
                        // recorded as a received coupon.
                        if (myContext == null || response == null) return
                        UserPrefs.onCouponReceived()
                        val msg = response.getString("msg")
                        if (msg != null) {
                            var toast: Toast? = Toast.makeText(MyApplication.getInstance().applicationContext, msg, Toast.LENGTH_SHORT)
                            toast!!.show()
                            VdsAgent.showToast(toast)
                        }
                        val i = Intent(MyApplication.getInstance().applicationContext, FreeCouponResultActivity::class.java)
                        // NEW_TASK is needed because the activity is started from the application
                        // context and not from an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Status is parsed as an integer: "0" sets isSuc to true and any other
                        // number sets it to false. If status is absent, no extra is added.
                        val status = response.getString("status")
                        if (status != null) {
                            val statusValue = status.toInt()
                            if (statusValue == 0) {
                                i.putExtra("isSuc", true)
                            } else {
                                i.putExtra("isSuc", false)
                            }
                        }

                        // A failure to launch the result screen is logged, and the callback
                        // returns normally.
                        try {
                            startActivity(i)
                        } catch (x: Exception) {
                            Log.e(TAG, x.message + "")
                        }
                    }

                    override fun onError(error: ApiException?) {

                    }

                    override fun onStart() {
                    }
                })
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return if (binder != null) {
            binder
        } else MyBinder()
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification id 9 is separate from id 2, which RTMService uses, so the two
            // foreground notifications do not replace each other.
            this.startForeground(9, NotificationHelper.buildNotification(this, "服务运行中"))
        }
        binder = MyBinder()

        // These keys must match the posting side exactly, including the spelling of
        // tarot_share_backgound.
        LiveEventHelper.observeForever2(String::class.java, "after_good_mark_im_happy", afterGoodMarkObserver)
        LiveEventHelper.observeForever2(String::class.java, "start_tarot_share", startTarotObserver)
        LiveEventHelper.observeForever2(String::class.java, "complete_tarot_share", completeTarotObserver)
        LiveEventHelper.observeForever2(String::class.java, "tarot_share_backgound", backgroundObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each removal pairs the same key and observer instance used in onCreate, so the service
        // does not keep receiving events after it is destroyed.
        LiveEventHelper.removeStringObserver("after_good_mark_im_happy", afterGoodMarkObserver)
        LiveEventHelper.removeStringObserver("start_tarot_share", startTarotObserver)
        LiveEventHelper.removeStringObserver("complete_tarot_share", completeTarotObserver)
        LiveEventHelper.removeStringObserver("tarot_share_backgound", backgroundObserver)

    }

    inner class MyBinder : Binder() {

    }

    private fun onMessage(msg: String) {

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY
    }
}
