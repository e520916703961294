package com.draredex.kantankana.core.platform

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's screens: the up arrow of the action bar goes back.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
