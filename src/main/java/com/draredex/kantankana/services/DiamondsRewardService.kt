/*
 * Keeps a balance of gems earned from rewarded video ads and shows those ads. Each gem is stored
 * through Hawk as one millisecond timestamp in a set under the GEMS key. The balance is the count
 * of timestamps younger than EXPIRED_DAYS, recomputed on every read. An ad is requested when the
 * service is built and again after each close, so displayRewardedAd reports AdNotLoadedError until
 * a load finishes. Every write stores the purged set, so expired gems leave storage whenever gems
 * are earned or spent.
 */
package com.draredex.kantankana.services

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.orhanobut.hawk.Hawk
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import timber.log.Timber

class DiamondsRewardService(context: Context) : ContextWrapper(context) {

    /**
     * Replaced in onRewardedAdClosed by a newly loading ad, so the next display call uses a fresh
     * instance.
     */
    private var rewardedAd: RewardedAd = createAndLoadRewardedAd()

    private fun getAllIngots(): Set<Long> =
        Hawk.get<Set<Long>>(GEMS) ?: emptySet()

    /**
     * filter then toSet keeps the ascending order, so first() on the result is the oldest live
     * gem.
     */
    private fun getIngotsSorted() =
        getAllIngots().toSortedSet().purgeTooOld()

    val gemsBalance: Int
        get() = getIngotsSorted().count()

    val hasGems: Boolean
        get() = getIngotsSorted().any()

    sealed class State {

        object AdNotLoadedError : State()

        object AdOpened : State()
        object AdClosed : State()

        data class IngotEarned(val count: Int) : State()
        data class Error(val code: Int) : State()
    }

    fun displayRewardedAd(
        activity: Activity,
        callback: (State) -> Unit
    ) {

        if (! rewardedAd.isLoaded) {
            callback(State.AdNotLoadedError)
        } else {
            rewardedAd.show(activity, object : RewardedAdCallback() {

                override fun onRewardedAdOpened() {
                    callback(State.AdOpened)
                }

                override fun onRewardedAdClosed() {
                    rewardedAd = createAndLoadRewardedAd()
                    callback(State.AdClosed)
                }

                override fun onUserEarnedReward(reward: RewardItem) {

                    Timber.d("onUserEarnedReward ${reward.type}: ${reward.amount}")

                    // one timestamp per gem, a second apart so they stay distinct
                    val ingots = (0 until reward.amount).map {
                        // For amount 3 at time t this gives about t, t+1000 and t+2000; amount 0
                        // adds nothing but still reports IngotEarned(0).
                        Calendar.getInstance().timeInMillis + it * 1000
                    }.toSet()

                    Hawk.put(GEMS, getIngotsSorted() + ingots)

                    callback(State.IngotEarned(ingots.count()))
                }

                override fun onRewardedAdFailedToShow(code: Int) {
                    callback(State.Error(code))
                }
            })
        }
    }

    // keeps only gems younger than EXPIRED_DAYS
    private fun Set<Long>.purgeTooOld(): Set<Long> {
        // DAYS.convert truncates, so a gem 2 days 23 hours old counts as 2 days and is kept, while
        // one exactly 3 days old is removed.
        val today = Calendar.getInstance()
        return filter { ingot ->
            val gemsGenDate = ingot.toCalendar()
            TimeUnit.DAYS.convert(
                today.timeInMillis - gemsGenDate.timeInMillis,
                TimeUnit.MILLISECONDS
            ) < EXPIRED_DAYS
        }.toSet()
    }

    private fun Long.toCalendar(): Calendar =
        Calendar.getInstance().apply { timeInMillis = this@toCalendar }

    /**
     * Removes the oldest live gem and returns Hawk.put's Boolean result; with no gems it stores
     * nothing and returns false.
     */
    fun consumeGem() =
        if (hasGems)
            Hawk.put(GEMS, getIngotsSorted() - getIngotsSorted().first())
        else
            false

    companion object {
        const val GEMS = "g_s_rage"
        const val EXPIRED_DAYS = 3
    }

    private fun createAndLoadRewardedAd(): RewardedAd {

        return RewardedAd(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        ).apply {
            loadAd(
                AdService.adBuilder(), object : RewardedAdLoadCallback() {

                    override fun onRewardedAdLoaded() {
                        Timber.d("onRewardedAdLoaded")
                    }

                    override fun onRewardedAdFailedToLoad(code: Int) {
                        Timber.d("onRewardedAdFailedToLoad $code")
                    }
                }
            )
        }
    }

    /**
     * Logs every stored timestamp with its date, then only those that survive the age purge; it
     * reads storage without writing.
     */
    fun _gemDebug() {

        getAllIngots().toSortedSet().forEach {
            Timber.d(
                "$it: ${DateFormat.getDateTimeInstance()
                    .format(it.toCalendar().time)
                }"
            )
        }

        Timber.d("-----Purged")

        getAllIngots().purgeTooOld().toSortedSet().forEach {
            Timber.d(
                "- $it: ${DateFormat.getDateTimeInstance()
                    .format(it.toCalendar().time)
                }"
            )
        }
    }
}
