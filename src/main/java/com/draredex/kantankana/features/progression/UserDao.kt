/*
 * Room queries over the kanaanswer table: reads of all rows, of rows by id and of the known rows,
 * plus an insert that replaces on conflict and a delete by entity.
 */
package com.draredex.kantankana.features.progression

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao {
    @Query("SELECT * FROM kanaanswer")
    fun getAll(): List<KanaAnswer>

    @Query("SELECT * FROM kanaanswer WHERE kanaId IN (:kanaIds)")
    fun loadAllByIds(kanaIds: Array<String>): List<KanaAnswer>

    /**
     * Returns null when no row matches the id.
     */
    @Query("SELECT * FROM kanaanswer WHERE kanaId = :id ")
    fun loadSingle(id: String): KanaAnswer?

    @Query("SELECT * FROM kanaanswer WHERE isKnown = 1")
    fun loadAllKnown(): List<KanaAnswer>

    /**
     * A row with an existing kanaId replaces the stored one, which lets markKana update counts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg answers: KanaAnswer)

    @Delete
    fun delete(user: KanaAnswer)
}
