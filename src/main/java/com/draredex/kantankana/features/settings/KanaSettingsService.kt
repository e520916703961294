/*
 * Keeps a combo-mode flag in its own private preference file, kanaPrefs, apart from the default
 * preferences, and defines the syllabary and exercise types. Unlike the lazily kept values in
 * AppSettings, isComboON reads the file on every call, so it sees the latest setComboON write.
 * Each Syllabary object uses the combo flag to choose its kana text or string resource.
 */
package com.draredex.kantankana.features.settings

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences

import androidx.annotation.StringRes
import androidx.core.content.edit

import com.draredex.kantankana.R

class KanaSettingsService(context: Context) : ContextWrapper(context) {

    companion object {

        const val PREF_COMBO = "pref_combo_mode"

    }

    private val kanaPreferences: SharedPreferences by lazy {
        getSharedPreferences("kanaPrefs", Context.MODE_PRIVATE)
    }

    fun isComboON() = kanaPreferences.getBoolean(PREF_COMBO, false)

    /**
     * The core-ktx edit helper applies the change without committing synchronously, since commit
     * defaults to false.
     */
    fun setComboON(isON: Boolean) = kanaPreferences.edit {
        putBoolean(PREF_COMBO, isON)
    }

    sealed class Syllabary(
            private val baseRepresentation: String,
            private val comboRepresentation: String,
            @StringRes private val localeBaseRepresentation: Int,
            @StringRes private val localeComboRepresentation: Int
    ) {

        object Hiragana: Syllabary(
                "あ",
                "じゃ",
                R.string.a,
                R.string.zya
        )

        object Katakana: Syllabary(
                "ア",
                "ジャ",
                R.string.a,
                R.string.zya
        )

        /**
         * Hiragana and Katakana pass the same two resource ids, so only their kana strings differ.
         */
        @StringRes fun localeRepresentationRes(combo: Boolean) =
                if (combo) localeComboRepresentation else localeBaseRepresentation

        fun representation(combo: Boolean) = if (combo) comboRepresentation else baseRepresentation

    }


    enum class Exercise {

        VOICE_TO_KANA,

        LOCALE_TO_KANA, KANA_TO_LOCALE,

        HIRAGANA_TO_KATAKANA, KATAKANA_TO_HIRAGANA,

        KANA_COMBO_TO_LOCALE,

        VOICE_TO_KANA_COMBO,

        LOCALE_TO_KANA_COMBO,

        HIRAGANA_COMBO_TO_KATAKANA_COMBO, KATAKANA_COMBO_TO_HIRAGANA_COMBO;

        /**
         * Only LOCALE_TO_KANA and KANA_TO_LOCALE are not special; every other entry, including
         * VOICE_TO_KANA, is.
         */
        val isSpecial: Boolean get() = when(this) {
            LOCALE_TO_KANA, KANA_TO_LOCALE -> false
            else -> true
        }

    }
}
