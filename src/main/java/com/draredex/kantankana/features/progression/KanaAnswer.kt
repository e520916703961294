/*
 * Room row with one answer tally per kana, keyed by kanaId; a new row starts with zero counts and
 * is not known.
 */
package com.draredex.kantankana.features.progression

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class KanaAnswer(
    @PrimaryKey
    var kanaId: String,
    @ColumnInfo(name = "rightCount")
    var rightAnswersCount: Int = 0,
    @ColumnInfo(name = "wrongCount")
    var wrongAnswersCount: Int = 0,
    @ColumnInfo(name = "isKnown")
    var isKnown: Boolean = false
)
