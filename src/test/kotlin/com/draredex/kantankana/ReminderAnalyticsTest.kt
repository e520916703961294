/*
 * Robolectric tests of the daily reminder and of how analytics events reach both backends, with
 * ShadowFirebaseAnalytics recording the Firebase side. Launching home and the boot broadcast each
 * schedule one repeating alarm. Firing that alarm posts the reminder notification, whose content
 * and delete intents log a click and a dismissal.
 */
package com.draredex.kantankana

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import com.draredex.kantankana.core.KanaDictionary.Type
import com.draredex.kantankana.features.notify.ScheduleService
import com.draredex.kantankana.services.AnalyticsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class])
class ReminderAnalyticsTest {

    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun `home and the boot broadcast schedule the daily alarm at 17h`() {
        launchHome()
        val alarm = alarms.scheduledAlarms.single()
        // The alarm wakes the device and repeats once a day.
        assertEquals(AlarmManager.RTC_WAKEUP to AlarmManager.INTERVAL_DAY, alarm.type to alarm.interval)
        // Its first trigger falls at hour 17 in the default time zone.
        assertEquals(17, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(Calendar.HOUR_OF_DAY))
        // Cancelling first shows that the boot broadcast alone schedules the alarm again, leaving
        // exactly one.
        app.getSystemService(AlarmManager::class.java).cancel(alarm.operation)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleFor()
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun `the alarm posts the reminder, a tap opens home and a dismissal is logged`() {
        ScheduleService.activate(app)
        // Sending the alarm's PendingIntent directly stands in for the alarm going off.
        alarms.scheduledAlarms.single().operation!!.send()
        idleFor()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("kana.remind", notification.channelId)
        assertTrue(shadowOf(notification).contentTitle.startsWith(app.getString(R.string.notify_daily_title)))
        // Launching home with the notification's content intent is what logs the click.
        launchHome(shadowOf(notification.contentIntent).savedIntent)
        notification.deleteIntent!!.send()
        idleFor()
        assertEquals(listOf("k_notif_remind_shown", "k_notif_remind_click", "k_notif_remind_dismissed"),
            facebookEvents().filter { it.startsWith("k_notif") })
    }

    @Test
    fun `events reach both backends, but names with fb_ skip Firebase`() {
        ShadowFirebaseAnalytics.events.clear()
        AnalyticsService(app).run {
            logTutorialEnded()
            logSessionStarted(Type.LOCALE, Type.HIRAGANA, true)
            logTapped(AnalyticsService.Action.GET_FREE_GEMS_NO_FUNDS)
        }
        // The Facebook logger receives all three events, and the fb_-prefixed one is left out on
        // Firebase.
        assertEquals(listOf("fb_mobile_tutorial_completion", "k_session_start", "k_tapped_get_free_gems_no_funds"), facebookEvents())
        assertEquals(listOf("k_session_start", "k_tapped_get_free_gems_no_funds"), ShadowFirebaseAnalytics.events)
        // The second logged message, the session start, carries an exoName built from both types
        // plus a combo suffix.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger")[1].msg.contains("exoName=LOCALE_HIRAGANA_combo"))
    }
}
