/*
 * Robolectric tests of the home screen (MainActivity) and the screens it opens: the progress dial,
 * the gem balance, the premium offer, the combo switch, the first-run tutorial, the exercise and
 * bottom menus, the rate dialog, the other-app screen and the what's-hot screen. Each test
 * prepares state through the services, Hawk or shared preferences, launches home with launchHome,
 * and then checks views, started intents and logged analytics events. Private fields and the
 * platform AnimationHandler are read through ReflectionHelpers. Renaming those fields therefore
 * breaks the tests at run time, not at compile time.
 */
package com.draredex.kantankana

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.app.NavUtils
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.checkbox.getCheckBoxPrompt
import com.draredex.kantankana.core.graphics.CircularDottedShapeProgressView
import com.draredex.kantankana.features.Exercices.Direction.Edge
import com.draredex.kantankana.features.sessions.KanaSessionActivity
import com.draredex.kantankana.features.settings.KanaSettingsService
import com.draredex.kantankana.features.settings.SettingsActivity
import com.draredex.kantankana.features.whasthot.WhatsHotActivity
import com.draredex.kantankana.localads.KatakanaAdActivity
import com.draredex.kantankana.services.DiamondsRewardService
import com.draredex.kantankana.services.FirstTimerService
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import pl.bclogic.pulsator4droid.library.PulsatorLayout

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val MainActivity.dial get() = findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
    /**
     * Reads the dial's private currentProgress field by reflection, so the field name must match
     * the view's code.
     */
    private val CircularDottedShapeProgressView.progress get() = ReflectionHelpers.getField<Float>(this, "currentProgress")
    private fun MainActivity.label(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun `home shows the dial, the gems balance, the premium offer, the combo switch and the start button`() {
        // Marks both tutorials as seen so that no overlay covers home.
        FirstTimerService(app).run { setUserSawTutorial(); setSawGemsTutorial() }
        // Two right answers make ka known, so one kana counts towards the dial.
        repeat(2) { app.progress.markKana("ka", true) }
        // A single gem stamped now gives a balance of 1.
        Hawk.put(DiamondsRewardService.GEMS, setOf(System.currentTimeMillis()))
        settle()
        val home = launchHome().get()
        // Waiting 2.5 seconds lets the dial's progress animation reach its end value.
        idleFor(2500)
        // The dial shows 72 dots, one per base kana, matching the base dictionary size checked in
        // RulesTest.
        assertEquals(72, home.dial.dotsCount)
        assertEquals(1f, home.dial.progress)
        assertEquals("\uD83D\uDC8E 1", home.label(R.id.gemsBalanceView))
        assertTrue(home.findViewById<PulsatorLayout>(R.id.pulsator).isShown)
        assertTrue(home.findViewById<View>(R.id.downloadButton).isShown)
        assertFalse(home.findViewById<Switch>(R.id.combosSwitch).isChecked)
        assertTrue(home.findViewById<View>(R.id.startButton).isShown)
        // Each state change is logged under the Crashlytics tag with a "State -> " prefix.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").any { it.msg.startsWith("State -> ") })
    }

    @Test
    fun `the first start runs the tutorial to its end, the next start shows none`() {
        val home = launchHome().get()
        assertTrue(home.texts().contains(app.getString(R.string.tuto_step_1)))
        val decor = home.window.decorView as ViewGroup
        // The tutorial overlay is the last child added to the window's decor view.
        val overlay = decor.getChildAt(decor.childCount - 1)
        // Two taps move the tutorial from its first step to its third.
        repeat(2) { overlay.performClick() }
        idleFor(2500)
        assertTrue(home.texts().contains(app.getString(R.string.tuto_step_3)))
        // During the third step the dial shows a progress of 45.
        assertEquals(45f, home.dial.progress)
        // Four more taps finish the tutorial, which removes the overlay from its parent.
        repeat(4) { overlay.performClick() }
        idleFor()
        assertNull(overlay.parent)
        assertTrue("fb_mobile_tutorial_completion" in facebookEvents())
        assertFalse(launchHome().get().texts().contains(app.getString(R.string.tuto_step_1)))
        // Clearing only the gems-tutorial flag in the firstTimes preferences brings back the gems
        // step alone on the next launch.
        app.getSharedPreferences("firstTimes", 0).edit().putBoolean(FirstTimerService.PREF_GEMS_TUTORIAL, false).commit()
        val gemsOnly = launchHome().get().texts()
        assertTrue(app.getString(R.string.tuto_step_gems_d) in gemsOnly && app.getString(R.string.tuto_step_1) !in gemsOnly)
    }

    @Test
    fun `the dial draws in its layout's colours, with the progress arc centred on the dots`() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.dots_color, "#ff0000")
            .addAttribute(R.attr.progress_color, "#00ff00").addAttribute(R.attr.progress_dot_color, "#0000ff").build()
        // Six dots in a 300 × 100 view, with a progress of 3.
        val dial = CircularDottedShapeProgressView(app, attrs).apply { dotsCount = 6; layout(0, 0, 300, 100); setProgression(3) }
        idleFor(2500)
        val canvas = Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888))
        dial.draw(canvas)
        val drawn = shadowOf(canvas)
        // Circle 0 is drawn in dots_color, the first arc in progress_color, and circle 8 in
        // progress_dot_color, each taken from the attribute set.
        assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE),
            listOf(drawn.getDrawnCircle(0).paint.color, drawn.getDrawnArc(0).paint.color, drawn.getDrawnCircle(8).paint.color))
        // The arc is drawn half the height down, so its centre meets the dots' at the bottom.
        assertEquals(150f to 50f, drawn.getDrawnArc(0).oval.run { centerX() to centerY() })
    }

    @Test
    fun `home runs one start label animation however often it resumes, and the dial pulses only while attached`() {
        val controller = launchHome()
        // Two pause and resume cycles must not add label animations: exactly one stays registered.
        repeat(2) { controller.pause().resume() }
        // The platform AnimationHandler singleton holds the callbacks of the animators that are
        // currently running.
        val handler = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.animation.AnimationHandler"), "getInstance")
        fun labelAnimations() = ReflectionHelpers.getField<List<Any?>>(handler, "mAnimationCallbacks")
            .count { (it as? ObjectAnimator)?.target?.javaClass?.simpleName == "AnimatedTextView" }
        assertEquals(1, labelAnimations())
        val dial = controller.get().dial
        val pulse = ReflectionHelpers.getField<ValueAnimator>(dial, "progressSizeAnimator")
        val parent = dial.parent as ViewGroup
        // Detaching the dial stops its pulse animator, and attaching it again restarts it.
        parent.removeView(dial)
        assertFalse(pulse.isRunning)
        parent.addView(dial)
        assertTrue(pulse.isRunning)
        // Destroying home removes its label animation from the handler, leaving 0.
        controller.pause().stop().destroy()
        assertEquals(0, labelAnimations())
    }

    @Test
    fun `the start button opens the exercise menu with its labels and the overlay closes it`() {
        val home = launchHome().get()
        home.click<View>(R.id.startButton)
        assertTrue(home.findViewById<View>(R.id.menusOverlay).isShown)
        // Each label shows the question form above the answer form: hiragana over katakana,
        // hiragana over romaji, and romaji over hiragana.
        assertEquals(listOf("あ\nア", "あ\na", "a\nあ"), listOf(R.id.kanakanaExoButton, R.id.localeKanaButton, R.id.kanaLocaleButton).map { home.label(it) })
        // In the base dictionary, only the kana-to-kana exercise shows a gem marker.
        assertTrue(home.findViewById<View>(R.id.kanakanaExoGem).isShown)
        assertFalse(home.findViewById<View>(R.id.localeKanaExoGem).isShown)
        home.click<View>(R.id.menusOverlay)
        assertFalse(home.findViewById<View>(R.id.menusOverlay).isShown)
    }

    @Test
    fun `the combo switch is stored and home shows the combo exercises and dictionary`() {
        val home = launchHome().get()
        home.click<Switch>(R.id.combosSwitch)
        assertTrue(KanaSettingsService(app).isComboON())
        // The combo dictionary holds 36 kana, so the dial shows 36 dots.
        assertEquals(36, home.dial.dotsCount)
        assertEquals("じゃ\nジャ", home.label(R.id.kanakanaExoButton))
        assertEquals("じゃ\nja", home.label(R.id.localeKanaButton))
        // With combos on, the locale exercise shows its gem marker too.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.localeKanaExoGem).visibility)
        // The switch state is stored, so a fresh home starts with it checked.
        assertTrue(launchHome().get().findViewById<Switch>(R.id.combosSwitch).isChecked)
    }

    @Test
    fun `a free exercise opens the session with its edges and no gem`() {
        val home = launchHome().get()
        // Maps each free exercise button to the kara and made edges expected in its intent.
        mapOf(R.id.localeKanaButton to (Edge.KANA to Edge.LOCALE), R.id.kanaLocaleButton to (Edge.LOCALE to Edge.KANA)).forEach { (button, edges) ->
            home.click<View>(R.id.startButton)
            home.click<View>(button)
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(KanaSessionActivity::class.java.name, intent.component!!.className)
            assertEquals(edges, intent.getSerializableExtra("kara") to intent.getSerializableExtra("made"))
            // The default of true makes a missing extra fail the check, so both extras must be
            // present and false.
            assertFalse(intent.getBooleanExtra("is_Combo", true) || intent.getBooleanExtra("consume_gems", true))
        }
    }

    @Test
    fun `the bottom menu opens settings, contact, the store page and the other app`() {
        val mail = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        // A fake mail app that resolves mailto: lets the contact entry find a handler.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail)
        val home = launchHome().get()
        val menu = home.findViewById<ViewGroup>(R.id.expandableMenu)
        // Child 0 expands the menu, and children 1 to 4 are its entries, each tapped once in the
        // order below.
        fun tap(index: Int): Intent {
            menu.getChildAt(0).performClick()
            assertTrue(menu.getChildAt(index).isShown)
            menu.getChildAt(index).performClick()
            idleFor()
            return shadowOf(home).nextStartedActivity
        }
        assertEquals(SettingsActivity::class.java.name, tap(1).component!!.className)
        // The contact entry starts a chooser that wraps the send-to intent in EXTRA_INTENT.
        val contact = tap(2).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("support@mail.example"), contact.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The mail body carries device details, including a line starting with "* Android".
        assertTrue(contact.getStringExtra(Intent.EXTRA_TEXT)!!.contains("* Android"))
        assertEquals("market://details?id=com.draredex.kantankana", tap(3).dataString)
        assertEquals(KatakanaAdActivity::class.java.name, tap(4).component!!.className)
        // One tap event is logged per entry, in tap order.
        assertEquals(listOf("k_tapped_settings", "k_tapped_contact", "k_tapped_rate", "k_tapped_other_app"),
            facebookEvents().filter { it.startsWith("k_tapped") })
    }

    @Test
    fun `without a store app the rate entry and the other app's download open the store's web page`() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draredex.kantankana"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Web" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(web, browser)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(KatakanaAdActivity.APP_URL)), browser)
        // checkActivities makes startActivity fail for intents that nothing resolves. Only a
        // browser is registered for the web and app URLs, so the market intent fails and the web
        // fallback is used.
        shadowOf(app).checkActivities(true)
        val home = launchHome().get()
        // Index 3 is the rate entry, triggered here through the view model.
        home.homeViewModel.onBottomMenuItemClicked(3)
        assertEquals(web.dataString, shadowOf(home).nextStartedActivity.dataString)
        val screen = Robolectric.buildActivity(KatakanaAdActivity::class.java).setup().get()
        screen.click<View>(R.id.downloadButton)
        // The fallback intent names no package, so any browser can open it.
        shadowOf(screen).nextStartedActivity.run { assertEquals(null to KatakanaAdActivity.APP_URL, `package` to dataString) }
    }

    @Test
    fun `home opens the other-app screen by itself from the third launch until it was seen`() {
        // The first two launches start nothing; the third one opens the other-app screen.
        repeat(2) { assertNull(shadowOf(launchHome().get()).nextStartedActivity) }
        assertEquals(KatakanaAdActivity::class.java.name, shadowOf(launchHome().get()).nextStartedActivity.component!!.className)
        // Creating the screen marks it as seen, so later launches no longer open it.
        val screen = Robolectric.buildActivity(KatakanaAdActivity::class.java).setup().get()
        assertTrue(FirstTimerService(app).hasSeenOtherAppAdAtLeastOnce)
        assertNull(shadowOf(launchHome().get()).nextStartedActivity)
        screen.click<View>(R.id.downloadButton)
        val store = shadowOf(screen).nextStartedActivity
        // Without checkActivities, the download intent starts as built, bound to the
        // com.android.vending package.
        assertEquals("com.android.vending" to KatakanaAdActivity.APP_URL, store.`package` to store.dataString)
        assertEquals(listOf("k_screen_download_other", "k_tapped_download_other"), facebookEvents().filter { "download_other" in it })
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `after three launches and three days the rate dialog opens the store, later logs, and don't show again sticks`() {
        // A stored launch count of 2 plus this launch gives three launches, and a first launch
        // four days ago is past the three-day wait.
        FirstTimerService(app).appRaterData.edit().putLong("launch_count", 2)
            .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86_400_000L).commit()
        val home = launchHome().get()
        latestDialog()!!.also { assertTrue(it.window!!.decorView.texts().contains("Rate Kantan Kana")) }
            .getActionButton(WhichButton.POSITIVE).performClick()
        idleFor()
        assertEquals("market://details?id=com.draredex.kantankana", shadowOf(home).nextStartedActivity.dataString)
        launchHome()
        // The negative button without the checkbox only logs "later", so the dialog comes back on
        // the next launch.
        latestDialog()!!.getActionButton(WhichButton.NEGATIVE).performClick()
        launchHome()
        // Ticking the checkbox before the negative button stores "don't show again".
        latestDialog()!!.apply { getCheckBoxPrompt().performClick() }.getActionButton(WhichButton.NEGATIVE).performClick()
        assertEquals(listOf("k_tapped_dialog_rate", "k_tapped_dialog_rate_later", "k_tapped_dialog_rate_never"),
            facebookEvents().filter { it.startsWith("k_tapped_dialog_rate") })
        val shown = ShadowDialog.getShownDialogs().size
        launchHome()
        // The next launch shows no further dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun `the rate dialog waits for three days after the first launch`() {
        // Five launches but only two days since the first launch: the day rule alone keeps the
        // dialog back.
        FirstTimerService(app).appRaterData.edit().putLong("launch_count", 5)
            .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86_400_000L).commit()
        launchHome()
        assertNull(latestDialog())
    }

    @Test
    fun `the hot button opens what's hot, whose up arrow goes back`() {
        val home = launchHome().get()
        home.click<View>(R.id.hotButton)
        val intent = shadowOf(home).nextStartedActivity
        val screen = Robolectric.buildActivity(WhatsHotActivity::class.java, intent).setup().get()
        assertTrue(screen.texts().contains(app.getString(R.string.whats_hot)))
        // The action bar shows the up arrow.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home))
        // The declared parent is MainActivity, so up navigation leads home.
        assertEquals(MainActivity::class.java.name, NavUtils.getParentActivityName(screen))
    }
}
