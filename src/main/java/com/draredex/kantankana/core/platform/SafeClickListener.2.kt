package com.draredex.kantankana.core.platform

import android.view.MenuItem
import android.view.View

/**
 * The callback runs only via onSafeClick, so it gets just the clicks SafeClickListener lets
 * through.
 */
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
