/*
 * Forwards app events to two analytics back ends, the Facebook app events logger and Firebase
 * Analytics, both created once per instance from the wrapped context. Public log methods build an
 * event name and an optional Bundle, then pass through one of two private logEvent overloads. The
 * string overload sends to both back ends unless the name contains "fb_". The Event overload gives
 * each back end its own name and bundle. Enum values become event names by lowercasing and
 * prefixing them, while gem earn and spend events skip both overloads and call each logger
 * directly.
 */
package com.draredex.kantankana.services

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.core.os.bundleOf
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.features.AppState

class AnalyticsService(context: Context) : ContextWrapper(context) {

    private val facebook = AppEventsLogger.newLogger(this)

    private val firebase = FirebaseAnalytics.getInstance(this)

    /**
     * Pairs a Facebook event name and bundle with a Firebase one, so one logical event can use
     * each back end's own event names.
     */
    sealed class Event(
        val facebook: Pair<String, Bundle>,
        val firebase: Pair<String, Bundle>
    ) {
        // For example zaNamu "k_reached_hafu" becomes the level parameter of
        // "fb_mobile_level_achieved" and the achievement id of "unlock_achievement".
        data class AchievementReached(val zaNamu: String) : Event(
            "fb_mobile_level_achieved" to bundleOf(
                AppEventsConstants.EVENT_PARAM_LEVEL to zaNamu
            ),
            "unlock_achievement" to bundleOf(
                FirebaseAnalytics.Param.ACHIEVEMENT_ID to zaNamu
            )
        )
    }

    /**
     * Unlike the string overload there is no "fb_" filter here, because each back end already gets
     * its own name.
     */
    private fun logEvent(event: Event) {
        facebook.logEvent(event.facebook.first, event.facebook.second)
        firebase.logEvent(event.firebase.first, event.firebase.second)
    }

    /**
     * The check matches "fb_" anywhere in the name, not just as a prefix, so
     * "fb_mobile_initiated_checkout" and "fb_mobile_tutorial_completion" reach Facebook only;
     * parameters may be null for name-only events.
     */
    private fun logEvent(eventName: String, parameters: Bundle? = null) {
        facebook.logEvent(eventName, parameters)
        // fb_ events are facebook-only, don't send them to firebase
        if (! eventName.contains("fb_")) {
            firebase.logEvent(eventName, parameters)
        }
    }

    private fun logSessionEvent(
        name: String,
        kara: KanaDictionary.Type,
        made: KanaDictionary.Type,
        combo: Boolean
    ) {

        // Combines both type names and the combo flag, e.g. types named A and B with combo true
        // give "A_B_combo", and "A_B" without combo.
        val exoName = kara.name +
                "_" +
                made.name +
                (if (combo) "_combo" else "")

        logEvent(
            name,
            bundleOf(
                "kara" to kara.name,
                "made" to made.name,
                "exoName" to exoName
            )
        )
    }

    fun logSessionEnded(
        kara: KanaDictionary.Type, made: KanaDictionary.Type,
        combo: Boolean
    ) {
        logSessionEvent("k_session_end", kara, made, combo)
    }

    fun logSessionStarted(
        kara: KanaDictionary.Type,
        made: KanaDictionary.Type,
        combo: Boolean
    ) {
        logSessionEvent("k_session_start", kara, made, combo)
    }

    fun logSessionQuit(
        kara: KanaDictionary.Type,
        made: KanaDictionary.Type,
        combo: Boolean
    ) {
        logSessionEvent("k_session_quit", kara, made, combo)
    }

    fun logCheckoutStarted() {
        logEvent("fb_mobile_initiated_checkout")
    }

    fun logCheckoutCancelled() {
        logEvent("k_mobile_cancelled_checkout")
    }

    fun logCheckoutAttemptError(code: Int) {

        logEvent(
            "k_mobile_checkout_error",
            bundleOf("k_checkout_error_code" to code)
        )
    }

    fun logPremiumPurchased() = logEvent("k_premium_purchased")

    /**
     * The reason's toString() is sent as the content type, so renaming its values changes the
     * reported data.
     */
    fun logPremiumDisplayed(reason: AppState.Show.GoPremium.Reason) {

        logEvent(
            AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
            bundleOf(
                AppEventsConstants.EVENT_PARAM_CONTENT_ID to "present_offer",
                AppEventsConstants.EVENT_PARAM_CONTENT_TYPE to reason.toString()
            )
        )
    }

