/*
 * Holds extensions used across screens. Property shortcuts build settings and analytics objects
 * from an Activity or Fragment. A span helper stacks two texts at different sizes. The listener
 * adapters let callers pass lambdas to the expandable button, global layout and transition
 * listener interfaces. Each adapter registers one anonymous listener that forwards events to the
 * lambdas, and the defaults are empty so callers pass only the events they need.
 */
package com.draredex.kantankana.core.platform

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton
import com.fangxu.allangleexpandablebutton.ButtonEventListener
import com.draredex.kantankana.KanaApp
import com.draredex.kantankana.features.settings.AppSettings
import com.draredex.kantankana.services.AnalyticsService

/**
 * A new AppSettings is built on every access and is not cached.
 */
val Activity.appSettings get() = AppSettings(this)

val Fragment.appSettings get() = AppSettings(requireContext())

val Activity.analytics get() = AnalyticsService(this)

/**
 * The cast throws ClassCastException if the application is not a KanaApp.
 */
val Activity.kanaApp get() = application as KanaApp

/**
 * Returns two lines, with the receiver at 22 dp above made at 16 dp. The true flag on
 * AbsoluteSizeSpan makes the sizes density-independent.
 */
fun String.represent(made: String): CharSequence {
    val spanA = SpannableString(this)
    val kanaSize = 22
    spanA.setSpan(
        AbsoluteSizeSpan(kanaSize, true),
        0,
        this.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    val spanB = SpannableString(made)
    val madeSize = 16
    spanB.setSpan(
        AbsoluteSizeSpan(madeSize, true),
        0,
        made.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )

    // TextUtils.concat keeps each part's spans, so both sizes survive the join.
    return TextUtils.concat(spanA, "\n", spanB)
}

fun AllAngleExpandableButton.setButtonEventListener(
    onClicked: (buttonIndex: Int) -> Unit = {},
    onExpand: () -> Unit = {},
    onCollapse: () -> Unit = {}
): AllAngleExpandableButton {
    // Member functions win over extensions, so this reaches the library's own setter instead of
    // recursing.
    setButtonEventListener(object : ButtonEventListener {
        override fun onButtonClicked(index: Int) {
            onClicked(index)
        }

        override fun onExpand() {
            // Local names resolve before members of the implicit receiver, so this invokes the
            // lambda parameter, not this override.
            onExpand()
        }

        override fun onCollapse() {
            onCollapse()
        }

    })

    return this
}

// Extension function to make executing code on the global layout easier
fun View.doOnGlobalLayout(action: (view: View) -> Unit) {
    // The observer is captured at registration. If it is no longer alive when the callback fires,
    // removal falls back to the view's current observer.
    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The action runs once, on the first layout pass, before the listener removes itself.
            action(this@doOnGlobalLayout)
            val obs = vto
            if (obs.isAlive) {
                obs.removeOnGlobalLayoutListener(this)
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

    })
}

fun Transition.addListener(
    onEnd: (transition: Transition) -> Unit = {},
    onStart: (transition: Transition) -> Unit = {},
    onCancel: (transition: Transition) -> Unit = {},
    onResume: (transition: Transition) -> Unit = {},
    onPause: (transition: Transition) -> Unit = {}
): Transition {

    // This resolves to Transition's member addListener, so it registers the listener instead of
    // calling this extension again.
    addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            onEnd(transition)
        }

        override fun onTransitionResume(transition: Transition) {
            onResume(transition)
        }

        override fun onTransitionPause(transition: Transition) {
            onPause(transition)
        }

        override fun onTransitionCancel(transition: Transition) {
            onCancel(transition)
        }

        override fun onTransitionStart(transition: Transition) {
            onStart(transition)
        }

    })

    return this

}

/**
 * This variant reacts only to the end event, and all other callbacks do nothing.
 */
fun Transition.doOnEnd(action: (transition: Transition) -> Unit): Transition {

    addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            action(transition)
        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionStart(transition: Transition) {
        }

    })

    return this
}
