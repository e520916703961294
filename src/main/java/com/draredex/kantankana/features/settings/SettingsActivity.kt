/*
 * Hosts the preference screen built from the preferences XML and reports its use to analytics. It
 * logs a display event on every creation, and a settings-changed event whenever the session-length
 * preference changes.
 */
package com.draredex.kantankana.features.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.draredex.kantankana.R
import com.draredex.kantankana.services.AnalyticsService

/**
 * Edits the preferences that AppSettings reads, in the default shared preferences.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsService(this).logScreenDisplay(AnalyticsService.Screen.SETTINGS)
        // The fragment is added only on a first creation, because after a recreation the fragment
        // manager has already restored it.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
            findPreference<Preference>(AppSettings.PREF_LENGTH)
                ?.setOnPreferenceChangeListener { _, value ->
                    AnalyticsService(requireContext()).logSettingsChanged((value as String).toInt())
                    true
                }
        }
    }
}
