/*
 * Builds and runs a Spotlight walkthrough over MainActivity's home screen. startTutorial waits for
 * a layout pass, then buildSpotlight chains targets in a fixed order (base targets, gems target,
 * end target), picking them by the requested tutorial set. Every target position comes from window
 * coordinates read by centralLocation, so building must happen after layout. The shared callback
 * receives START and END from the spotlight itself and PROGRESS and PROGRESS_2 when the third and
 * fourth base targets start.
 */
package com.draredex.kantankana.features.tutorials

import android.graphics.PointF
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatButton
import androidx.emoji.widget.EmojiAppCompatTextView
import com.draredex.kantankana.MainActivity
import com.draredex.kantankana.R
import com.draredex.kantankana.core.graphics.CircularDottedShapeProgressView
import com.draredex.kantankana.features.AppState
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.OnTargetStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.RoundedRectangle
import com.takusemba.spotlight.target.SimpleTarget

object MainActivityTutorial {
  enum class Step {
    START,
    PROGRESS,
    PROGRESS_2,
    END
  }
}

fun MainActivity.startTutorial(
    tutorial: Set<AppState.Tutorials.Tutorial>,
    onStepReached: (MainActivityTutorial.Step) -> Unit
) {
  val view = findViewById<View>(R.id.topBackground)
  val vto = view.viewTreeObserver
  // Wait for the first layout so the target views have their final positions
  vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

    // Building here, not directly, gives the target views their measured sizes and positions. The
    // listener removes itself after the first call so the tutorial starts once; if the captured
    // observer is dead, removal goes through the view's current observer.
    override fun onGlobalLayout() {
      this@startTutorial.buildSpotlight(tutorial, onStepReached).start()
      if (vto.isAlive) {
        vto.removeOnGlobalLayoutListener(this)
      } else {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
    }
  })
}

fun MainActivity.buildBaseTargets(
    callback: (MainActivityTutorial.Step) -> Unit
): List<SimpleTarget> {
  val target1 = SimpleTarget.Builder(this)
      .setPointAndOverLay(findViewById<EmojiAppCompatTextView>(R.id.textView3))
      .setTitle(getString(R.string.tuto_step_1))
      .setDescription(getString(R.string.tuto_step_1_d))
      .setShape(Circle(100f))
      .build()
  val target2 = SimpleTarget.Builder(this)
      .setPointAndOverLay(findViewById<EmojiAppCompatTextView>(R.id.hotButton))
      .setTitle(getString(R.string.tuto_step_2))
      .setDescription(getString(R.string.tuto_step_2_d))
      .setShape(Circle(100f))
      .setPoint(findViewById<EmojiAppCompatTextView>(R.id.hotButton))
      .build()

  // The progress view's height gives the radius, and the point sits half a radius below its
  // center: height 200 and center y 500 give radius 100 and point y 550.
  val pointFLocation = findViewById<CircularDottedShapeProgressView>(R.id.circularProgress).centralLocation()
  val radius = findViewById<CircularDottedShapeProgressView>(R.id.circularProgress).height / 2f
  val newY = pointFLocation.y + radius / 2
  val shape = RoundedRectangle(
      radius,
      findViewById<CircularDottedShapeProgressView>(R.id.circularProgress).width.toFloat(),
      18f
  )
  // This builder is reused by both progress targets, so they share shape and point; each build
  // takes the title, description and listener set just before it. Overlay x example: center x 300,
  // width 400 gives 300 - 32 - 200 = 68.
  val progressTargetBuilder = SimpleTarget.Builder(this)
      .setShape(shape)
      .setPoint(pointFLocation.x, newY)
      .setOverlayPoint(
          pointFLocation.x + POINT_RELATIVE_TO_CIRCULAR - findViewById<CircularDottedShapeProgressView>(R.id.circularProgress).width / 2,
          pointFLocation.y + radius + 32f
      )

  // List order is display order: the two circle targets, then the progress target twice with
  // different texts and step callbacks.
  return listOf(
      target1,
      target2,
      progressTargetBuilder.setTitle(getString(R.string.tuto_step_3))
          .setDescription(getString(R.string.tuto_step_3_d))
          .setOnSpotlightStartedListener(object : OnTargetStateChangedListener<SimpleTarget> {
            override fun onStarted(target: SimpleTarget?) {
              callback(MainActivityTutorial.Step.PROGRESS)
            }

            override fun onEnded(target: SimpleTarget?) {}

          })
          .build(),
      progressTargetBuilder.setTitle(getString(R.string.tuto_step_4))
          .setDescription(getString(R.string.tuto_step_4_d))
          .setOnSpotlightStartedListener(object : OnTargetStateChangedListener<SimpleTarget> {
            override fun onStarted(target: SimpleTarget?) {
              callback(MainActivityTutorial.Step.PROGRESS_2)
            }

            override fun onEnded(target: SimpleTarget?) {}

          })
          .build()
  )
}

