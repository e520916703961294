/*
 * Gives quiz code one lookup point over kana entries and switches between the full and
 * combination-only tables according to comboOnly. Each Type turns an id into a display string: the
 * kana from the matching script, localized romaji read through the wrapped Context, or a sound
 * symbol for VOICE.
 */
package com.draredex.kantankana.core

import android.content.Context
import android.content.ContextWrapper

import androidx.annotation.RawRes
import androidx.annotation.StringRes

import com.draredex.kantankana.core.platform.Emojis
import com.draredex.kantankana.core.platform.represent

class KanaDictionary(context: Context, private val comboOnly: Boolean) : ContextWrapper(context) {

    private val hiraganaSource: List<Entry>
        get() = if (comboOnly) KanaComboSources.hiragana else KanaSources.hiragana

    private val katakanaSource: List<Entry>
        get() = if (comboOnly) KanaComboSources.katakana else KanaSources.katakana

    /**
     * Counts the hiragana entries only, which is 36 in combo mode.
     */
    val size: Int
        get() = hiraganaSource.size

    data class Entry(
        val id: String,
        val kana: String,
        val romaji: String,
        @RawRes val raw: Int = -1,
        @StringRes val romajiResId: Int = -1
    )

    enum class Type {
        HIRAGANA, KATAKANA, LOCALE, VOICE;

        val opposite: Type
            get() {
                return when (this) {
                    HIRAGANA -> KATAKANA
                    KATAKANA -> HIRAGANA
                    LOCALE -> LOCALE
                    VOICE -> VOICE
                }
            }
    }

    /**
     * LOCALE and VOICE fall through to the hiragana list, so random picks for them draw hiragana
     * ids.
     */
    private fun getSource(type: Type) = when (type) {
        Type.KATAKANA -> katakanaSource
        else -> hiraganaSource
    }

    fun getVoiceById(id: String) = hiraganaSource.find { it.id == id }?.raw

    private fun getLocaleValue(id: String) = hiraganaSource
        .find { it.id == id }
        ?.let { entry -> getString(entry.romajiResId) }

    fun getRandom(type: Type, vararg exclude: String): Entry {
        // Throws NoSuchElementException when exclude removes every entry, for example all 36
        // combination ids.
        return getSource(type).filter { it.id !in exclude }.random()
    }

    fun getById(id: String, type: Type) = when (type) {
        Type.KATAKANA -> katakanaSource.find { it.id == id }
        else -> hiraganaSource.find { it.id == id }
    }

    /**
     * The id must exist in the current source, because the LOCALE and kana lookups use !! and
     * throw NullPointerException otherwise.
     */
    fun getStringById(id: String, type: Type): String {
        return when (type) {
            Type.LOCALE -> getLocaleValue(id)!!
            // Speaker symbol stands in for the audio prompt
            Type.VOICE -> Emojis.SOUND
            else -> getById(id, type)!!.kana
        }
    }

    fun getStringRepresentations(id: String, kara: Type, made: Type): CharSequence {
        return getStringById(id, kara).represent(getStringById(id, made))
    }

    /**
     * Checks only the hiragana ids of the current mode.
     */
    operator fun contains(id: String) = hiraganaSource.map { it.id }.contains(id)
}
