/*
 * Room database, schema version 1, holding the KanaAnswer table, which is reached through UserDao.
 */
package com.draredex.kantankana.features.progression

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(KanaAnswer::class), version = 1, exportSchema = false)
abstract class AnswersDataBase : RoomDatabase() {
    abstract fun answersDao(): UserDao
}
