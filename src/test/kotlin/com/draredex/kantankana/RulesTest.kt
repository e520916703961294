/*
 * Robolectric tests of rules below the screens: settings and their defaults, the session streak
 * and recap, and the kana dictionary's contents. Settings are changed through the real preference
 * fragment or the default shared preferences. They are then read back through AppSettings or
 * through a newly started session.
 */
package com.draredex.kantankana

import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.core.KanaDictionary.Type
import com.draredex.kantankana.features.Exercices.Direction.Edge
import com.draredex.kantankana.features.notify.recurring.RecurringSessionService.RecurrencePerHour
import com.draredex.kantankana.features.sessions.Session
import com.draredex.kantankana.features.settings.AppSettings
import com.draredex.kantankana.features.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun `settings edit the preferences and the next session takes the new length`() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(screen.texts().containsAll(listOf("Daily reminder", "Session length", "Unlock interval")))
        val settings = screen.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // callChangeListener runs the analytics listener, and the value is stored only when the
        // listener returns true, as the preference framework does for a user's choice.
        settings.findPreference<ListPreference>(AppSettings.PREF_LENGTH)!!.run { if (callChangeListener("10")) value = "10" }
        assertEquals(10, AppSettings(app).sessionLength)
        assertEquals(listOf("k_screen_settings", "k_settings_changed"), facebookEvents())
        // The next session has 10 entries instead of the default 5.
        assertEquals(10, startSession(Edge.KANA, Edge.LOCALE).entries.size)
    }

    @Test
    fun `app settings default to a reminder, five questions and twice an hour, and map the unlock interval`() {
        AppSettings(app).run { assertEquals(Triple(true, 5, RecurrencePerHour.TWICE), Triple(isNotifyEnabled, sessionLength, sessionRecurrence)) }
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Stored unlock values map to recurrences; "3" has no mapping of its own and falls back to
        // NEVER.
        mapOf("0" to RecurrencePerHour.NEVER, "1" to RecurrencePerHour.ONCE, "4" to RecurrencePerHour.FOUR_TIMES, "3" to RecurrencePerHour.NEVER)
            .forEach { (stored, recurrence) ->
                prefs.edit().putString(AppSettings.PREF_UNLOCK, stored).commit()
                assertEquals(recurrence, AppSettings(app).sessionRecurrence)
            }
    }

    @Test
    fun `the streak counts the last first-try answers and the recap marks retried kana wrong`() {
        val session = Session(emptyList())
        // mark returns the current streak: ka on the first try gives 1, ki gives 2, and marking ki
        // again resets it to 0.
        assertEquals(1, session.mark("ka"))
        // A streak of 1 is not yet a consecutive run, while 2 is.
        assertFalse(session.hasConsecutiveRightAnswers)
        assertEquals(2, session.mark("ki"))
        assertTrue(session.hasConsecutiveRightAnswers)
        assertEquals(0, session.mark("ki"))
        val recap = session.getRecap()
        // ki was marked twice, so the recap counts it as wrong: 1 right, 1 wrong, streak 0.
        assertEquals(listOf(Session.Recap.Entry("ka", true), Session.Recap.Entry("ki", false)), recap.entries)
        assertEquals(Triple(1, 1, 0), Triple(recap.rightAnswers, recap.wrongAnswers, recap.consecutiveRightAnswers))
        // A session built from an empty list has no next entry.
        assertEquals(null, session.next())
    }

    @Test
    fun `the dictionary serves the base or combo kana in each form and leaves out excluded ids`() {
        val base = KanaDictionary(app, false)
        val combo = KanaDictionary(app, true)
        // The base dictionary holds 72 kana and the combo one 36, and each holds only its own ids.
        assertEquals(72 to 36, base.size to combo.size)
        assertTrue("ka" in base && "kya" !in base && "kya" in combo)
        // The same id yields the hiragana, katakana, romaji and voice-marker strings.
        assertEquals(listOf("か", "カ", "ka", "\uD83D\uDD0A"), listOf(Type.HIRAGANA, Type.KATAKANA, Type.LOCALE, Type.VOICE).map { base.getStringById("ka", it) })
        // A combo id can differ from its displayed romaji: sya is shown as sha.
        assertEquals("sha", combo.getStringById("sya", Type.LOCALE))
        // The id given as the second argument is excluded, so 200 draws never return a.
        repeat(200) { assertNotEquals("a", base.getRandom(Type.KATAKANA, "a").id) }
    }
}
