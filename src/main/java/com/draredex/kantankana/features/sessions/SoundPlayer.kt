/*
 * Declares how sounds are played and supplies helpers that build a SoundPool for any API level and
 * play a pool sound, firing a callback after a fixed delay rather than at the clip's real end.
 */
package com.draredex.kantankana.features.sessions

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler

interface SoundPlayer {

    fun playSound(soundId: Int, onComplete: (() -> Unit)? = null)

    fun SoundPool.play(soundID: Int, volume: Float, onComplete: (() -> Unit)? = null) {
        play(soundID, volume, volume, 1, 0, 1f)
        // Handler() uses the calling thread's Looper, so this must run on a thread that has one.
        Handler().postDelayed({ onComplete?.invoke() }, SOUND_DURATION_MS)
    }

    companion object {

        const val SOUND_DURATION_MS = 1000L

        @Suppress("DEPRECATION")
        fun createSoundPool(maxStreams: Int): SoundPool {
            // SoundPool.Builder needs Lollipop, so older devices get the deprecated constructor on
            // the music stream.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()

                SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(maxStreams)
                    .build()
            } else {
                SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0)
            }
        }
    }
}
