/*
 * Records quiz answers per kana in a Room database and reports which kana count as known. markKana
 * loads or creates the kana's row on a background thread, updates its counts and writes it back
 * with replace. getAllProgress reads the known rows in an AsyncTask and hands them to the callback
 * in onPostExecute. A shared-preferences timestamp written by markLastExerciseDay feeds
 * daysSinceLastExo.
 */
package com.draredex.kantankana.features.progression

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.AsyncTask
import androidx.room.Room
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ProgressionService(context: Context) : ContextWrapper(context) {

    private val prefs by lazy {
        getSharedPreferences("progressPrefs", Context.MODE_PRIVATE)
    }

    private val db = Room.databaseBuilder(
        applicationContext,
        AnswersDataBase::class.java, "kana-progress-db"
    ).build()

    private val answers: UserDao get() = db.answersDao()

    private val daysSinceLastExo: Long
        get() {
            val now = Calendar.getInstance()
            val lastExoDate = Calendar.getInstance()
            // If no timestamp has been stored, the default is now, so the difference is 0 days.
            lastExoDate.timeInMillis = prefs.getLong("last_exo_ms", now.timeInMillis)

            val diff = now.timeInMillis - lastExoDate.timeInMillis
            // The conversion truncates, so a gap of 47 hours counts as 1 day.
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                .also { Timber.d("Days: $it") }
        }

    fun markLastExerciseDay() {
        with(prefs.edit()) {
            val now = Calendar.getInstance()
            putLong("last_exo_ms", now.timeInMillis)
            apply()
        }
    }

    private fun loadById(kanaId: String): KanaAnswer {
        // A kana with no row gets a fresh zero-count row, which insertAll creates on the first
        // write.
        return answers.loadSingle(kanaId) ?: KanaAnswer(kanaId)
    }

    fun getAllProgress(callback: ((List<KanaAnswer>) -> Unit)?) {
        LoadAllKnownTask(db, callback).execute()
    }

    fun markKana(kanaId: String, isRight: Boolean, difficulty: Difficulty = Difficulty.EASY) {
        AsyncTask.execute {
            loadById(kanaId).apply {
                if (isRight)
                    rightAnswersCount += difficulty.up
                else
                    wrongAnswersCount += 1

                // Known means right minus wrong exceeds 1: two HARD right answers (6) against four
                // wrong gives 2 and the kana is known, while three EASY right against two wrong
                // gives 1 and it is not.
                isKnown = rightAnswersCount - wrongAnswersCount > PROGRESS_THRESHOLD

                // The REPLACE strategy overwrites any existing row with the same kanaId.
                answers.insertAll(this)
            }
        }
    }

    fun recompute() {
        val days = daysSinceLastExo
        // The result is not used yet.
        when {
            days < 1 -> -1
            days == 1L -> 0
            else -> 1
        }
    }

    private class LoadAllKnownTask(db: AnswersDataBase, var callback: ((List<KanaAnswer>) -> Unit)?) :
        AsyncTask<Void, Void, List<KanaAnswer>>() {
        private val answers: UserDao = db.answersDao()

        override fun doInBackground(vararg params: Void?): List<KanaAnswer> {
            return answers.loadAllKnown()
        }

        override fun onPostExecute(result: List<KanaAnswer>?) {
            super.onPostExecute(result)
            result?.let {
                callback?.invoke(it)
            }
            // The callback is dropped after a single delivery; a null result skips the call.
            callback = null
        }
    }

    /**
     * up is the amount one right answer adds to rightAnswersCount.
     */
    enum class Difficulty(val up: Int) {
        EASY(1),
        MEDIUM(2),
        HARD(3)
    }

    companion object {
        const val PROGRESS_THRESHOLD = 1
    }
}
