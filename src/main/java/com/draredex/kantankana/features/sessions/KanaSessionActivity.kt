/*
 * Runs one kana quiz session from start to recap. onCreate reads the source and target edges from
 * the intent, maps them to dictionary types and builds every question up front, loading one answer
 * sound per question into a shared sound pool. The entry fragment reports back through
 * onCurrentEntryAnswered, which updates the streak label and progress bar, and onReadyForNext,
 * which swaps in the next entry or, once the session has none left, the recap fragment. Leaving
 * through the exit button or back shows an interstitial if one has loaded; closing that ad
 * finishes the activity.
 */
package com.draredex.kantankana.features.sessions

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionManager
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.draredex.kantankana.KanaApp
import com.draredex.kantankana.R
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.core.platform.BaseActivity
import com.draredex.kantankana.core.platform.Colorz
import com.draredex.kantankana.features.Exercices.Direction.Edge
import com.draredex.kantankana.features.sessions.KanaSessionEntryFragment.OnAnswerListener
import com.draredex.kantankana.features.sessions.recap.SessionRecapFragment
import com.draredex.kantankana.features.settings.AppSettings
import com.draredex.kantankana.features.settings.KanaSettingsService
import com.draredex.kantankana.services.AdService
import com.draredex.kantankana.services.AnalyticsService
import kotlinx.android.synthetic.main.activity_kana_session.*

class KanaSessionActivity : BaseActivity(), OnAnswerListener, SoundPlayer {

    // Falls back to false when the extras or the key are absent.
    private val isComboMode: Boolean by lazy { intent.extras?.getBoolean(ARGS_COMBO)?: false }

    // The extras must exist because of the !!, but a missing key still gives false.
    private val isGemConsumed: Boolean by lazy { intent.extras!!.getBoolean(ARGS_GEMS, false) }

    // Built on first access, so the exit path can check isLoaded even when loadAdIfNeeded never
    // requested an ad.
    private val mInterstitialAd: InterstitialAd by lazy { InterstitialAd(this) }

    // Assigned in onCreate before createSession runs; the analytics calls and fragment factories
    // read them afterwards.
    private lateinit var kara: KanaDictionary.Type
    private lateinit var made: KanaDictionary.Type
    private lateinit var session: Session
    // A pool of size 1; createSession fills it and playSound plays from it until onDestroy
    // releases it.
    private val soundPool = SoundPlayer.createSoundPool(1)

    // KANA resolves through the app's current syllabary setting, so the same edge can give
    // HIRAGANA or KATAKANA.
    private fun getAsDicoForm(edge: Edge): KanaDictionary.Type = when (edge) {
        Edge.KANA -> when((application as KanaApp).syllabary) {
            KanaSettingsService.Syllabary.Hiragana -> KanaDictionary.Type.HIRAGANA
            KanaSettingsService.Syllabary.Katakana -> KanaDictionary.Type.KATAKANA
        }
        Edge.VOICE -> KanaDictionary.Type.VOICE
        Edge.LOCALE -> KanaDictionary.Type.LOCALE
    }
    // When both edges are the same, the target takes the opposite of the source type. For example,
    // KANA to KANA under the Hiragana setting gives kara HIRAGANA and made HIRAGANA.opposite.
    private fun asDicoFormOppositeIfNecessary(edge: Edge, source: Edge): KanaDictionary.Type =
            if (source == edge) {
                getAsDicoForm(source).opposite
            } else {
                getAsDicoForm(edge)
            }

