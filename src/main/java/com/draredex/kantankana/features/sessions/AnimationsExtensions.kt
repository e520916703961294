/*
 * Extension functions that animate session widgets: scale and alpha changes return the
 * ViewPropertyAnimator so callers can chain or cancel them, while shakes use a view Animation
 * loaded from a resource. No function sets a start value, so each animates from the view's current
 * state.
 */
package com.draredex.kantankana.features.sessions

import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

import com.draredex.kantankana.R

fun AppCompatImageView.explode(duration: Long): ViewPropertyAnimator =
    animate()
        .scaleX(1.0f)
        .scaleY(1.0f)
        .alpha(1.0f)
        .setDuration(duration / 2)
        .withEndAction {
            // Runs after the first half ends; duration 400 gives 200 ms growing in and 200 ms
            // fading out, and the returned animator covers only the first half.
            animate().alpha(0f).setDuration(duration / 2)
        }

fun TextView.tiltGrow(duration: Long): ViewPropertyAnimator =
    animate()
        .scaleX(1.2f)
        .scaleY(1.2f)
        .setDuration(duration)
        .setInterpolator(ReverseInterpolator(FastOutLinearInInterpolator()))

fun TextView.shake() {
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
}

fun TextView.keepShaking() {
    val animation = AnimationUtils.loadAnimation(context, R.anim.shake_anim).apply {
        // With INFINITE repeats the shake continues until the view's animation is cleared or
        // replaced.
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
    }
    startAnimation(animation)
}

fun Button.negate(): ViewPropertyAnimator {
    return animate().alpha(0.5f).setDuration(200)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction { isEnabled = false }
}

/**
 * Changes opacity only, so the isEnabled value set by negate stays as it is.
 */
fun Button.appears(): ViewPropertyAnimator {
    return animate().alpha(1.0f).setInterpolator(AccelerateInterpolator())
        .setDuration(400)
}
