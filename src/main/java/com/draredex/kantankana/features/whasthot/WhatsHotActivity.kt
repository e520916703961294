/*
 * Shows the What's Hot screen from its layout, with an up button in the action bar, and holds
 * helpers that hand the user off to other apps through intents. One helper opens a store listing
 * for a package name. Another builds a support mail whose body carries the device's Android
 * release, SDK level and model, and offers it through a chooser only when some installed app can
 * take it.
 */
package com.draredex.kantankana.features.whasthot

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.draredex.kantankana.R
import com.draredex.kantankana.features.premium.PremiumService

class WhatsHotActivity : AppCompatActivity() {

    companion object {
        const val STORE_URL = "https://play.google.com/store/apps/details?id="
    }

    /**
     * Built on first access, which happens in onCreate, with this activity as its argument.
     */
    private val premiumService: PremiumService by lazy {
        PremiumService(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_hot)
        premiumService.isPremium

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Opens the Play Store app, falling back to the web page when it is not installed.
    private fun showPlayStore(appPackageName: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            // Fallback URL is STORE_URL plus the package, e.g. "com.example.app" gives
            // "...details?id=com.example.app".
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("$STORE_URL$appPackageName")
                )
            )
        }
    }

    private fun displayMailsApps(email: String) {
        val phoneInfo = formattedPhoneInfo()
        val subject = getString(R.string.contact_support_subject)
        // The device summary fills the format argument of the contact_support_body string.
        val body = getString(
            R.string.contact_support_body,
            phoneInfo
        )

        val emailIntent = composeSupportMail(arrayOf(email), subject, body)

        // resolveActivity returns null when no app handles a mailto intent, and then nothing is
        // started.
        if (packageManager != null && emailIntent.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(emailIntent, "Mail"))
        }
    }

    @Suppress("deprecation")
    private fun formattedPhoneInfo(): String {
        // trimIndent strips the shared indentation and the blank first and last lines, leaving
        // three lines that each start with "* ".
        return """
            * Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})
            * ${Build.MODEL}
            * EasyKana 1.2.6
        """.trimIndent()
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps, and the recipients
     * travel in EXTRA_EMAIL as an array.
     */
    private fun composeSupportMail(addresses: Array<String>, subject: String, body: String): Intent {
        return Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, addresses)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, "\n\n\n$body")
    }
}
