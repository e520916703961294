package com.draredex.kantankana.features.notify

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

import java.util.Calendar
import java.util.Date

import timber.log.Timber

/**
 * Schedules the daily reminder notification through an inexact repeating alarm.
 */
object ScheduleService {

    fun activate(context: Context) {
        // Logged before and after scheduling so the next-alarm value can be compared.
        logNext(context)
        val notification = NotificationService.dailyNotification(context)
        schedule(
            context,
            NotificationService.pendingNotificationIntent(
                context, notification
            )
        )
        logNext(context)
    }

    private fun schedule(context: Context, pendingIntent: PendingIntent) {
        val calendar: Calendar = Calendar.getInstance()
        // Only the hour is set, so minutes and seconds keep the current time. A call at 09:42:10
        // targets 17:42:10 today, and a time already past moves to the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 17)
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

        alarmManager?.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    private fun logNext(context: Context) {
        // nextAlarmClock needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val triggerTime = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)
                ?.nextAlarmClock?.triggerTime
            val time: Date? = triggerTime?.let {
                Calendar.getInstance().apply {
                    timeInMillis = it
                }
            }?.time
            Timber.d("Next $time?")
        }
    }
}
