/*
 * Builds the gem-related MaterialDialogs: a custom-layout balance recap, a warning before gems are
 * spent, and a notice when the balance is too low. Callers pass lambdas that run on the positive
 * action, and the two plain dialogs log an analytics event only when cancelled instead of
 * confirmed.
 */
package com.draredex.kantankana

import android.content.Context
import android.widget.TextView
import androidx.emoji.widget.EmojiAppCompatButton
import androidx.emoji.widget.EmojiAppCompatTextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.draredex.kantankana.services.AnalyticsService

object Dialogs {

    fun showGems(context: Context, gemsBalance: Int,  callback: () -> Unit) {
        MaterialDialog(context).show {
            customView(R.layout.layout_diamonds)
            getCustomView().also { v ->
                v.findViewById<TextView>(R.id.titleView).setText(R.string.gems)
                v.findViewById<EmojiAppCompatTextView>(R.id.contentView).setText(context.getString(R.string.gems_dialog_recap, gemsBalance))
                v.findViewById<TextView>(R.id.subContent).setText(R.string.gems_dialog_sub)
                // No dialog buttons are set here, so this layout button both runs the callback and
                // dismisses the dialog.
                v.findViewById<EmojiAppCompatButton>(R.id.button).setOnClickListener {
                    callback()
                    dismiss()
                }
            }
        }
    }

    fun showWarnGemsConsumption(context: Context, positiveAction: (Boolean) -> Unit) {
        MaterialDialog(context).show {
            title(R.string.dialog_premium_feature_t)
            message(R.string.dialog_premium_feature_m)
            // The checkbox is read only on this tap and passed as the Boolean, true when the
            // don't-show box is checked.
            positiveButton { positiveAction.invoke(it.isCheckPromptChecked()) }
            onCancel { AnalyticsService(context).logTapped(AnalyticsService.Action.GEMS_CONSUME_DIALOG_DISMISS) }
            // No toggle listener is needed because the state is read when the positive button is
            // tapped.
            checkBoxPrompt(R.string.dialogs_dont_show, onToggle = null)
        }
    }

    fun showInsufficientFunds(context: Context, positiveAction: () -> Unit) {
        MaterialDialog(context).show {
            // Created once per dialog and reused by the cancel listener.
            val analytics = AnalyticsService(context)
            title(R.string.dialog_gems_funds_t)
            message(R.string.dialog_gems_funds_m)
            positiveButton(R.string.get_free_gems) { positiveAction.invoke() }
            onCancel { analytics.logTapped(AnalyticsService.Action.GEMS_NOT_ENOUGH_DISMISSED) }
        }
    }
}
