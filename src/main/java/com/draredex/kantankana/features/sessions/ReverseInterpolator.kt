/*
 * Mirrors a wrapped interpolator so its curve runs forward, then back, within one animation.
 */
package com.draredex.kantankana.features.sessions

import android.view.animation.Interpolator
import kotlin.math.abs

class ReverseInterpolator(private val interpolator: Interpolator) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        return interpolator.getInterpolation(reverseInput(input))
    }

    private fun reverseInput(input: Float): Float {
        // Maps 0..0.5 to 0..1 and 0.5..1 back down to 1..0; for example, 0.75 gives 0.5.
        return (if (input <= 0.5f) input else abs(input - 1)) * 2
    }
}