fun MainActivity.buildGemTarget(): SimpleTarget {
  // The same 150 is the overlay offset and both rectangle dimensions.
  val radius = 150f

  return SimpleTarget.Builder(this)
      .setPointAndOverLay(findViewById<EmojiAppCompatTextView>(R.id.gemsBalanceView), radius)
      .setShape(
          RoundedRectangle(
              radius,
              radius,
              16f
          )
      )
      .setTitle(getString(R.string.tuto_step_gems))
      .setDescription(getString(R.string.tuto_step_gems_d))
      .build()
}

fun MainActivity.buildEndTarget(): SimpleTarget {
  // This 200 only moves the overlay point; the circle size is set separately.
  val radius = 200f

  return SimpleTarget.Builder(this)
      .setPointAndOverLay(findViewById<AppCompatButton>(R.id.startButton), radius)
      .setShape(Circle(384f))
      .setTitle(getString(R.string.tuto_step_end))
      .setDescription(getString(R.string.tuto_step_end_d))
      .build()
}

fun MainActivity.buildSpotlight(
    tutorials: Set<AppState.Tutorials.Tutorial>,
    callback: (MainActivityTutorial.Step) -> Unit
): Spotlight {
  // With BASE and GEMS, the gems target lands between the base targets and the end target; with
  // only GEMS it is the sole target; an empty set gives no targets.
  val targets = mutableListOf<SimpleTarget>()

  if (tutorials.contains(AppState.Tutorials.Tutorial.BASE)) {
    targets.addAll(buildBaseTargets(callback))
  }

  if (tutorials.contains(AppState.Tutorials.Tutorial.GEMS)) {
    targets.add(buildGemTarget())
  }

  if (tutorials.contains(AppState.Tutorials.Tutorial.BASE)) {
    targets.add(buildEndTarget())
  }

  // Touching outside the highlight closes the spotlight, which still reports END through onEnded.
  return Spotlight.with(this)
      .setOverlayColor(R.color.mainLightTransparent)
      .setDuration(1000L)
      .setAnimation(DecelerateInterpolator(2f))
      .setTargets(targets)
      .setClosedOnTouchedOutside(true)
      .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
        override fun onStarted() {
          callback(MainActivityTutorial.Step.START)
        }

        override fun onEnded() {
          callback(MainActivityTutorial.Step.END)
        }

      })
}

/**
 * Puts the highlight on the view's center and the text overlay two radii below it.
 */
fun SimpleTarget.Builder.setPointAndOverLay(
    view: View,
    radius: Float = 100f
): SimpleTarget.Builder {
  val centralLocation = view.centralLocation()
  return setPoint(centralLocation)
      .setOverlayPoint(
          centralLocation.overlayPointFFrom(radius)
      )
}

/**
 * Uses window coordinates, which are zero until the view has been laid out.
 */
private fun View.centralLocation(): PointF {
  val location = IntArray(2)
  getLocationInWindow(location)

  val centralX = location[0] + width / 2f
  val centralY = location[1] + height / 2f

  return PointF(centralX, centralY)
}

/**
 * X is fixed at 100 regardless of the point; y drops by twice the radius, so center y 500 with
 * radius 100 gives 700.
 */
private fun PointF.overlayPointFFrom(radius: Float): PointF {
  return PointF(
      100f,
      y + radius + radius
  )
}

/**
 * Shifts the progress overlay 32 pixels left.
 */
private const val POINT_RELATIVE_TO_CIRCULAR = -32f
