/*
 * Shows the premium upsell screen and runs its purchase button. A caller builds the launch intent
 * with getIntent, passing a Reason that onCreate reads back to log the display and pulse the
 * matching feature row. Tapping the download button logs the tap and starts the payment flow on
 * the app's premium service, whose callback maps each reported state to an analytics event. Only a
 * completed purchase sets RESULT_OK and closes the screen, so a caller that started it for a
 * result can tell a purchase from leaving without one.
 */
package com.draredex.kantankana.features.premium

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.draredex.kantankana.KanaApp
import com.draredex.kantankana.R
import com.draredex.kantankana.core.platform.BaseActivity
import com.draredex.kantankana.features.AppState
import com.draredex.kantankana.services.AnalyticsService

import kotlinx.android.synthetic.main.activity_go_premium.*

/**
 * "Go Premium" screen.
 */
class GoPremiumActivity : BaseActivity() {

    companion object {
        const val REQ_CODE = 36363
        private const val REASON = "show_reason"
        fun getIntent(context: Context, reason: AppState.Show.GoPremium.Reason): Intent =
            Intent(context, GoPremiumActivity::class.java).apply {
                // The reason travels as a Serializable extra; an intent without it skips both the
                // display log and the animation.
                putExtra(REASON, reason)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_premium)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        (intent.getSerializableExtra(REASON) as? AppState.Show.GoPremium.Reason)?.let { reason ->
            AnalyticsService(this).logPremiumDisplayed(reason)
            // Runs only when a reason was passed, after its display has been logged.
            animateIfReason(reason)
        }

        pulsator.start()

        // The heading is built at runtime by inserting the override_name string into the unlock
        // format string.
        unlockTitle.text =
            getString(R.string.unlock_easykana_pro, getString(R.string.override_name))

        // Every tap logs CHECKOUT and starts a new payment flow with this activity as the host.
        downloadButton.setOnClickListener {
            AnalyticsService(this).logTapped(AnalyticsService.Action.CHECKOUT)

            (application as KanaApp).premium.startPaymentFlow(this) { state ->
                if (state == PremiumService.State.Canceled) {
                    // Cancel and start states are only logged; the screen stays open.
                    AnalyticsService(this).logCheckoutCancelled()
                } else if (state == PremiumService.State.Started) {
                    AnalyticsService(this).logCheckoutStarted()
                } else if (state is PremiumService.State.Error) {
                    // An error logs its code and shows a long toast, leaving the screen open so
                    // the button can be tapped again.
                    AnalyticsService(this).logCheckoutAttemptError(state.code)
                    Toast.makeText(this, R.string.error_checkout, Toast.LENGTH_LONG).show()
                } else if (state == PremiumService.State.Purchased) {
                    AnalyticsService(this).logPremiumPurchased()
                    // setResult comes before finish so the caller receives RESULT_OK when this
                    // activity closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun animateIfReason(reason: AppState.Show.GoPremium.Reason) {
        textViewForReason(reason)?.let {
            animateReason(it)
        }
    }

    // Any reason without a matching row falls to the else branch and gets no animation.
    private fun textViewForReason(reason: AppState.Show.GoPremium.Reason): AppCompatTextView? =
        when (reason) {
            AppState.Show.GoPremium.Reason.COMBOS -> unlockCombosTV
            AppState.Show.GoPremium.Reason.SOUND -> soundToKanaTV
            AppState.Show.GoPremium.Reason.KANA -> kanakanaTv
            AppState.Show.GoPremium.Reason.ADS -> removedAdsTV
            else -> null
        }

    private fun animateReason(textView: TextView) {
        // Scales the row up to 1.2 on both axes over 700 ms, then one reversed repeat brings it
        // back, about 1.4 s in all.
        ObjectAnimator.ofPropertyValuesHolder(
            textView,
            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
            PropertyValuesHolder.ofFloat("scaleY", 1.2f)
        ).apply {
            duration = 700
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }
}
