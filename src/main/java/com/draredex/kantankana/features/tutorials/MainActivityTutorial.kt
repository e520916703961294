package com.draredex.kantankana.features.tutorials

object MainActivityTutorial {
  /**
   * START and END bracket the run; PROGRESS steps mark targets three and four.
   */
  enum class Step {
    START,
    PROGRESS,
    PROGRESS_2,
    END
  }
}
