/*
 * Drives the home screen by pushing AppState values into one LiveData that the screen observes.
 * refresh posts the exercise list, dictionary size, filtered progress, gem balance, premium and
 * combo state. Most user actions log an analytics event and then post a Show state. Selecting an
 * exercise goes through the premium and gem checks, and both consuming a gem and earning one from
 * a rewarded ad call refresh again. The combo setting decides both the exercise list and the
 * dictionary that progress is counted against.
 */
package com.draredex.kantankana.features.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.draredex.kantankana.AppRater
import com.draredex.kantankana.BuildConfig
import com.draredex.kantankana.KanaApp
import com.draredex.kantankana.MainActivity
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.features.AppState
import com.draredex.kantankana.features.Exercices
import com.draredex.kantankana.features.premium.PremiumService
import com.draredex.kantankana.features.progression.KanaAnswer
import com.draredex.kantankana.features.progression.ProgressionService
import com.draredex.kantankana.features.settings.KanaSettingsService
import com.draredex.kantankana.services.AnalyticsService
import com.draredex.kantankana.services.AnalyticsService.Achibomento
import com.draredex.kantankana.services.AnalyticsService.Action
import com.draredex.kantankana.services.AnalyticsService.Screen
import com.draredex.kantankana.services.DiamondsRewardService
import com.draredex.kantankana.services.FirstTimerService
import timber.log.Timber

class HomeViewModel(application: Application) : AndroidViewModel(application) {

  private inline val kanaApp: KanaApp get() = getApplication()
  private val premiumService = kanaApp.premium
  private val progressionService = kanaApp.progress
  private val analyticsService = AnalyticsService(application)
  private val rewardService = DiamondsRewardService(application)
  private val kanaSettingsService = KanaSettingsService(application)
  private val firstTimerService = FirstTimerService(application)
  /**
   * A new dictionary is built on every read, using the combo setting at that moment;
   * refreshProgress reads it once for the size and once per stored answer.
   */
  private val dictionary : KanaDictionary get() = KanaDictionary(kanaApp, isComboON())

  private fun isComboON(): Boolean = kanaSettingsService.isComboON()

  /**
   * Re-read on each access, so an index is resolved against the current combo setting: index 0
   * gives KanaToKana with combo off and ComboToCombo with combo on.
   */
  private val allExercises: List<Exercices.Direction>
    get() = if (isComboON()) Exercices.combo else Exercices.base

  /**
   * Assigned through value, which LiveData allows only on the main thread; each assignment is
   * dispatched to active observers in turn.
   */
  val states = MutableLiveData<AppState>()

  /**
   * Initialize
   */
  fun refresh() {
    refreshExercises()
    refreshProgress()
    refreshStreaks()

    states.value = AppState.Home.Refresh

    states.value = AppState.Gems.Balance(rewardService.gemsBalance)
    states.value = AppState.Premium(premiumService.isPremium)
    states.value = AppState.Home.Combo(isComboON())
    // Assigning replaces any earlier listener, so repeated refresh calls leave only one.
    premiumService.onStatusChange = {
      states.value = AppState.Premium(it)
    }

    // Shown only when isHira is set, from a launch count of 3 onward, and only until the user has
    // seen it once.
    if (BuildConfig.isHira && firstTimerService.launchCount > 2 && !firstTimerService.hasSeenOtherAppAdAtLeastOnce) {
      states.value = AppState.Show.LocalAdOtherApp
    }
  }

  private fun refreshStreaks() {
  }


  private fun refreshProgress() {

    // GET FINAL DICTIONARY SIZE, take in account combo view
    states.value = AppState.Progress.Dictionary(dictionary.size)

    progressionService.getAllProgress { answers ->
      Timber.d("$answers")

      // the service may contains progress that leads to entry that are not more present in
      // the dictionary
      val list = ArrayList<KanaAnswer>()
      answers.forEach {
        // The count can fall after combo is switched off, because combo entries are then missing
        // from the dictionary.
        if (dictionary.contains(it.kanaId)) {
          list.add(it)
        }
      }

      val size = list.size

      // Logs an achievement once a new load of Kana is reached
      val achiebo = when {
        size >= 48 -> Achibomento.PURO
        size >= 36 -> Achibomento.SOON_PURO
        size >= 24 -> Achibomento.HAFU
        size >= 12 -> Achibomento.SOON_HAFU
        else -> Achibomento.BEGINA
      }

      // BEGINA is never logged; any other level is logged on every refresh that reaches it, not
      // just the first time.
      if (achiebo != Achibomento.BEGINA) {
        analyticsService.logAchievement(achiebo)
      }

      states.value = AppState.Progress.SoFar(size)
    }
  }

  private fun refreshExercises() {
    states.value = AppState.Home.Exercices(allExercises)
  }

  /**
   * The setting is stored first because refresh reads isComboON for the list, dictionary and Combo
   * state.
   */
  fun setComboOn(isIntentON: Boolean) {
    kanaSettingsService.setComboON(isIntentON)
    refresh()
  }

  private fun showInsufficientFund() {
    states.value = AppState.Show.InsufficientFunds(rewardService.gemsBalance)
  }

  private fun showPreReward() {
    states.value = AppState.Show.PreReward(rewardService.gemsBalance)
  }

  private fun startExercise(exo: Exercices.Direction, withGemConsumed: Boolean) {
    states.value = AppState.Show.Session(exo, withGemConsumed)
  }

  /**
   * User clicked on "GO PREMIUM" button
   */
  fun onClickGoPremium() {
    analyticsService.logTapped(Action.FUJI)
    states.value = AppState.Show.GoPremium()
  }

