/*
 * Draws a half-circle progress gauge: a row of small dots along the upper half of a circle centred
 * at the bottom middle of the view, a stroked arc from the left end that shows progress, and a
 * two-layer marker at the progress position. Progress is counted in dot steps, so a value of k
 * puts the marker on the k-th dot. Every animator here writes a field and calls invalidate(), and
 * onDraw only reads those fields. The inner-dot pulse animator is created in init, cancelled on
 * detach and restarted on attach. The dot and progress animators run once.
 */
package com.draredex.kantankana.core.graphics

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

import com.draredex.kantankana.R

import kotlin.math.cos
import kotlin.math.sin

class CircularDottedShapeProgressView : View {

    companion object {
        /**
         * Track dot radius in canvas units. The progress radii derive from it: 6 * 16 / 9 ≈ 10.67
         * for the inner dot and 6 * 8 / 3 = 16 for the outer marker.
         */
        const val DOTS_RADIUS = 6f
        const val PROGRESS_INNER_DOT_RADIUS = DOTS_RADIUS * 16f / 9f
        const val PROGRESS_DOT_RADIUS = DOTS_RADIUS * 8f / 3f

        private fun coordinatesFromRadianAngle(radius: Float, radAngle: Double): Pair<Float, Float> {
            val radiusDouble = radius.toDouble()
            // Converts polar to Cartesian around the current canvas origin. Because Android's y
            // axis points down, angles between PI and 2*PI give negative y, which places the point
            // above the origin.
            val x = (radiusDouble * cos(radAngle)).toFloat()
            val y = (radiusDouble * sin(radAngle)).toFloat()
            return Pair(x, y)
        }

        /**
         * Places a dot dotNum steps of arcAngle degrees along the circle. dotNum may be
         * fractional, which lets the progress marker sit between track dots. Example: arcAngle 30
         * and dotNum 3 give 90 + 180 = 270 degrees, which is (0, -arcRadius), the top of the half
         * circle.
         */
        private fun drawDot(
            canvas: Canvas,
            arcRadius: Float,
            arcAngle: Float,
            dotNum: Float,
            dotRadius: Float,
            dotPaint: Paint
        ) {
            // Offset by PI so the dots start on the left and run along the upper half circle
            val radians = Math.toRadians((arcAngle * dotNum).toDouble()) + Math.PI
            val (x, y) = coordinatesFromRadianAngle(arcRadius, radians)
            canvas.drawCircle(x, y, dotRadius, dotPaint)
        }

        private fun drawDotArc(
            canvas: Canvas,
            arcRadius: Float,
            arcAngle: Float,
            center: PointF,
            arcProgress: Float,
            paint: Paint
        ) {
            // Starts at 180 degrees, the left end where dot 0 sits. The sweep is arcAngle *
            // arcProgress, so it scales with progress the same way the marker angle does in
            // drawDot.
            ArcUtils.drawArc(canvas, center, arcRadius, 180f, arcAngle * arcProgress, paint)
        }
    }

    /**
     * Setting it restarts the dots' bounce-in animation.
     */
    var stepsCount: Int = 0
        set(value) {
            field = value
            invalidateDotsSize()
        }

    /**
     * Number of gaps between track dots: onDraw draws dotsCount + 1 dots, and arcAngle divides 180
     * degrees by this value. Setting it replays the bounce-in animation.
     */
    var dotsCount: Int = 0
        set(value) {
            field = value
            invalidateDotsSize()
        }

    private var dotsTint = colorCompat(R.color.mainDark)
    private var progressTint = colorCompat(R.color.mainAccentLight)
    private var progressDotTint = colorCompat(R.color.mainAccentSecondary)

    /**
     * Progress in dot steps, not a fraction. invalidateProgress and performShowCaseAnimation drive
     * it.
     */
    private var currentProgress = 0f

    /**
     * Starts at 0, so the track dots stay invisible until invalidateDotsSize grows them to
     * DOTS_RADIUS.
     */
    private var _dotsRadius = 0f

    private var _progressInnerDotRadius = PROGRESS_INNER_DOT_RADIUS

    /**
     * Kept so the infinite pulse can be cancelled on detach and restarted on attach.
     */
    private var progressSizeAnimator: ValueAnimator? = null

    private fun colorCompat(@ColorRes id: Int) = ContextCompat.getColor(context, id)

    internal val contentHeight: Float
        get() = height.toFloat()

    internal val contentWidth: Float
        get() = (width - endPaddingCompat)

    private val endPaddingCompat: Float
        get() = ViewCompat.getPaddingEnd(this).toFloat()

    internal val startPaddingCompat: Float
        get() = ViewCompat.getPaddingStart(this).toFloat()

    /**
     * Spans from the start padding to the width minus the end padding, over the full height.
     * Because it is lazy, it is computed once, on first access in onDraw. Later size changes do
     * not update it, nor boundsCenter or arcRadius, which read it.
     */
    internal val paddedBounds: RectF by lazy {
        RectF(startPaddingCompat, 0f, contentWidth, contentHeight)
    }

    private val boundsCenter: PointF by lazy {
        PointF(paddedBounds.centerX(), paddedBounds.centerY())
    }

    /**
     * Half the padded width, so the half circle spans the padded area horizontally. For example, a
     * width of 400 with no padding gives a radius of 200.
     */
    private val arcRadius: Float
        get() {
            val boundsWidth = paddedBounds.width()
            return boundsWidth / 2.0f
        }

    // Angle between two neighbouring dots on the half circle
    private val arcAngle: Float
        get() = 180.0f / dotsCount