    fun logAdImpressionEvent(adType: String = "interstitial") {
        logEvent("AdImpression", bundleOf("ad_type" to adType))
    }

    fun logAdClickEvent(adType: String = "interstitial") {
        logEvent("AdClick", bundleOf("ad_type" to adType))
    }

    fun logSessionRecap(rightAnswers: Int, wrongAnswers: Int) {
        logEvent(
            "k_session_recap",
            bundleOf(
                "k_right_answers" to rightAnswers,
                "k_wrong_answers" to wrongAnswers
            )
        )
    }

    fun logSettingsChanged(sessionLength: Int) {
        logEvent(
            "k_settings_changed",
            bundleOf("k_session_length" to sessionLength)
        )
    }

    enum class Screen {
        RECAP,
        SETTINGS,
        DIALOG_RATE,
        DOWNLOAD_OTHER
    }

    enum class Action {
        RATE,
        CONTACT,
        CHECKOUT,
        SETTINGS,
        FUJI,
        EXIT_SESSION,
        GEMS_BALANCE,
        GEMS_CONSUME_DIALOG_DISMISS,
        GET_FREE_GEMS_NO_FUNDS,
        GET_FREE_GEMS_NO_DISMISS,
        DIALOG_RATE,
        DIALOG_RATE_LATER,
        DIALOG_RATE_NEVER,
        GEMS_NOT_ENOUGH,
        GEMS_NOT_ENOUGH_GET_FREE,
        GEMS_NOT_ENOUGH_DISMISSED,
        OTHER_APP,
        DOWNLOAD_OTHER
    }

    /**
     * E.g. Screen.DIALOG_RATE is logged as "k_screen_dialog_rate" and Action.DIALOG_RATE as
     * "k_tapped_dialog_rate", so the shared value names do not collide.
     */
    fun logScreenDisplay(screen: Screen) {
        logEvent(getScreenName(screen))

    }
    fun logTapped(action: Action) {
        logEvent(getActionName(action))
    }

    @Suppress("unused")
    enum class Achibomento {
        BEGINA,
        SOON_HAFU,
        HAFU,
        SOON_PURO,
        PURO
    }

    fun logAchievement(achibomento: Achibomento) {
        logEvent(Event.AchievementReached(getZaNamu(achibomento)))
    }

    fun logTutorialEnded() {
        logEvent("fb_mobile_tutorial_completion")
    }

    fun logAdClosedEvent() {
        logEvent("k_rewarded_ad_aborted")
    }

    fun logReminderDismissed() {
        logEvent("k_notif_remind_dismissed")
    }

    fun logReminderClicked() {
        logEvent("k_notif_remind_click")
    }

    fun logReminderShown() {
        logEvent("k_notif_remind_shown")
    }

    /**
     * Facebook receives the count as the event's numeric value to sum, Firebase as VALUE of its
     * standard earn-virtual-currency event.
     */
    fun logGemsEarned(count: Int) {
        facebook.logEvent(
            "k_gems_earned",
            count.toDouble()
        )

        firebase.logEvent(
            FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY,
            bundleOf(
                FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME to "gems",
                FirebaseAnalytics.Param.VALUE to count
            )
        )
    }

    fun logConsumedGem(reason: AppState.Gems.ConsumptionReason) {
        // FREE consumptions are not reported; every other reason logs exactly one spent gem to
        // both back ends.
        if (reason != AppState.Gems.ConsumptionReason.FREE) {
            facebook.logEvent(
                "fb_mobile_spent_credits",
                1.0,
                bundleOf("reason" to reason)
            )

            firebase.logEvent(
                FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,
                bundleOf(
                    FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME to "gems",
                    FirebaseAnalytics.Param.VALUE to 1
                )
            )
        }
    }

    private fun getScreenName(screen: Screen): String {
        return "k_screen_" + screen.getNameSmall()
    }

    private fun getActionName(action: Action): String {
        return "k_tapped_" + action.getNameSmall()
    }

    private fun getZaNamu(achibomento: Achibomento): String {
        return "k_reached_" + achibomento.getNameSmall()
    }

    /**
     * Uses the constant's declared name, so renaming an enum value renames the event it produces.
     */
    private fun Enum<*>.getNameSmall(): String {
        return this.name.toLowerCase()
    }


}