    // Scales playback by the music stream's current level. For example, a level of 6 out of 15
    // plays at 0.4.
    override fun playSound(soundId: Int, onComplete: (() -> Unit)?) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolumePercent =
                audioManager.getStreamVolume(
                        AudioManager.STREAM_MUSIC)
                        .toFloat() /
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        soundPool.play(soundId, currentVolumePercent, onComplete)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kana_session)

        // Both edges are required and are written by getIntent; a missing extra fails the cast.
        val kaEdge = intent.extras!!.getSerializable(ARGS_KARA) as Edge
        val maEdge = intent.extras!!.getSerializable(ARGS_MADE) as Edge
        kara = getAsDicoForm(kaEdge)
        made = asDicoFormOppositeIfNecessary(maEdge, kaEdge)

        // The session length comes from settings, and onCurrentEntryAnswered reads the same
        // setting again to size each progress step.
        session = createSession(
                questionsCount = AppSettings(this).sessionLength,
                kara = kara,
                made = made)

        AnalyticsService(this)
                .logSessionStarted(kara, made, isComboMode)

        // The ad request starts before the first entry so it can load while the user plays.
        loadAdIfNeeded()
        displayNextEntry()
        exitButton.setOnClickListener {
            AnalyticsService(this).logTapped(AnalyticsService.Action.EXIT_SESSION)
            showAdAndOrLeaveSession()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        soundPool.release()
    }

    override fun onBackPressed() {
        showAdAndOrLeaveSession()
    }

    // Builds all entries eagerly. Each question is a random id from kara, and its right answer is
    // the same id looked up in made.
    private fun createSession(questionsCount: Int, kara: KanaDictionary.Type, made: KanaDictionary.Type): Session {
        Crashlytics.log("Kana createSession")
        return Session(KanaDictionary(this, isComboMode)
                .let { d ->
                    (1..questionsCount).map {
                        val randomEntry = d.getRandom(kara)
                        // The !! below requires every id drawn from kara to also exist in made.
                        val rightEntry = d.getById(randomEntry.id, made)
                        // Each decoy is drawn from made excluding the ids already offered: the first
                        // excludes the question's id, the second also the first decoy's id.
                        val decoyEntry3 = d.getRandom(made, randomEntry.id)
                        val decoyEntry4 = d.getRandom(made, randomEntry.id, decoyEntry3.id)
                        Crashlytics.log("Kana ${randomEntry.id}")
                        // The question's voice resource is loaded here, and the returned pool id
                        // is stored so playSound can play it later; getVoiceById must not return
                        // null.
                        Session.Entry(
                                question = randomEntry.id,
                                rightAnswer = rightEntry!!.id,
                                wrong1 = decoyEntry3.id,
                                wrong2 = decoyEntry4.id,
                                answerSoundId =
                                soundPool.load(
                                        /*context*/ this,
                                        /*resId*/ d.getVoiceById(randomEntry.id)!!,
                                        /*priority*/ 1))
                    }
                }
                .also { Crashlytics.log("Kana createdSession") }
        )
    }

    // mark returns the current streak count. Wrong answers only recolor the bar; the label and
    // progress change only on right answers.
    override fun onCurrentEntryAnswered(entry: Session.Entry, isRight: Boolean) {

        val consecutiveCount = session.mark(entry.question)
        val hasConsecutiveAnswer = session.hasConsecutiveRightAnswers
        val colorId= Colorz.colorIf(hasConsecutiveAnswer)
        // progressTintList needs API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(this, colorId))
        }

        if (isRight) {
            // Animates the label appearing or disappearing.
            TransitionManager.beginDelayedTransition(container)
            consecutiveTextView.visibility = if (hasConsecutiveAnswer) View.VISIBLE else View.GONE
            if (hasConsecutiveAnswer) {
                consecutiveTextView.text = getString(R.string.consecutive_answers, consecutiveCount.toString())
                consecutiveTextView.shake()
            }

            // Each right answer adds 100 / sessionLength using integer division. For example, 20
            // questions add 5 each and 15 questions add 6 each, animated over 300 ms.
            ObjectAnimator.ofInt(
                    progressBar,
                    "progress",
                    progressBar.progress + (100 / AppSettings(this).sessionLength))
                .setDuration(300)
                .start()
        }
    }

    override fun onReadyForNext() {
        displayNextEntry()
    }

    // Ads are requested only when the premium state allows them and the session was not started
    // with gems.
    private fun loadAdIfNeeded() {
        if ((application as KanaApp).premium.canShowAds && !isGemConsumed) {
            mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdImpression() {
                    super.onAdImpression()
                    AnalyticsService(this@KanaSessionActivity).logAdImpressionEvent()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    AnalyticsService(this@KanaSessionActivity).logAdClickEvent()
                }

                // Closing the ad finishes the activity, so an exit that shows an ad completes only
                // after the ad is dismissed.
                override fun onAdClosed() {
                    super.onAdClosed()
                    finish()
                }

                // Requests a new ad right away whenever loading fails.
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    mInterstitialAd.loadAd(AdService.adBuilder())
                }
            }
            mInterstitialAd.loadAd(AdService.adBuilder())
        }
    }

    // Runs when the recap fragment is shown and hides the progress bar.
    private fun onSessionEnd() {
        AnalyticsService(this).logSessionEnded(kara, made, isComboMode)
        progressBar.hide()
    }

    private fun displayNextEntry() {
        // A null from next means no entries remain, so the recap fragment takes the container.
        val fragment = session.next()?.let {
            KanaSessionEntryFragment.newInstance(it, kara, made, isComboMode)
        } ?: SessionRecapFragment.newInstance(session, kara, made, isComboMode)
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out)
            .replace(R.id.fragment_container, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
        // The end is logged only for the recap, after its transaction has been committed.
        if (fragment is SessionRecapFragment) {
            onSessionEnd()
        }
    }

    // Logs a quit on every exit, including exits from the recap screen.
    private fun showAdAndOrLeaveSession() {
        AnalyticsService(this).logSessionQuit(kara, made, isComboMode)
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            finish()
        }
    }

    companion object {
        /**
         * Writes the four extras that onCreate and the lazy flags read back.
         */
        fun getIntent(context: Context, kara: Edge, made: Edge, isCombo: Boolean, isGemConsumed: Boolean) =
                Intent(context, KanaSessionActivity::class.java)
                        .putExtra(ARGS_KARA, kara)
                        .putExtra(ARGS_MADE, made)
                        .putExtra(ARGS_COMBO, isCombo)
                        .putExtra(ARGS_GEMS, isGemConsumed)

        /**
         * These keys must match between getIntent and the readers above.
         */
        private const val ARGS_KARA = "kara"
        private const val ARGS_MADE = "made"
        private const val ARGS_COMBO = "is_Combo"
        private const val ARGS_GEMS = "consume_gems"
    }
}
