// Part of the Spotlight replacement, see com.takusemba.spotlight.Spotlight.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

public class SimpleTarget {
    private final PointF point;
    private final PointF overlayPoint;
    private final Shape shape;
    private final CharSequence title;
    private final CharSequence description;
    private final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder builder) {
        point = builder.point;
        overlayPoint = builder.overlayPoint;
        shape = builder.shape;
        title = builder.title;
        description = builder.description;
        listener = builder.listener;
    }

    public PointF getPoint() {
        return point;
    }

    public PointF getOverlayPoint() {
        return overlayPoint;
    }

    public Shape getShape() {
        return shape;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void started() {
        if (listener != null) listener.onStarted(this);
    }

    public void ended() {
        if (listener != null) listener.onEnded(this);
    }

    public static class Builder {
        private PointF point = new PointF();
        private PointF overlayPoint = new PointF();
        private Shape shape = new Circle(100f);
        private CharSequence title;
        private CharSequence description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        /**
         * The activity argument is ignored in this stub, unlike the Spotlight library, whose
         * builder uses it to inflate the overlay that shows the title and description.
         */
        public Builder(Activity activity) {}

        public Builder setPoint(float x, float y) {
            point = new PointF(x, y);
            return this;
        }

        public Builder setPoint(PointF point) {
            return setPoint(point.x, point.y);
        }

        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return setPoint(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public Builder setOverlayPoint(float x, float y) {
            overlayPoint = new PointF(x, y);
            return this;
        }

        public Builder setOverlayPoint(PointF overlayPoint) {
            return setOverlayPoint(overlayPoint.x, overlayPoint.y);
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> listener) {
            this.listener = listener;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
