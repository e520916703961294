// Part of the Spotlight replacement, see com.takusemba.spotlight.Spotlight.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    void draw(Canvas canvas, PointF point, Paint paint);
}
