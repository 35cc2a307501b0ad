/*
 * Foreground service that keeps the RTM client connected. On each start command it sets up the
 * client and logs in only if the application has no rtmClient yet, and then queries its own online
 * status. When destroyed, it starts itself again unless restarts were disabled or the app is not
 * in a suitable state. The companion's start clears the disabled flag before starting the service,
 * so setRestartDisabled(true) only lasts until the next start call.
 */
package com.evlarix.bsbdj.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.content.ContextCompat

import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.NotificationHelper
import com.evlarix.bsbdj.utils.rtm.RtmManager
import com.evlarix.common.version.Logger2

class RTMService : Service() {


    override fun onCreate() {
        super.onCreate()
        Logger2.debug("MRTMService", "onCreate")
        // Called again in onStartCommand. On Android O and later, a service started through
        // startForegroundService must call startForeground promptly.
        startForegroundNotice()
    }



    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        Logger2.debug("MRTMService", "onStartCommand")
        startForegroundNotice()
        // Setup and login run only when no client exists, but the online status check below runs
        // on every start command.
        if (MyApplication.getInstance().rtmClient == null) {
            RtmManager.getInstance().initClient()
            RtmManager.getInstance().initCallManager()
            Logger2.debug("MRTMService", "登录rtm")
            RtmManager.getInstance().login()
        }
        Logger2.debug("MRTMService", "检测是否在线并登录")

        RtmManager.getInstance().queryOwnOnlineStatus()


        return START_STICKY
    }


    /**
     * Returns null, so the service cannot be bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug("MRTMService", "onDestroy")
        // Checked first, so a disabled restart skips every other condition.
        if (RTMService.disabled)
            return
        // A restart needs the application instance, its context, and isMainTabReady to be true.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().applicationContext != null && MyApplication.getInstance().isMainTabReady) {
            reStartService()
        }
    }

    /**
     * 重启服务
     */
    private fun reStartService() {
        Logger2.debug("MRTMService", "reStartService-----start")
        // The service is not restarted while the app is in the background, unless a special tab
        // page is showing. In the background on an ordinary tab there is no restart; in the
        // background on a special tab, or in the foreground, it restarts.
        if (!AppUtils.isSpecialTabPage() && MyApplication.getInstance().isInBackground) {
            // 在非特殊在应用处于后台不重启服务
            return
        }
        Logger2.debug("MRTMService", "reStartService-----Yes")

        // start also clears the disabled flag.
        RTMService.start(this)
    }

    private fun startForegroundNotice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.debug("MRTMService", "提醒服务运行中")
            this.startForeground(2, NotificationHelper.buildNotification(this, "提醒服务运行中"))
        }
    }

    companion object {

        fun start(context: Context) {
            Logger2.debug("MRTMService", "启动RTM服务")
            val intent = Intent(context, RTMService::class.java)
            setRestartDisabled(false)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Held in the companion, so the flag outlives each service instance within the process.
         */
        private var disabled = false
        fun setRestartDisabled(disabled: Boolean) {
            RTMService.disabled = disabled
        }
    }

}
