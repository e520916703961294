/*
 * Defines reminder recurrence options as intervals in milliseconds derived from hourOfMs, for
 * setRecurrence to receive.
 */
package com.draredex.kantankana.features.notify.recurring

import android.content.Context
import android.content.ContextWrapper

private const val hourOfMs = 3_600_000L

class RecurringSessionService(context: Context) : ContextWrapper(context) {

    fun setRecurrence(recurrencePerHour: RecurrencePerHour) {
    }

    // We recreate the typical 1:00h, 0:30h etc.
    enum class RecurrencePerHour(val value: Long) {
        NEVER(0),
        ONCE(hourOfMs),
        /**
         * TWICE is 1_800_000 ms and FOUR_TIMES 900_000 ms; NEVER holds 0 and ALWAYS
         * Long.MAX_VALUE.
         */
        TWICE(hourOfMs / 2),
        FOUR_TIMES(hourOfMs / 4),
        ALWAYS(Long.MAX_VALUE)
    }
}
