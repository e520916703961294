/*
 * Stores one-time user flags and a launch counter in two private SharedPreferences files: flags in
 * "firstTimes", the counter in "apprater". Each getter rereads its key on every call and returns
 * false or 0 when the key is missing. Each setter writes straight away through the edit extension.
 */
package com.draredex.kantankana.services

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import androidx.core.content.edit

class FirstTimerService(context: Context) : ContextWrapper(context) {
    companion object {
        const val PREF_GRADUATED : String = "gratuated"
        const val PREF_TUTORIAL: String = "saw_tutorial"
        const val PREF_GEMS_TUTORIAL: String = "saw_gems_tutorial"
        const val PREF_CHECKD_PRE_CON: String = "hasCheckedDoNotShowPreConsumption"
    }

    /**
     * Public, so callers can use the "apprater" file directly as well as through launchCount.
     */
    val appRaterData : SharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
    private val firstTimeData : SharedPreferences by lazy{ this.getSharedPreferences("firstTimes", Context.MODE_PRIVATE) }

    val hasGraduatedBefore : Boolean
        get() = firstTimeData.getBoolean(PREF_GRADUATED, false)

    val hasSeenTutorial : Boolean
        get() = firstTimeData.getBoolean(PREF_TUTORIAL, false)

    val hasSeenGemsTutorial : Boolean
        get() = firstTimeData.getBoolean(PREF_GEMS_TUTORIAL, false)

    /**
     * True only when both flags are set; if the tutorial was seen but the gems tutorial was not,
     * this gives false.
     */
    val hasSeenAllTutorials : Boolean
        get() = hasSeenTutorial && hasSeenGemsTutorial

    /**
     * These three set methods only ever write true, so nothing in this class clears those flags.
     */
    fun setGraduated() {
        firstTimeData.edit { putBoolean(PREF_GRADUATED, true) }
    }

    fun setUserSawTutorial() {
        firstTimeData.edit { putBoolean(PREF_TUTORIAL, true) }
    }

    fun setSawGemsTutorial(){
        firstTimeData.edit { putBoolean(PREF_GEMS_TUTORIAL, true) }
    }

    /**
     * Reads 0 until first written, so a read-then-assign increment starts from 0.
     */
    var launchCount : Long
        get() = appRaterData.getLong("launch_count", 0)
        set(value) {
            appRaterData.edit { putLong("launch_count", value) }
        }

    var hasCheckedDoNotShowPreConsumption: Boolean
        get() = firstTimeData.getBoolean(PREF_CHECKD_PRE_CON, false)
        set(value) = firstTimeData.edit { putBoolean(PREF_CHECKD_PRE_CON, value) }

    var hasSeenOtherAppAdAtLeastOnce: Boolean
        get() = firstTimeData.getBoolean("local_ad_other_app_seen", false)
        set(value) = firstTimeData.edit { putBoolean("local_ad_other_app_seen", value) }
}
