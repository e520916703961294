/*
 * Logs an analytics event when the reminder notification is cleared and its delete intent fires
 * here; nothing is logged for a null context.
 */
package com.draredex.kantankana.features.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.draredex.kantankana.services.AnalyticsService

class NotificationDismissReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.also { context ->
            AnalyticsService(context).logReminderDismissed()
        }
    }
}
