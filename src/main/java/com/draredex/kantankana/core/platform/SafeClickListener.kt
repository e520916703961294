/*
 * Drops repeated taps on views and menu items. One abstract listener implements both click
 * interfaces, sends every event through a time check, and calls onSafeClick only after the
 * interval has passed. Each extension function wraps its lambda in a new listener, so the last
 * click time is tracked separately for each view or item.
 */
package com.draredex.kantankana.core.platform

import android.os.SystemClock
import android.view.MenuItem
import android.view.View

abstract class SafeClickListener : MenuItem.OnMenuItemClickListener, View.OnClickListener {

    /**
     * This starts at zero, so the first click passes unless the device booted under a second ago.
     */
    private var lastClickInstant: Long = 0

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        preventDoubleClickOrClick()
        // The event is reported as consumed even when the click is dropped.
        return true
    }

    override fun onClick(v: View?) {
        preventDoubleClickOrClick()
    }

    private fun preventDoubleClickOrClick() {
        // This is in milliseconds against elapsedRealtime, so clicks within one second of the last
        // accepted click are dropped.
        val minimumClickIntervalMillis = 1000

        // For example, if the last click was accepted at 5000 ms, a tap at 5600 is dropped and a
        // tap at 6000 passes. Dropped taps do not restart the window.
        if (SystemClock.elapsedRealtime() - lastClickInstant < minimumClickIntervalMillis) {
            return
        } else {
            lastClickInstant = SystemClock.elapsedRealtime()
        }

        onSafeClick()
    }

    abstract fun onSafeClick()
}

fun View.setSafeOnClickListener(onSafeClickCb: () -> Unit) =
    setOnClickListener(object : SafeClickListener() {
        override fun onSafeClick() {
            onSafeClickCb.invoke()
        }
    })

fun MenuItem.setSafeOnMenuItemClickListener(onSafeClickCb: () -> Unit): MenuItem =
    setOnMenuItemClickListener(object : SafeClickListener() {
        override fun onSafeClick() {
            onSafeClickCb.invoke()
        }
    })