  /**
   * User clicked on gem balance
   */
  fun onClickGemsBalance() {
    analyticsService.logTapped(Action.GEMS_BALANCE)
    showPreReward()
  }

  /**
   * User clicked on get free gems without fund
   */
  fun onReturnFromPremiumWithGemIntent() {
    analyticsService.logTapped(Action.GET_FREE_GEMS_NO_FUNDS)
    showPreReward()
  }

  /**
   * User selected an exercise, pre checks:
   * - has Premium
   *    - YES > then start exercise
   *    - NO > HAS GEMS
   *       - YES > pre consumption
   *       - NO > show insufficient funds
   */
  fun onExerciseSelected(index: Int) {
    // An index outside the list gives null, and the call then does nothing.
    val exo = allExercises.getOrNull(index)
    exo?.let { direction ->
      if (direction.isPremium && premiumService.isPremium.not()) {
        if (rewardService.hasGems) {
          // Once the don't-warn box was ticked in onGemsConsumptionValidated, the gem is consumed
          // without the PreGemsConsumption dialog.
          if (firstTimerService.hasCheckedDoNotShowPreConsumption) {
            // user has activated the option, bypass pre consumption
            doConsumeGemAndStartExercise(allExercises[index])
          } else {
            states.value = AppState.Show.PreGemsConsumption(exo)
          }
        } else {
          // TODO: warn user to evaluate us
          showInsufficientFund()
        }
      } else {
        startExercise(exo, false)
      }
    }
  }

  private fun doConsumeGemAndStartExercise(reason: Exercices.Direction) {
    // If consumeGem returns false, no exercise starts and refresh posts the current balance again.
    if (rewardService.consumeGem()) {
      analyticsService.logConsumedGem(getConsumptionReason(reason))
      startExercise(reason, true)
    } else {
      // TRY AN REFRESH
      refresh()
    }
  }

  /**
   * All four combo kinds share COMBOS, and KanaToLocale and LocaleToKana fall through to FREE.
   */
  private fun getConsumptionReason(direction: Exercices.Direction) = when (direction) {
    Exercices.Direction.ComboToLocale,
      Exercices.Direction.LocaleToCombo,
      Exercices.Direction.ComboToCombo,
      Exercices.Direction.VoiceToCombo -> AppState.Gems.ConsumptionReason.COMBOS
    Exercices.Direction.KanaToKana -> AppState.Gems.ConsumptionReason.KANA_KANA
    Exercices.Direction.VoiceToKana -> AppState.Gems.ConsumptionReason.VOICE
    else -> AppState.Gems.ConsumptionReason.FREE
  }

  /**
   * The choice is saved before consuming, so it applies to later selections; passing false brings
   * the dialog back.
   */
  fun onGemsConsumptionValidated(reason: Exercices.Direction, checkedDoNotWarn: Boolean) {
    firstTimerService.hasCheckedDoNotShowPreConsumption = checkedDoNotWarn
    doConsumeGemAndStartExercise(reason)
  }

  /**
   * Displays a rewarded ad
   */
  fun displayRewardedAd(mainActivity: MainActivity) {
    rewardService.displayRewardedAd(mainActivity) {
      Timber.d("Rewards $it")
      when (it) {
        DiamondsRewardService.State.AdOpened -> {
          analyticsService.logAdImpressionEvent("rewarded_video")
        }
        DiamondsRewardService.State.AdClosed -> {
          analyticsService.logAdClosedEvent()
        }
        // A missing ad and any other error both show the same checkout error.
        DiamondsRewardService.State.AdNotLoadedError, is DiamondsRewardService.State.Error -> {
          states.value = AppState.Show.CheckoutError
        }
        is DiamondsRewardService.State.IngotEarned -> {
          analyticsService.logGemsEarned(it.count)
          refresh()
        }
      }
    }
  }

  /**
   * Bottom menu items action
   * @param index the clicked bottom menu item index
   */
  fun onBottomMenuItemClicked(index: Int) {
    // Indexes 1 to 3 map to fixed actions; 0 and any other value fall to OTHER_APP and show the
    // local ad.
    val action = when (index) {
      1 -> Action.SETTINGS
      2 -> Action.CONTACT
      3 -> Action.RATE
      else -> Action.OTHER_APP
    }
    analyticsService.logTapped(action)

    states.value = when (action) {
      Action.SETTINGS -> AppState.Show.Settings
      Action.CONTACT -> AppState.Show.Contact("support@mail.example")
      Action.RATE -> AppState.Show.PlayStore(kanaApp.packageName)
      else -> AppState.Show.LocalAdOtherApp
    }
  }

  /**
   * Only RATE changes the screen, opening the store page for this app's package; the other choices
   * only log.
   */
  fun onAppRaterAction(action: AppRater.Action) {
    when (action) {
      AppRater.Action.SHOW -> {
        analyticsService.logScreenDisplay(Screen.DIALOG_RATE)
      }
      AppRater.Action.LATER -> {
        analyticsService.logTapped(Action.DIALOG_RATE_LATER)
      }
      AppRater.Action.RATE_NOT -> {
        analyticsService.logTapped(Action.DIALOG_RATE_NEVER)
      }
      AppRater.Action.RATE -> {
        analyticsService.logTapped(Action.DIALOG_RATE)
        states.value = AppState.Show.PlayStore(kanaApp.packageName)
      }
    }
  }

  fun onShowFromNotification() {
    analyticsService.logReminderClicked()
  }
}
