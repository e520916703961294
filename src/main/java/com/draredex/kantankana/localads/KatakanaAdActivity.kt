/*
 * Promotes a companion katakana app. On creation it sets up the toolbar without a title, records
 * that the user has seen the ad and logs the screen view. Tapping the download button logs the tap
 * and opens the listing URL, first restricted to the store app's package and, if no activity for
 * that package can take it, retried as a plain view intent any app may handle.
 */
package com.draredex.kantankana.localads

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.draredex.kantankana.R
import com.draredex.kantankana.core.platform.BaseActivity
import com.draredex.kantankana.services.AnalyticsService
import com.draredex.kantankana.services.FirstTimerService

class KatakanaAdActivity : BaseActivity() {

    companion object {
        /**
         * Fixed listing URL with an encoded referrer query. It is handed unchanged to Uri.parse.
         */
        const val APP_URL = "https://play.google.com/store/apps/details?id=com.draredex.easykana.katakana&referrer=utm_source%3Dhiragna%26utm_medium%3Dcpc%26anid%"
    }

    /**
     * Created lazily with the application context, as is analyticsService below.
     */
    private val firstTimerService: FirstTimerService by lazy {
        FirstTimerService(application)
    }

    private val analyticsService: AnalyticsService by lazy {
        AnalyticsService(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_katakana_ad)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Set on every creation, so the flag is true from the first time this screen is shown.
        firstTimerService.hasSeenOtherAppAdAtLeastOnce = true
        // onCreate runs again after a configuration change, so the screen view is logged again
        // then.
        analyticsService.logScreenDisplay(AnalyticsService.Screen.DOWNLOAD_OTHER)

        findViewById<AppCompatButton>(R.id.downloadButton).setOnClickListener {
            showPlayStore(APP_URL)
        }
    }

    private fun showPlayStore(url: String) {
        // Logged before the launch attempt, so the tap counts even if no app opens the link.
        analyticsService.logTapped(AnalyticsService.Action.DOWNLOAD_OTHER)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Open the link in the Play Store app
        intent.setPackage("com.android.vending")
        // With the package set, only that store app can handle the intent; if it is not installed,
        // the link opens in a browser instead.
        try {
            startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // setPackage(null) clears the restriction and returns the same intent, so any app that
            // handles the URL can open it.
            startActivity(intent.setPackage(null))
        }
    }
}
