package com.draredex.kantankana.core.graphics

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

object ArcUtils {

    /**
     * Draws the arc of the circle of the given centre and radius, angles in degrees, clockwise
     * from the x axis.
     */
    fun drawArc(canvas: Canvas, center: PointF, radius: Float, startAngle: Float, sweepAngle: Float, paint: Paint) {
        val oval = RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius)
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint)
    }
}
