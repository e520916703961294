/*
 * Builds the daily reminder notification and wraps it in broadcasts. createNotification ensures
 * the reminder channel exists on Android O and later. It then builds a notification whose tap
 * opens MainActivity and whose dismissal broadcasts to NotificationDismissReceiver.
 * pendingNotificationIntent packs that finished notification, with NOTIFICATION_VAL as its id,
 * into an intent for MainUnlockReceiver, which posts it when the broadcast fires. The extra keys
 * and the id value are shared with MainUnlockReceiver, which reads them back.
 */
package com.draredex.kantankana.features.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.draredex.kantankana.MainActivity
import com.draredex.kantankana.R
import com.draredex.kantankana.features.notify.recurring.MainUnlockReceiver

/**
 * How this works:
 *
 * 1. ScheduleService sets a daily repeated alarm
 * 2. Prepares notification
 * 3. Receiver gets the notification and shows it to the user.
 */
object NotificationService {

    /**
     * The channel and the builder must use this same id, or on Android O and later the
     * notification has no channel to post to.
     */
    private const val NOTIFICATION_CHANNEL_ID = "kana.remind"

    /**
     * Extra keys read back by MainUnlockReceiver; NOTIFICATION_VAL is the id it posts under, so a
     * new reminder replaces the previous one instead of stacking.
     */
    const val NOTIFICATION = "k_notif"
    const val NOTIFICATION_ID = "k_notifId"
    const val NOTIFICATION_VAL = 1

    fun notificationIntent(context: Context, notification: Notification): Intent =
        Intent(context, MainUnlockReceiver::class.java)
            .putExtra(NOTIFICATION_ID, NOTIFICATION_VAL)
            .putExtra(NOTIFICATION, notification)

    private fun dismissNotificationIntent(context: Context) =
        Intent(context, NotificationDismissReceiver::class.java)

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes a repeat call reuse the same PendingIntent and
     * swap in the newest notification extra rather than keep the first.
     */
    fun pendingNotificationIntent(context: Context, notification: Notification) =
        PendingIntent.getBroadcast(
            context, 0, notificationIntent(context, notification),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

    private fun createNotification(context: Context, title: String, content: String): Notification {
        // Creating a channel with an existing id does not add a second one, so this can run on
        // every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.notify_chanel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    lightColor = context.getColor(R.color.mainDark)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }
            )
        }
        // Auto-cancel removes the notification once tapped, and BigTextStyle shows the full
        // content text when it is expanded.
        return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setWhen(0)
            .setTicker(title)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(content)
            .setDefaults(Notification.DEFAULT_ALL)
            .setColor(ContextCompat.getColor(context, R.color.mainLight))
            .setSmallIcon(R.drawable.ic_notification_easy)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher
                )
            )
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 101,
                    MainActivity.baseIntent(context),
                    0
                )
            )
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context, 202,
                    dismissNotificationIntent(context), 0
                )
            )
            .build()
    }

    /**
     * The title is the localized title string with a fixed suffix; the message serves as both the
     * collapsed text and the expanded big text.
     */
    fun dailyNotification(context: Context): Notification = createNotification(
        context,
        "${context.getString(R.string.notify_daily_title)} よし！ \uD83D\uDE24",
        context.getString(R.string.notify_daily_message)
    )
}
