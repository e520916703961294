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
   * Once hasSeeAllTutorials is true, this does nothing and never calls action.
   */
  fun onStartShowTutorialIfNeeded(action: (AppState.Tutorials) -> Unit) {
    if (firstTimerService.hasSeeAllTutorials.not()) {
      // The flags are written before the tutorial is shown, so the checks below read what these
      // setters stored.
      with(firstTimerService) {
        setUserSawTutorial()
        setSawGemsTutorial()
      }
      val tutorials = mutableSetOf<AppState.Tutorials.Tutorial>()

      if (firstTimerService.hasSeenTutorial) {
        tutorials.add(AppState.Tutorials.Tutorial.BASE)
      }
      if (firstTimerService.hasSeenGemsTutorial) {
        tutorials.add(AppState.Tutorials.Tutorial.GEMS)
      }
      // The set can be empty, and the caller still receives it.
      action(AppState.Tutorials(tutorials))
    }
  }

  fun onEnded(action: () -> Unit) {
    // The caller's action runs before the end event is logged.
    action()
    analyticsService.logTutorialEnded()
  }
}
