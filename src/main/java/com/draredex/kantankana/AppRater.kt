/*
 * Decides on each launch whether to ask for a rating. It keeps a launch counter, the first-launch
 * time and a dontshowagain flag in the preferences from FirstTimerService. appLaunch updates these
 * through one editor. Once both thresholds are met, it shows the dialog: the buttons report the
 * user's choice through the callback, and the checkbox writes the flag back through the same
 * editor.
 */
package com.draredex.kantankana

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.draredex.kantankana.services.FirstTimerService

object AppRater {

    private const val LAUNCHES_UNTIL_PROMPT = 3
    private const val DAYS_UNTIL_PROMPT = 3

    enum class Action {
        SHOW,
        RATE,
        LATER,
        RATE_NOT
    }

    fun appLaunch(context: Context, callback: (action: Action) -> Unit) {
        val prefs = FirstTimerService(context).appRaterData

        // Once the flag is set, launches are no longer counted and the dialog never appears.
        if (prefs.getBoolean("dontshowagain", false)) { return }

        val editor = prefs.edit()

        // Increment launch counter
        val launchCount = prefs.getLong("launch_count", 0) + 1
        editor.putLong("launch_count", launchCount)

        // Get date of first launch
        var dateFirstLaunch = prefs.getLong("date_firstlaunch", 0L)
        // Zero marks a missing timestamp, so the first launch stores the current time.
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", dateFirstLaunch)
        }

        // Wait at least n launches and n days before prompting
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, so with a first launch at T,
            // the third or later launch after T + 259,200,000 shows the dialog.
            if (System.currentTimeMillis() >= dateFirstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, callback) { rateNot ->
                    editor.putBoolean("dontshowagain", rateNot).apply()
                }
            }
        }

        editor.apply()
    }

    private fun showRateDialog(
        context: Context,
        callback: (Action) -> Unit,
        onToggleRateNot: (Boolean) -> Unit
    ) {
        MaterialDialog(context).show {
            title(text = context.getString(R.string.rateTitle, context.getString(R.string.override_name)))
            message(R.string.rateMessage)
            positiveButton(R.string.rateAction, click = { callback(Action.RATE) })
            negativeButton(R.string.rateLater, click = { dialog ->
                callback(if (dialog.isCheckPromptChecked()) Action.RATE_NOT else Action.LATER)
            })
            checkBoxPrompt(
                R.string.rateNot,
                onToggle = onToggleRateNot
            )
        }
    }

}
