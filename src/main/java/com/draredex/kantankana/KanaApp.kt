/*
 * Sets up process-wide state at app start: Hawk storage, EmojiCompat with a downloadable emoji
 * font, the mobile ads SDK and the premium service. It also exposes the premium and progression
 * services, each built once on first access, plus the build flavor's syllabary pair.
 */
package com.draredex.kantankana

import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.draredex.kantankana.features.premium.PremiumService
import com.draredex.kantankana.features.progression.ProgressionService
import com.draredex.kantankana.features.settings.KanaSettingsService
import com.orhanobut.hawk.Hawk
import timber.log.Timber

class KanaApp : MultiDexApplication() {

    /**
     * Built on first access, so onCreate's start() call creates it if nothing has read it earlier.
     */
    val premium by lazy { PremiumService(this) }
    val progress by lazy { ProgressionService(this) }
    /**
     * Any flavor value other than "hiragana" gives Katakana, and otherSyllabary is always the other
     * syllabary.
     */
    val syllabary = if (BuildConfig.FLAVOR == "hiragana") KanaSettingsService.Syllabary.Hiragana else KanaSettingsService.Syllabary.Katakana
    val otherSyllabary = if (BuildConfig.FLAVOR == "hiragana") KanaSettingsService.Syllabary.Katakana else KanaSettingsService.Syllabary.Hiragana

    /**
     * Only logs the outcome; a failed emoji load is not reported any further.
     */
    private val emojiCompatCallback = object : EmojiCompat.InitCallback() {
        override fun onInitialized() {
            super.onInitialized()
            Timber.d("Emojis initialized")
        }
        override fun onFailed(throwable: Throwable?) {
            super.onFailed(throwable)
            Timber.d(throwable)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
        configureEmojis()
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        premium.start()
    }

    private fun configureEmojis() {
        // Requests the font from the Google Play services font provider, checked against the
        // listed certificates. setReplaceAll(true) makes EmojiCompat draw every emoji with this
        // font, not only the ones the system lacks.
        val emojiConfig = FontRequestEmojiCompatConfig(
            this,
            FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs
            )).setReplaceAll(true)
                .registerInitCallback(emojiCompatCallback)

        EmojiCompat.init(emojiConfig)
    }
}
