// Part of the Spotlight replacement, see com.takusemba.spotlight.Spotlight.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Draws a rectangle centred on the point with equal corner radii; height comes before width.
 */
public class RoundedRectangle implements Shape {
    private final float height;
    private final float width;
    private final float radius;

    public RoundedRectangle(float height, float width, float radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, Paint paint) {
        RectF rect = new RectF(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
