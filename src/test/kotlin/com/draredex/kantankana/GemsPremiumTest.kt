/*
 * Robolectric tests of the gem and premium flows around the home screen. Gems are stored as a set
 * of timestamps in Hawk under GEMS. The tests cover the dialog that spends a gem before a premium
 * exercise, the rewarded ad that earns gems, and the store purchase that makes the app premium.
 * They drive MainActivity through shared helpers such as launchHome, click, latestDialog and
 * idleFor, then read the results from started intents, Hawk, toasts and the analytics logs. Where
 * no shadow is installed, the ad path ends in the checkout-error toast; ShadowRewardedAd is
 * installed only by the test that expects a reward.
 */
package com.draredex.kantankana

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.checkbox.getCheckBoxPrompt
import com.afollestad.materialdialogs.customview.getCustomView
import com.android.billingclient.api.BillingClient
import com.draredex.kantankana.features.AppState
import com.draredex.kantankana.features.Exercices.Direction
import com.draredex.kantankana.features.premium.GoPremiumActivity
import com.draredex.kantankana.features.premium.PremiumService
import com.draredex.kantankana.features.sessions.KanaSessionActivity
import com.draredex.kantankana.services.DiamondsRewardService
import com.draredex.kantankana.services.DiamondsRewardService.Companion.GEMS
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** A rewarded ad that is loaded and, when shown, grants two gems: made by this test only. */
@Implements(RewardedAd::class, isInAndroidSdk = false)
class ShadowRewardedAd {
    /**
     * Always reports loaded, so any loaded check in the code under test passes.
     */
    @Implementation
    fun isLoaded() = true

    /**
     * The whole callback sequence (opened, one reward, closed) runs synchronously before show
     * returns.
     */
    @Implementation
    fun show(activity: Activity, callback: RewardedAdCallback) {
        callback.onRewardedAdOpened()
        callback.onUserEarnedReward(object : RewardItem {
            override fun getType() = "gems"
            // This amount of 2 is why the reward test expects two stored timestamps and a balance
            // label ending in 2.
            override fun getAmount() = 2
        })
        callback.onRewardedAdClosed()
    }
}

