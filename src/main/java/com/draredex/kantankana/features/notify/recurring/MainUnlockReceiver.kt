/*
 * Posts the notification carried by the broadcast that NotificationService's pending intent sends,
 * then logs that the reminder was shown. The notification and its id arrive as extras written by
 * notificationIntent, so the keys must match on both sides.
 */
package com.draredex.kantankana.features.notify.recurring

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.draredex.kantankana.features.notify.NotificationService.NOTIFICATION
import com.draredex.kantankana.features.notify.NotificationService.NOTIFICATION_ID
import com.draredex.kantankana.features.notify.NotificationService.NOTIFICATION_VAL
import com.draredex.kantankana.services.AnalyticsService

class MainUnlockReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) =
        displayNotification(context, intent)

    private fun displayNotification(context: Context?, intent: Intent?) {
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // A null intent does nothing; a null context leaves the manager null, so nothing is posted
        // or logged.
        intent?.apply {
            val notification: Notification? = getParcelableExtra(NOTIFICATION)
            // A missing id defaults to NOTIFICATION_VAL, so it still replaces the same reminder.
            val id: Int = getIntExtra(NOTIFICATION_ID, NOTIFICATION_VAL)

            notificationManager?.notify(id, notification)
            // Logging depends only on the context being non-null, not on whether a notification
            // extra was found.
            if (context != null) {
                AnalyticsService(context).logReminderShown()
            }
        }
    }
}
