/*
 * Runs the home screen: it builds the bottom menu, then turns each AppState subtype into view
 * updates, new screens or dialogs. States arrive from the HomeViewModel LiveData observed in
 * onCreate and also straight from the tutorial view model, and both feed the same handleState.
 * User actions go back to homeViewModel as calls, and the resulting states close the loop, so the
 * activity itself holds almost no logic. The exercise menu is laid out on a circle around the
 * start button and is opened or closed by toggling an overlay, with ConstraintSet and transitions
 * doing the animation. startButtonAnimator is the one piece of mutable state, cancelled before
 * each restart and on destroy.
 */
package com.draredex.kantankana

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.emoji.widget.EmojiAppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.crashlytics.android.Crashlytics
import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton
import com.fangxu.allangleexpandablebutton.ButtonEventListener
import com.draredex.kantankana.core.graphics.CircularDottedShapeProgressView
import com.draredex.kantankana.core.platform.BaseActivity
import com.draredex.kantankana.core.platform.ButtonDataCompat
import com.draredex.kantankana.core.platform.Emojis
import com.draredex.kantankana.core.platform.represent
import com.draredex.kantankana.features.AppState
import com.draredex.kantankana.features.Exercices
import com.draredex.kantankana.features.Exercices.Direction.Edge
import com.draredex.kantankana.features.home.HomeTutorialViewModel
import com.draredex.kantankana.features.home.HomeViewModel
import com.draredex.kantankana.features.notify.ScheduleService
import com.draredex.kantankana.features.premium.GoPremiumActivity
import com.draredex.kantankana.features.sessions.KanaSessionActivity
import com.draredex.kantankana.features.settings.KanaSettingsService.Syllabary
import com.draredex.kantankana.features.settings.SettingsActivity
import com.draredex.kantankana.features.tutorials.MainActivityTutorial
import com.draredex.kantankana.features.tutorials.startTutorial
import com.draredex.kantankana.features.whasthot.WhatsHotActivity
import com.draredex.kantankana.localads.KatakanaAdActivity
import pl.bclogic.pulsator4droid.library.PulsatorLayout
import timber.log.Timber

class MainActivity : BaseActivity() {

    /**
     * Decides on start whether a tutorial should run, and pushes its states into handleState
     * directly rather than through LiveData.
     */
    private lateinit var homeTutorialViewModel: HomeTutorialViewModel