@RunWith(RobolectricTestRunner::class)
class GemsPremiumTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L

    /**
     * Stores one gem per age, each as the current time minus that age in milliseconds; giveGems(0,
     * 1000) stores a gem stamped now and one stamped a second ago. Because the values go into a
     * Set, equal ages would collapse into one gem, so callers pass distinct ages.
     */
    private fun giveGems(vararg ages: Long) = Hawk.put(GEMS, ages.map { System.currentTimeMillis() - it }.toSet())

    /**
     * Opens the exercise menu, then taps the kana-to-kana exercise, the one HomeTest shows with a
     * gem marker.
     */
    private fun MainActivity.pickPremium() {
        click<View>(R.id.startButton)
        click<View>(R.id.kanakanaExoButton)
    }

    /**
     * This is a getter, so the string is read from the app of the test that is running.
     */
    private val checkoutError get() = app.getString(R.string.error_checkout)

    @Test
    fun `a premium exercise with gems asks once, consumes a gem and starts with the gem flag and no ads`() {
        giveGems(0, 1000)
        val home = launchHome().get()
        home.pickPremium()
        val dialog = latestDialog()!!
        // Ticking the checkbox prompt is what lets the second pick below start without asking
        // again.
        dialog.getCheckBoxPrompt().performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // Lets posted work run so that the session activity is actually started.
        idleFor()
        val started = shadowOf(home).nextStartedActivity
        assertTrue(started.getBooleanExtra("consume_gems", false))
        // Two gems less the one consumed leaves 1.
        assertEquals(1, DiamondsRewardService(app).gemsBalance)
        home.pickPremium()
        // The latest dialog is still the first one, so no new prompt appeared, yet the start below
        // still consumes a gem and drops the balance to 0.
        assertSame(dialog, latestDialog())
        assertTrue(shadowOf(home).nextStartedActivity.getBooleanExtra("consume_gems", false))
        assertEquals(0, DiamondsRewardService(app).gemsBalance)
        // A session started with the gem flag never creates its lazy interstitial ad.
        assertFalse(Robolectric.buildActivity(KanaSessionActivity::class.java, started).setup().get().loadsInterstitial)
    }

    @Test
    fun `without gems a premium exercise offers a rewarded ad, which fails here with a toast`() {
        val home = launchHome().get()
        home.pickPremium()
        // With no gems, the positive button asks for a rewarded ad; no shadow is installed, so the
        // checkout-error toast follows and no activity starts.
        latestDialog()!!.getActionButton(WhichButton.POSITIVE).performClick()
        idleFor()
        assertEquals(checkoutError, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun `the gems dialog shows the balance and its button asks for an ad`() {
        giveGems(0)
        val home = launchHome().get()
        home.click<View>(R.id.gemsBalanceView)
        val dialog = latestDialog()!!
        // The single gem from giveGems(0) shows as a balance of 1 in the dialog's text.
        assertTrue(dialog.getCustomView().texts().contains("You have 1 \uD83D\uDC8E"))
        dialog.getCustomView().findViewById<View>(R.id.button).performClick()
        idleFor()
        assertEquals(checkoutError, ShadowToast.getTextOfLatestToast())
        // The dialog is dismissed once its button is pressed, even though the ad then fails.
        assertFalse(dialog.isShowing)
    }

    @Test
    @Config(shadows = [ShadowRewardedAd::class])
    fun `a reward stores one timestamp a gem and refreshes the balance`() {
        val home = launchHome().get()
        home.click<View>(R.id.gemsBalanceView)
        latestDialog()!!.getCustomView().findViewById<View>(R.id.button).performClick()
        idleFor()
        // The shadow's reward amount of 2 becomes two timestamps, one per gem.
        assertEquals(2, Hawk.get<Set<Long>>(GEMS).size)
        // The home balance label is refreshed without relaunching home.
        assertEquals("\uD83D\uDC8E 2", home.findViewById<TextView>(R.id.gemsBalanceView).text.toString())
        assertTrue("k_gems_earned" in facebookEvents())
    }

    @Test
    fun `gems expire after three days and the oldest is consumed first`() {
        // The ages are three, two and one days; the three-day-old gem counts as expired, so the
        // balance is 2.
        giveGems(3 * day, 2 * day, day)
        val rewards = DiamondsRewardService(app)
        assertEquals(2, rewards.gemsBalance)
        val youngest = Hawk.get<Set<Long>>(GEMS).max()
        // After one consumption, only the youngest timestamp is left in Hawk: neither the expired
        // gem nor the two-day-old gem is kept.
        assertTrue(rewards.consumeGem())
        assertEquals(setOf(youngest), Hawk.get<Set<Long>>(GEMS))
    }

    @Test
    fun `a consumed gem is logged with its exercise's reason, free ones are not`() {
        giveGems(0, 1, 2, 3)
        val model = launchHome().get().homeViewModel
        // The four calls take the balance from 4 to 0, but KanaToLocale is free and logs no
        // spent-credits event, so three reasons are logged, in call order.
        listOf(Direction.KanaToKana, Direction.VoiceToKana, Direction.ComboToLocale, Direction.KanaToLocale)
            .forEach { model.onGemsConsumptionValidated(it, false) }
        // Each reason is pulled from the logged message's reason= parameter by a regex.
        assertEquals(listOf("KANA_KANA", "VOICE", "COMBOS"), ShadowLog.getLogsForTag("AppEventsLogger")
            .filter { it.msg.startsWith("fb_mobile_spent_credits") }.map { Regex("reason=(\\w+)").find(it.msg)!!.groupValues[1] })
        assertEquals(0, DiamondsRewardService(app).gemsBalance)
    }

    @Test
    fun `go premium fails with a toast while the store answers unpaid, and its up arrow goes back`() {
        val home = launchHome().get()
        home.click<View>(R.id.downloadButton)
        val request = shadowOf(home).nextStartedActivityForResult
        // Home opens the premium screen for a result, with GoPremiumActivity.REQ_CODE as the
        // request code.
        assertEquals(GoPremiumActivity.REQ_CODE, request.requestCode)
        val screen = Robolectric.buildActivity(GoPremiumActivity::class.java, request.intent).setup().get()
        screen.click<View>(R.id.downloadButton)
        // The store answers unpaid here, so the checkout-error toast shows and the screen stays
        // open.
        assertEquals(checkoutError, ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue("k_mobile_checkout_error" in facebookEvents())
        // Clicking the home menu item runs the up navigation, which finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `a purchase the store holds makes home premium with no offer, no gem asked and no ads`() {
        // Records a held purchase for this product id before any screen queries the store.
        BillingClient.purchaseForTest(app, "com.example.easykana.hiraganafull")
        val screen = Robolectric.buildActivity(GoPremiumActivity::class.java,
            GoPremiumActivity.getIntent(app, AppState.Show.GoPremium.Reason.COMBOS)).setup().get()
        screen.click<View>(R.id.downloadButton)
        // A completed purchase sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        val home = launchHome().get()
        // Being premium hides both the pulsing offer and its download button.
        assertFalse(home.findViewById<View>(R.id.pulsator).isShown || home.findViewById<View>(R.id.downloadButton).isShown)
        home.pickPremium()
        assertNull(latestDialog())
        val started = shadowOf(home).nextStartedActivity
        // The default of true makes this check fail if the extra is missing, so the extra must be
        // present and false.
        assertFalse(started.getBooleanExtra("consume_gems", true))
        assertFalse(Robolectric.buildActivity(KanaSessionActivity::class.java, started).setup().get().loadsInterstitial)
    }

    @Test
    fun `each billing response maps to its state`() {
        val states = mutableListOf<PremiumService.State>()
        val premium = PremiumService(app)
        // startPaymentFlow reports a state right away; the first state collected is a
        // billing-unavailable error.
        premium.startPaymentFlow(Robolectric.buildActivity(GoPremiumActivity::class.java).setup().get()) { states += it }
        // Each later onPurchasesUpdated call adds its state in call order: OK becomes Purchased
        // and USER_CANCELED becomes Canceled.
        premium.onPurchasesUpdated(BillingClient.BillingResponse.OK, null)
        premium.onPurchasesUpdated(BillingClient.BillingResponse.USER_CANCELED, null)
        assertEquals(listOf(PremiumService.State.Error(BillingClient.BillingResponse.BILLING_UNAVAILABLE),
            PremiumService.State.Purchased, PremiumService.State.Canceled), states)
    }
}
