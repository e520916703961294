/*
 * Robolectric tests of the kana session screen, KanaSessionActivity, plus top-level helpers that
 * other test files share. startSession builds a session from its intent, entries and
 * loadsInterstitial read private fields by reflection, and answers opens the Room progress
 * database. The tests answer by clicking the button whose text does or does not match the right
 * hiragana. They advance the clock so sounds and animations can finish, then check the page
 * fragment, the recap, the stored answers and analytics events.
 */
package com.draredex.kantankana

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.preference.PreferenceManager
import androidx.room.Room
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.core.KanaDictionary.Type
import com.draredex.kantankana.core.KanaSources
import com.draredex.kantankana.core.graphics.CircularDottedShapeProgressView
import com.draredex.kantankana.features.Exercices.Direction.Edge
import com.draredex.kantankana.features.progression.AnswersDataBase
import com.draredex.kantankana.features.sessions.KanaSessionActivity
import com.draredex.kantankana.features.sessions.Session
import com.draredex.kantankana.features.sessions.recap.SessionRecapFragment
import com.draredex.kantankana.features.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

/**
 * Builds the activity from the intent made by getIntent with the edges and the combo and gem
 * flags, runs setup, then idles so the first question page is in place.
 */
fun startSession(kara: Edge, made: Edge, combo: Boolean = false, gem: Boolean = false): KanaSessionActivity =
    Robolectric.buildActivity(KanaSessionActivity::class.java, KanaSessionActivity.getIntent(app, kara, made, combo, gem))
        .setup().get().also { idleFor() }

/**
 * Reads the entries list inside the activity's private session field; both field names must match
 * the activity's code.
 */
val KanaSessionActivity.entries: List<Session.Entry>
    get() = ReflectionHelpers.getField<List<Session.Entry>>(ReflectionHelpers.getField(this, "session"), "entries")

/**
 * True only once the lazy delegate behind mInterstitialAd has created its value.
 */
val KanaSessionActivity.loadsInterstitial get() = ReflectionHelpers.getField<Lazy<*>>(this, "mInterstitialAd\$delegate").isInitialized()

/**
 * Each access builds a new Room database on the app's kana-progress-db file, with main-thread
 * queries allowed for the tests.
 */
