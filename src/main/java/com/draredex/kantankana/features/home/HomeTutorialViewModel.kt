package com.draredex.kantankana.features.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.draredex.kantankana.features.AppState
import com.draredex.kantankana.services.AnalyticsService
import com.draredex.kantankana.services.FirstTimerService

class HomeTutorialViewModel(application: Application) : AndroidViewModel(application) {

  private val firstTimerService = FirstTimerService(application)
  private val analyticsService = AnalyticsService(application)

  /**
   * Once hasSeenAllTutorials is true, this does nothing and never calls action.
   */
  fun onStartShowTutorialIfNeeded(action: (AppState.Tutorials) -> Unit) {
    if (firstTimerService.hasSeenAllTutorials.not()) {
      val tutorials = mutableSetOf<AppState.Tutorials.Tutorial>()

      if (firstTimerService.hasSeenTutorial.not()) {
        tutorials.add(AppState.Tutorials.Tutorial.BASE)
      }
      if (firstTimerService.hasSeenGemsTutorial.not()) {
        tutorials.add(AppState.Tutorials.Tutorial.GEMS)
      }
      // The flags are written before the tutorial is shown, once the checks above have read them.
      with(firstTimerService) {
        setUserSawTutorial()
        setSawGemsTutorial()
      }
      // The set holds at least one tutorial, as not all were seen.
      action(AppState.Tutorials(tutorials))
    }
  }

  fun onEnded(action: () -> Unit) {
    // The caller's action runs before the end event is logged.
    action()
    analyticsService.logTutorialEnded()
  }
}