    /**
     * Receives every user action from this screen and publishes the state stream that handleState
     * renders.
     */
    internal lateinit var homeViewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that inflated views
        // pick it up.
        setTheme(R.style.AppTheme_ActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Views and the menu listener are wired before any state can be delivered, because the
        // handlers look views up by id.
        initUI()

        homeViewModel = ViewModelProviders.of(this)
            .get(HomeViewModel::class.java)
            .apply {
                // LiveData only delivers to this observer while the activity is at least started,
                // so states produced here are rendered later.
                states.observe(this@MainActivity, Observer(::handleState))
                refresh()
            }

        homeTutorialViewModel = ViewModelProviders.of(this)
            .get(HomeTutorialViewModel::class.java)
            .apply { onStartShowTutorialIfNeeded(::handleState) }

        AppRater.appLaunch(this, homeViewModel::onAppRaterAction)
        ScheduleService.activate(this)

        // A missing intent or a missing extra both give false; only intents built by baseIntent
        // carry true.
        if (intent?.getBooleanExtra(ARG_FROM_NOTIF, false) == true) {
            homeViewModel.onShowFromNotification()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume updates gems, progress and premium state after returning from
        // a session, settings or checkout; on first launch refresh runs twice, once here and once
        // in onCreate.
        homeViewModel.refresh()
    }

    override fun onDestroy() {
        // The animator repeats forever, so it is cancelled here to stop it updating the button of
        // a destroyed activity.
        startButtonAnimator?.cancel()
        super.onDestroy()
    }

    /**
     * Order matters: the position of an icon becomes the index passed to onBottomMenuItemClicked.
     */
    private val menuIcons = listOf(
        R.drawable.ic_group_work_black_24dp,
        R.drawable.ic_settings_black_24dp,
        R.drawable.ic_live_help_black_24dp,
        R.drawable.ic_star_black_24dp
    )

    private fun initUI() {
        findViewById<View>(R.id.hotButton).setOnClickListener { startActivity(Intent(this, WhatsHotActivity::class.java)) }
        findViewById<AllAngleExpandableButton>(R.id.expandableMenu)
            .apply {
                setButtonEventListener(object : ButtonEventListener {
                    override fun onButtonClicked(index: Int) {
                        homeViewModel.onBottomMenuItemClicked(index)
                    }

                    override fun onExpand() {
                        // no op
                    }

                    override fun onCollapse() {
                        //  no op
                    }
                })

                // Builds with isHira set get a fifth icon, so they also get a fifth index.
                val iconResIds = menuIcons + if (BuildConfig.isHira) {
                    listOf(R.drawable.ic_notification_easy)
                } else {
                    emptyList()
                }

                iconResIds
                    .mapIndexed { index, icon ->
                        val selectedColorResId: Int
                        val colorResId: Int
                        // Index 0 gets the light and dark accents the other way round from every
                        // other button.
                        if (index == 0) {
                            selectedColorResId = R.color.mainAccentDark
                            colorResId = R.color.mainAccentLight
                        } else {
                            selectedColorResId = R.color.mainAccentLight
                            colorResId = R.color.mainAccentDark
                        }
                        ButtonDataCompat.buildIconButton(
                            this@MainActivity, icon,
                            colorResId, selectedColorResId,
                            15f
                        )
                    }
                    .run { setButtonDatas(this) }
            }
    }

    private fun handleState(state: AppState) {
        // Each state is written to logcat and to the Crashlytics log, so crash reports carry the
        // recent state trail.
        Timber.d("State -> $state")
        Crashlytics.log("State -> $state")
        when (state) {
            is AppState.Tutorials -> handleTutorialState(state)

            is AppState.Gems -> handleGemsState(state)

            is AppState.Home -> handleHomeState(state)

            is AppState.Premium -> handlePremiumState(state)

            is AppState.Show -> handleShowState(state)

            is AppState.Progress -> handleProgressState(state)
        }
    }

    private fun handleShowState(state: AppState.Show) {
        when (state) {
            AppState.Show.CheckoutError ->
                Toast.makeText(this, R.string.error_checkout, Toast.LENGTH_SHORT)
                    .show()

            AppState.Show.LocalAdOtherApp ->
                startActivity(Intent(this, KatakanaAdActivity::class.java))

            AppState.Show.Settings ->
                startActivity(Intent(this, SettingsActivity::class.java))

            is AppState.Show.PlayStore ->
                showPlayStore(state.packageValue)

            is AppState.Show.Contact ->
                displayMailsApps(state.email)

            is AppState.Show.Session ->
                state.run {
                    // Toggles the exercise menu, which is open when a session is picked from it,
                    // before the session screen starts.
                    toggleExoMenu()
                    exercise
                        .run { startActivity(KanaSessionActivity.getIntent(this@MainActivity,kara, made, isCombo, wasGemConsumed)) }
                }

            is AppState.Show.GoPremium ->
                startActivityForResult(GoPremiumActivity.getIntent(this, state.reason), GoPremiumActivity.REQ_CODE)

            is AppState.Show.PreReward ->
                Dialogs.showGems(this, state.balance) { homeViewModel.displayRewardedAd(this) }

            is AppState.Show.PreGemsConsumption ->
                Dialogs
                    .showWarnGemsConsumption(this) { homeViewModel.onGemsConsumptionValidated(state.reason, it) }

            is AppState.Show.InsufficientFunds ->
                Dialogs.showInsufficientFunds(this) { homeViewModel.displayRewardedAd(this) }
        }
    }

    private fun handlePremiumState(state: AppState.Premium) {
        val isPremium = state.isPremium
        if (!isPremium) {
            // The pulsing effect only runs for non-premium users, and both the pulsator and the
            // download button are hidden once premium.
            findViewById<PulsatorLayout>(R.id.pulsator).start()
        } else {
            findViewById<PulsatorLayout>(R.id.pulsator).stop()
        }
        findViewById<PulsatorLayout>(R.id.pulsator).isVisible =
            !isPremium
        findViewById<AppCompatImageButton>(R.id.downloadButton).isVisible =
            !isPremium
        findViewById<AppCompatImageButton>(R.id.downloadButton)
            .setOnClickListener {
                homeViewModel.onClickGoPremium()
            }
    }

    private fun handleHomeState(state: AppState.Home) {
        when (state) {
            // Each Refresh restarts the start-button label animation.
            AppState.Home.Refresh -> setupStartButtonAnimation()

            is AppState.Home.Combo ->
                findViewById<Switch>(R.id.combosSwitch).apply {
                    // The switch mirrors state.isON; the listener is replaced on every Combo
                    // state.
                    isChecked = state.isON
                    setOnCheckedChangeListener { _, checked -> homeViewModel.setComboOn(checked) }
                }

            is AppState.Home.Exercices ->
                findViewById<AppCompatButton>(R.id.startButton)
                    .apply {
                        setOnClickListener { toggleExoMenu() }
                    }
                    .run {
                        // The four buttons and the four gem badges are matched to state.values by
                        // position. If values holds only three directions, index 3 gets a null
                        // direction: its badge is hidden and no label is set on the image button,
                        // but a click still reports index 3.
                        state.values.run {
                            listOf<View?>(
                                this@MainActivity.findViewById<AppCompatTextView>(R.id.kanakanaExoButton),
                                this@MainActivity.findViewById<AppCompatTextView>(R.id.localeKanaButton),
                                this@MainActivity.findViewById<AppCompatTextView>(R.id.kanaLocaleButton),
                                this@MainActivity.findViewById<AppCompatImageButton>(R.id.voiceExoButton)
                            ).forEachIndexed { i, v ->
                                val direction = getOrNull(i)
                                // A gem badge shows only when the direction is premium or combo.
                                listOf<View?>(
                                    this@MainActivity.findViewById<EmojiAppCompatTextView>(R.id.kanakanaExoGem),
                                    this@MainActivity.findViewById<EmojiAppCompatTextView>(R.id.localeKanaExoGem),
                                    this@MainActivity.findViewById<EmojiAppCompatTextView>(R.id.kanaLocaleExoGem),
                                    this@MainActivity.findViewById<EmojiAppCompatTextView>(R.id.voiceExoGem)
                                ).getOrNull(i)?.isVisible = direction?.isPremium == true || direction?.isCombo == true
                                // The reported index is the position in this fixed list, not an id
                                // from the direction.
                                v?.setOnClickListener { homeViewModel.onExerciseSelected(i) }

                                if (v is TextView) {
                                    v.text = direction?.getStringPresentation()
                                } else if (v is Button) {
                                    v.text = direction?.getStringPresentation()
                                }
                            }
                        }
                    }
        }
    }

    /**
     * Flips the overlay inside a delayed transition so its appearance is animated, and returns
     * whether it is now visible; toggleExoMenu uses that value to open or close the circle.
     */
    private fun toggleMenu() =
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.container))
            .run {
                findViewById<View>(R.id.menusOverlay).apply {
                    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                findViewById<View>(R.id.menusOverlay).visibility == View.VISIBLE
            }


    private fun toggleExoMenu() {
        // Angles are in degrees for ConstraintLayout circular constraints, measured clockwise from
        // the top: 90 places a button right of centre, 270 left, and 37.5 and 322.5 at the upper
        // right and upper left.
        val viewsAndAngle = listOf(
            R.id.kanaLocaleButton to 322.5F,
            R.id.localeKanaButton to 37.5F,
            R.id.voiceExoButton to 270F,
            R.id.kanakanaExoButton to 90F
        )
        animateMenu(toggleMenu(), R.id.startButton, viewsAndAngle)
        // Tapping the overlay closes the menu by toggling again.
        findViewById<View>(R.id.menusOverlay).setOnClickListener { toggleExoMenu() }
    }

    private fun animateMenu(show: Boolean, @IdRes centerElement: Int, viewsAndAngle: List<Pair<Int, Float>>) {
        // The radius is the centre view's width in pixels when opening, so a 200 px wide start
        // button puts each item 200 px from its centre; when closing, radius 0 stacks every item
        // on the centre.
        val radius = if (show) findViewById<TextView>(centerElement).width else 0
        ConstraintSet()
            .apply {
                clone(findViewById<ConstraintLayout>(R.id.container))
                // Cloning the current layout keeps all other constraints and only changes the
                // circle positions.
                viewsAndAngle.forEach { (id, angle) -> constrainCircle(id, centerElement, radius, angle) }
            }
            .run {
                val transition = ChangeBounds()
                // Overshoot on open and anticipate on close, each lasting 225 ms.
                transition.interpolator = if (show) OvershootInterpolator() else AnticipateInterpolator()
                transition.duration = 225
                // The transition has to begin before applyTo so the constraint change is animated
                // instead of jumping.
                TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.container), transition)
                applyTo(findViewById<ConstraintLayout>(R.id.container))
            }
    }

    private fun handleTutorialState(state: AppState.Tutorials) {
        // Each tutorial step drives the circular progress view so the walkthrough can show it
        // filling.
        startTutorial(state.values) {
            when (it) {
                MainActivityTutorial.Step.START ->
                    findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
                        .setProgression(0)

                MainActivityTutorial.Step.PROGRESS ->
                    findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
                        .performShowCaseAnimation(45f)

                MainActivityTutorial.Step.PROGRESS_2 ->
                    findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
                        .performShowCaseAnimation(38f)

                // When the tutorial ends, homeViewModel refreshes so the real state replaces the
                // tutorial visuals.
                MainActivityTutorial.Step.END ->
                    homeTutorialViewModel.onEnded(homeViewModel::refresh)
            }
        }
    }

    private fun handleGemsState(state: AppState.Gems) {
        when (state) {
            is AppState.Gems.Balance ->
                findViewById<EmojiAppCompatTextView>(R.id.gemsBalanceView)
                    .apply {
                        // The click listener is set before the text, and both are set again on
                        // every Balance state.
                        setOnClickListener { homeViewModel.onClickGemsBalance() }
                    }.apply { text = state.displayValue }
        }
    }


    private var startButtonAnimator: Animator? = null

    private fun setupStartButtonAnimation() {
        // Each refresh restarts the label animation, so the previous one is cancelled first.
        startButtonAnimator?.cancel()

        // switches between the two labels halfway through each cycle
        val playing = TypeEvaluator<String> { fraction, startValue, endValue ->
            if (fraction < 0.5) startValue else endValue
        }

        // ObjectAnimator drives the "Text" property through the AnimatedTextView setter. With a
        // 2000 ms duration and REVERSE repeats, the first label shows for 1 s, then the second for
        // 2 s across the turn, then the first for 2 s, and so on.
        startButtonAnimator = ObjectAnimator.ofObject(
            AnimatedTextView(findViewById<AppCompatButton>(R.id.startButton)),
            "Text", playing, "Mode", "\u30e2\u30fc\u30c9"
        ).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }.setDuration(2000).apply { start() }
    }


    private fun handleProgressState(event: AppState.Progress) =
        when (event) {
            is AppState.Progress.Dictionary ->
                findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
                    .run { dotsCount = event.size }
            is AppState.Progress.SoFar ->
                findViewById<CircularDottedShapeProgressView>(R.id.circularProgress)
                    .setProgression(event.value)
        }

    /**
     * Gives the animator a plain String text property, with getter and setter, wrapping the
     * button.
     */
    private class AnimatedTextView(private val textView: TextView) {

        var text: String
            get() = textView.text.toString()
            set(text) {
                textView.text = text
            }
    }

    /**
     * Tries the store app's market scheme first; if no app handles it, the same package is opened
     * as a web link.
     */
    private fun showPlayStore(appPackageName: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * If no app can handle the mailto intent, nothing is shown and no error is raised.
     */
    private fun displayMailsApps(email: String) {
        val mailTo = composeSupportMail(
            arrayOf(email),
            getString(R.string.contact_support_subject),
            getString(R.string.contact_support_body, formattedPhoneInfo())
        )

        if (packageManager != null && mailTo.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(mailTo, "Mail"))
        }
    }

    /**
     * trimIndent strips the shared leading indentation so each bullet starts at column zero in the
     * mail body.
     */
    private fun formattedPhoneInfo() = """
            * Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})
            * ${Build.MODEL}
            * EasyKana 1.2.6
        """.trimIndent()

    private fun composeSupportMail(addresses: Array<String>, subject: String, body: String): Intent {
        // The three leading newlines leave empty lines above the body text.
        return Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")) // only email apps should handle this
            .putExtra(Intent.EXTRA_EMAIL, addresses)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, "\n\n\n$body")
    }

    /**
     * Read from the application on each access; the cast fails if the application is not a
     * KanaApp.
     */
    private val syllabary: Syllabary
        get() = (application as KanaApp).syllabary

    private val otherSyllabary: Syllabary
        get() = (application as KanaApp).otherSyllabary

    /**
     * Builds a label from the source edge (kara) and the target edge (made). For example, KANA to
     * LOCALE joins the syllabary representation with its locale text, and VOICE on either side
     * uses the sound emoji.
     */
    private fun Exercices.Direction.getStringPresentation(): CharSequence {
        // Computed before the local kara below shadows the property, because the made branch still
        // needs it.
        val onlyKana = kara == Edge.KANA
        val kara = when (kara) {
            Edge.KANA -> syllabary.representation(isCombo)
            Edge.LOCALE -> syllabary.localeRepresentationRes(isCombo).getString()
            Edge.VOICE -> Emojis.SOUND
        }
        val made = when (made) {
            // When both sides are KANA, the target uses otherSyllabary, so the two sides show
            // different syllabaries.
            Edge.KANA -> if (onlyKana) otherSyllabary.representation(isCombo) else syllabary.representation(isCombo)
            Edge.LOCALE -> syllabary.localeRepresentationRes(isCombo).getString()
            Edge.VOICE -> Emojis.SOUND
        }
        return kara.represent(made)
    }

    /**
     * The JVM name is changed because this extension would otherwise compile to getString(int),
     * the same signature as the inherited Context.getString.
     */
    @JvmName("getStringOfRes")
    private fun Int.getString() = getString(this)

    companion object {
        const val ARG_FROM_NOTIF = "arg_notif"

        // Intents from here set ARG_FROM_NOTIF, which makes onCreate call onShowFromNotification.
        fun baseIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
                .putExtra(ARG_FROM_NOTIF, true)
        }
    }
}
