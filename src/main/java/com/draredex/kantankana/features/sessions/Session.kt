/*
 * Steps through a fixed list of quiz entries and counts how many times each question id is marked,
 * then turns those counts into a parcelable recap.
 */
package com.draredex.kantankana.features.sessions

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

class Session(private val entries: List<Entry>) {

    private var current = 0

    private val answersAndAttempts = mutableMapOf<String, Int>()

    /**
     * Yields null after the last entry, and the index still advances on each call.
     */
    fun next(): Entry? = entries.getOrNull(current++)

    fun mark(questionId: String): Int {
        val newAttempts = 1 + (answersAndAttempts[questionId] ?: 0)
        answersAndAttempts[questionId] = newAttempts
        return getConsecutiveRightAnswers()
    }

    /**
     * The map keeps first-insertion order, so this counts back from the newest first-marked
     * question while each one was marked exactly once.
     */
    private fun getConsecutiveRightAnswers() =
        answersAndAttempts.toList().reversed().takeWhile { it.second == 1 }.size

    val hasConsecutiveRightAnswers
        get() = getConsecutiveRightAnswers() > 1

    /**
     * An entry counts as right only when its question was marked once.
     */
    fun getRecap() = Recap(
        entries = answersAndAttempts.map { Recap.Entry(it.key, it.value < 2) },
        consecutiveRightAnswers = getConsecutiveRightAnswers()
    )

    @Parcelize
    data class Recap(
        val entries: List<Entry>,
        val consecutiveRightAnswers: Int
    ) : Parcelable {

        val rightAnswers
            get() = entries.count { it.isRight }

        val wrongAnswers
            get() = entries.count { !it.isRight }

        @Parcelize
        data class Entry(
            val kanaId: String,
            val isRight: Boolean
        ) : Parcelable
    }

    @Parcelize
    data class Entry(
        val question: String,
        val rightAnswer: String,
        val wrong1: String,
        val wrong2: String,
        val answerSoundId: Int
    ) : Parcelable
}
