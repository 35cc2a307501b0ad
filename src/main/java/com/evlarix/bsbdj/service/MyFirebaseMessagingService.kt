/*
 * Turns each incoming push data message into a local alert notification and fills in a default for
 * any missing title, content or uri. Refreshed registration tokens are tagged with a google:
 * prefix and passed to StatsAgent.
 */
package com.evlarix.bsbdj.service

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evlarix.bsbdj.utils.NotificationHelper
import com.evlarix.stat.StatsAgent

import org.jetbrains.anko.runOnUiThread

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG: String = "MyFirebase" + MyFirebaseMessagingService::class.java.name

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Message data payload: " + remoteMessage.data)
        try {
            // Each field falls back on its own. A message carrying only content gets the default
            // title and the messagecenter uri.
            val title = remoteMessage.data["title"] ?: "通知"
            Log.d(TAG, "title:$title")
            val content = remoteMessage.data["content"] ?: "百思不得解"
            Log.d(TAG, "title:$content")
            val uri = remoteMessage.data["uri"] ?: "interlocution://messagecenter"
            Log.d(TAG, "title:$uri")
            // The notification is posted from the main thread.
            runOnUiThread {
                NotificationHelper.showAlertNotification(applicationContext, title, content, uri)
            }
        } catch (x: Exception) {
            Log.e(TAG, x.message)
            x.printStackTrace()
        }

        // A notification payload is only logged. What is shown comes from the data map alone.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: ${remoteMessage.notification!!.body}")
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationTokenToServer2(token)
    }

    private fun sendRegistrationTokenToServer2(token: String) {
        // A token "abc" becomes "google:abc".
        val deviceIdExtra = "google:${token}"
        StatsAgent.setDeviceToken(applicationContext, deviceIdExtra)

        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }
}
