/*
 * Reads three app-wide settings from the default shared preferences and exposes them as typed
 * values. Each value is read lazily on first access and then kept, so a later change to the stored
 * preference is not seen by the same instance. Stored strings are parsed as integers, and the
 * recurrence value is mapped to RecurringSessionService.RecurrencePerHour.
 */
package com.draredex.kantankana.features.settings

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.draredex.kantankana.features.notify.recurring.RecurringSessionService

class AppSettings(context: Context) : ContextWrapper(context) {

    companion object {

        const val PREF_NOTIFY = "pref_alarm"

        const val PREF_LENGTH = "pref_sessions_length"

        const val PREF_UNLOCK = "pref_unlock_intervals"

    }

    private val sharedPrefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }

    val isNotifyEnabled: Boolean by lazy {
        sharedPrefs.getBoolean(PREF_NOTIFY, true)
    }

    val sessionLength: Int by lazy {
        sharedPrefs.getString(PREF_LENGTH, "5")!!.toInt()
    }

    val sessionRecurrence: RecurringSessionService.RecurrencePerHour by lazy {
        sharedPrefs.getString(PREF_UNLOCK, "2")!!.toInt().toRecurrenceValue()
    }

    /**
     * Only 1, 2 and 4 get their own recurrence, so 0 and any other number, such as 3, give NEVER.
     */
    private fun Int.toRecurrenceValue(): RecurringSessionService.RecurrencePerHour = when (this) {
        0 -> RecurringSessionService.RecurrencePerHour.NEVER
        1 -> RecurringSessionService.RecurrencePerHour.ONCE
        2 -> RecurringSessionService.RecurrencePerHour.TWICE
        4 -> RecurringSessionService.RecurrencePerHour.FOUR_TIMES
        else -> RecurringSessionService.RecurrencePerHour.NEVER
    }

}