val answers get() = Room.databaseBuilder(app, AnswersDataBase::class.java, "kana-progress-db").allowMainThreadQueries().build().answersDao()

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @Before
    fun clock() {
        passAFewSeconds()
    }

    private val KanaSessionActivity.page get() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    private val KanaSessionActivity.entry get() = page.requireArguments().getParcelable<Session.Entry>("entry")!!
    private val KanaSessionActivity.question get() = page.requireView().findViewById<TextView>(R.id.questionTextView)
    private val KanaSessionActivity.buttons get() = listOf(R.id.button1, R.id.button2, R.id.button3).map { page.requireView().findViewById<Button>(it) }
    // Clicks a button whose text equals the right answer in hiragana, or any other button when
    // right is false, then idles for wait milliseconds (400 by default). This assumes the answers
    // are shown in hiragana.
    private fun KanaSessionActivity.answer(right: Boolean, wait: Long = 400): Button {
        val rightText = KanaDictionary(app, false).getStringById(entry.rightAnswer, Type.HIRAGANA)
        return buttons.first { (it.text == rightText) == right }.also { it.performClick(); idleFor(wait) }
    }

    /** A locale-to-kana session whose questions are all different kana. */
    private fun distinctSession(): KanaSessionActivity {
        // Starts new sessions until no question repeats, because the streak and recap tests need
        // five distinct kana; each try builds a new activity.
        while (true) startSession(Edge.LOCALE, Edge.KANA).let { if (it.entries.distinctBy { e -> e.question }.size == it.entries.size) return it }
    }

    @Test
    fun `a right answer marks progress, fills the bar and moves on after the sound, a wrong one fades and shakes`() {
        val session = startSession(Edge.LOCALE, Edge.KANA)
        val first = session.page
        // Sessions have the default length of 5 questions.
        assertEquals(5, session.entries.size)
        assertEquals(KanaDictionary(app, false).getStringById(session.entry.question, Type.LOCALE), session.question.text.toString())
        val entry = session.entry
        // A wait of 0 checks the shake while it is still queued on the question view.
        val wrong = session.answer(false, 0)
        assertTrue(shadowOf(session.question).animations.isNotEmpty())
        idleFor(400)
        // After 400 ms, the wrong button has faded to half alpha and is disabled.
        assertEquals(0.5f to false, wrong.alpha to wrong.isEnabled)
        session.answer(true)
        // One right answer out of five fills 20 percent of the bar.
        assertEquals(20, session.findViewById<ProgressBar>(R.id.progressBar).progress)
        settle()
        // The same question got one wrong and one right answer, stored as 1 and 1.
        assertEquals(1 to 1, answers.loadSingle(entry.question)!!.run { rightAnswersCount to wrongAnswersCount })
        idleFor(1000)
        // After the sound, a new page has replaced the first one.
        assertNotSame(first, session.page)
    }

    @Test
    fun `two right answers in a row show the streak`() {
        val session = distinctSession()
        session.answer(true)
        assertFalse(session.findViewById<View>(R.id.consecutiveTextView).isShown)
        // One second lets the next question page come in.
        idleFor(1000)
        session.answer(true)
        assertEquals("\uD83D\uDD25 2 in a row!", session.findViewById<TextView>(R.id.consecutiveTextView).text.toString())
    }

    @Test
    fun `a voice question plays its sound first and shows the answers after it`() {
        val session = startSession(Edge.VOICE, Edge.KANA)
        assertEquals("\uD83D\uDD0A", session.question.text)
        // The answer buttons stay hidden while the voice plays.
        assertTrue(session.buttons.none { it.isShown })
        val pool = ReflectionHelpers.getField<android.media.SoundPool>(session, "soundPool")
        // The question's voice resource was played on the activity's SoundPool.
        assertTrue(shadowOf(pool).wasResourcePlayed(KanaDictionary(app, false).getVoiceById(session.entry.question)!!))
        idleFor(1000)
        assertTrue(session.buttons.all { it.isShown })
    }

    @Test
    fun `after the last question the recap shows the counts, the answered kana and stores the day`() {
        val session = distinctSession()
        val ids = session.entries.map { it.question }
        // Five right answers on five distinct kana; the extra 2 seconds let the recap replace the
        // last page.
        repeat(5) { session.answer(true); idleFor(1000) }
        idleFor(2000)
        val recap = session.page as SessionRecapFragment
        assertTrue(recap.requireView().texts().containsAll(listOf("\uD83D\uDC4D 5 right", "\uD83D\uDE2C 0 wrong", "\uD83D\uDD25 5 in a row")))
        val grid = recap.requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
        // Each grid cell shows the kana's locale and hiragana forms above a right mark, in
        // question order.
        assertEquals(ids.map { KanaDictionary(app, false).getStringRepresentations(it, Type.LOCALE, Type.HIRAGANA).toString() + "\n\uD83D\uDC4D" },
            (0 until grid.childCount).map { grid.getChildAt(it).texts().joinToString("\n") })
        // Finishing the session stores the exercise time under last_exo_ms.
        assertTrue(app.getSharedPreferences("progressPrefs", 0).contains("last_exo_ms"))
        assertTrue("k_session_end" in facebookEvents())
    }

    @Test
    fun `each question offers its right answer and two other kana`() {
        // A length of 500 gives a large sample on which to check that all three choices differ.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppSettings.PREF_LENGTH, "500").commit()
        assertTrue(startSession(Edge.LOCALE, Edge.KANA).entries.all { setOf(it.rightAnswer, it.wrong1, it.wrong2).size == 3 })
    }

    @Test
    fun `the exit button and back log the quit and close the session`() {
        val byButton = startSession(Edge.KANA, Edge.LOCALE)
        byButton.click<View>(R.id.exitButton)
        val byBack = startSession(Edge.KANA, Edge.LOCALE)
        byBack.onBackPressed()
        // Quitting by the button creates the interstitial ad.
        assertTrue(byButton.isFinishing && byBack.isFinishing && byButton.loadsInterstitial)
        assertEquals(2, facebookEvents().count { it == "k_session_quit" })
    }

    @Test
    fun `each exercise asks in its kara form and answers in its made form, kana against the other syllabary`() {
        // Kana questions use hiragana, and kana answers use hiragana too, except against a kana
        // question, where katakana is used.
        mapOf((Edge.KANA to Edge.LOCALE) to (Type.HIRAGANA to Type.LOCALE), (Edge.LOCALE to Edge.KANA) to (Type.LOCALE to Type.HIRAGANA),
            (Edge.KANA to Edge.KANA) to (Type.HIRAGANA to Type.KATAKANA), (Edge.VOICE to Edge.KANA) to (Type.VOICE to Type.HIRAGANA)
        ).forEach { (edges, types) ->
            val args = startSession(edges.first, edges.second).page.requireArguments()
            assertEquals(types, args.getSerializable("kara") to args.getSerializable("made"))
        }
    }

    @Test
    fun `known kana are stored, survive a restart and count on home only for the current dictionary`() {
        // Two right answers make ka and kya known, while ki with one is not.
        listOf("ka", "ka", "kya", "kya", "ki").forEach { app.progress.markKana(it, true) }
        settle()
        assertEquals(setOf("ka", "kya"), answers.loadAllKnown().map { it.kanaId }.toSet())
        val home = launchHome().get()
        val dial = home.findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
        idleFor(2500)
        // With combos off, only ka counts, so the progress is 1.
        assertEquals(1f, ReflectionHelpers.getField<Float>(dial, "currentProgress"))
        home.click<Switch>(R.id.combosSwitch)
        settle()
        idleFor(2500)
        // With combos on, only kya counts, so the progress is again 1.
        assertEquals(1f, ReflectionHelpers.getField<Float>(dial, "currentProgress"))
    }

    @Test
    fun `a kana is known once right answers pass wrong ones by two, and achievements start at twelve`() {
        // a gets 3 right and 1 wrong, so it is known; i gets 2 right and 1 wrong, so it is not.
        repeat(3) { app.progress.markKana("a", true) }
        app.progress.markKana("a", false)
        repeat(2) { app.progress.markKana("i", true) }
        app.progress.markKana("i", false)
        // Ten more hiragana with two right answers each make 11 known kana in all.
        KanaSources.hiragana.drop(2).take(10).forEach { repeat(2) { _ -> app.progress.markKana(it.id, true) } }
        settle()
        assertEquals(11, answers.loadAllKnown().size)
        launchHome()
        // With 11 known kana, no achievement event is logged.
        assertFalse(ShadowLog.getLogsForTag("AppEventsLogger").any { "k_reached" in it.msg })
        // Two more right answers make i known, the twelfth kana, which logs the level-achieved
        // event.
        repeat(2) { app.progress.markKana("i", true) }
        settle()
        launchHome()
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").any { "fb_mobile_level_achieved" in it.msg && "k_reached_soon_hafu" in it.msg })
    }
}