    /**
     * Used for both the arc and the outer marker. Because the style is STROKE, the marker drawn
     * with it is a ring 20 units thick, not a filled disc.
     */
    private val progressPaint = Paint().apply {
        color = progressTint
        isAntiAlias = true
        strokeWidth = 20f
        strokeCap = Paint.Cap.BUTT
        style = Paint.Style.STROKE
    }
    private val progressDotPaint = Paint().apply {
        color = progressDotTint
        isAntiAlias = true
    }
    private val dotsPaint = Paint().apply {
        color = dotsTint
        isAntiAlias = true
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Animates the progress to value dot steps, always starting from 0 rather than from the
     * current progress.
     */
    fun setProgression(value: Int) {
        invalidateProgress(value.toFloat())
    }

    /**
     * Reads the counts and colours from XML, falling back to counts of 0 and the resource colours.
     * The paints were built with the default tints before this runs, so their colours are
     * reassigned after the attributes are read.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.CircularDottedShapeProgressView, defStyle, 0
        )
        stepsCount = array.getInt(
            R.styleable.CircularDottedShapeProgressView_steps_count,
            0
        )
        dotsCount = array.getInt(
            R.styleable.CircularDottedShapeProgressView_dots_count,
            0
        )
        dotsTint = array.getColor(R.styleable.CircularDottedShapeProgressView_dots_color, dotsTint)
        progressTint = array.getColor(
            R.styleable.CircularDottedShapeProgressView_progress_color,
            progressTint
        )
        progressDotTint = array.getColor(
            R.styleable.CircularDottedShapeProgressView_progress_dot_color,
            progressDotTint
        )
        array.recycle()
        dotsPaint.color = dotsTint
        progressPaint.color = progressTint
        progressDotPaint.color = progressDotTint

        invalidateDotsSize()
        invalidateProgressSize()
    }

    private fun invalidateProgressSize() {
        // Pulses the inner progress dot between about 5.33 and 10.67. Each direction takes 1500
        // ms, and it repeats while the view is attached.
        val animator = ValueAnimator.ofFloat(
            PROGRESS_INNER_DOT_RADIUS / 2,
            PROGRESS_INNER_DOT_RADIUS
        ).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = FastOutLinearInInterpolator()
        }
        animator.addUpdateListener {
            _progressInnerDotRadius = animator.animatedValue as Float
            invalidate()
        }
        animator.start()
        progressSizeAnimator = animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onDetachedFromWindow cancels the pulse, so it is started again here on reattach. The
        // isStarted check skips the animator that init already started.
        progressSizeAnimator?.run { if (!isStarted) start() }
    }

    override fun onDetachedFromWindow() {
        // Stops the infinite animator so it no longer invalidates a view that is off screen.
        progressSizeAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    private fun invalidateDotsSize() {
        // Each call starts a new animator from radius 0, so the dots pop in again with a bounce
        // over 1500 ms.
        val animator = ValueAnimator.ofFloat(0f, DOTS_RADIUS).apply {
            duration = 1500
            interpolator = BounceInterpolator()
        }.also {
            it.addUpdateListener {
                _dotsRadius = it.animatedValue as Float
                invalidate()
            }
        }
        animator.start()
    }

    private fun invalidateProgress(newValue: Float) {
        val animator = ValueAnimator.ofFloat(0f, newValue).apply {
            duration = 2000
            interpolator = DecelerateInterpolator()
        }.also {
            it.addUpdateListener {
                currentProgress = it.animatedValue as Float
                invalidate()
            }
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Moves the origin to the bottom centre of the view, which is the circle's centre.
        // withTranslation restores the canvas after the track dots are drawn.
        canvas.withTranslation(width.toFloat() / 2, height.toFloat()) {
            for (dotNum in 0..dotsCount) {
                drawDot(
                    this,
                    arcRadius,
                    arcAngle,
                    dotNum.toFloat(),
                    _dotsRadius,
                    dotsPaint
                )
            }
        }

        // These translations are not restored and add up. The arc is drawn at offset (0, height/2)
        // with boundsCenter, whose y is height/2. That puts the arc's centre at
        // (paddedBounds.centerX, height), which equals the dots' origin when start and end padding
        // are equal.
        canvas.translate(0f, height / 2f)

        drawDotArc(canvas, arcRadius, arcAngle, boundsCenter, currentProgress, progressPaint)

        // The cumulative offset is now (width/2, height), the same origin as the track dots. For a
        // 400 x 200 view, (0, 100) plus (200, 100) gives (200, 200).
        canvas.translate(width.toFloat() / 2, height.toFloat() / 2)

        // Draws the outer ring first and then the pulsing inner dot at the same fractional
        // position, so the inner dot stays on top.
        drawDot(
            canvas,
            arcRadius,
            arcAngle,
            currentProgress,
            PROGRESS_DOT_RADIUS,
            progressPaint
        )
        drawDot(
            canvas,
            arcRadius,
            arcAngle,
            currentProgress,
            _progressInnerDotRadius,
            progressDotPaint
        )
    }

    /**
     * Animates from the current progress to end over 2000 ms. With rollback, the end listener sets
     * the field back to the starting value without calling invalidate. The snap back therefore
     * shows on the next redraw, which the pulse animator triggers while it runs.
     */
    fun performShowCaseAnimation(end: Float, rollback: Boolean = false) {
        // Captured before animating so that the rollback listener restores this value, not
        // whatever the field holds when the animation ends.
        val currentValue = currentProgress

        val animator = ValueAnimator.ofFloat(currentValue, end).apply {
            duration = 2000
            interpolator = DecelerateInterpolator()
        }.also {
            it.addUpdateListener {
                currentProgress = it.animatedValue as Float
                invalidate()
            }
        }

        if (rollback) {
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    currentProgress = currentValue
                }
            })
        }

        animator.start()
    }
}
