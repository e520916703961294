// Replacement for com.takusemba:spotlight (not served): an overlay over the activity that shows one
// target at a time, its shape cut out at its point and its title and description at its overlay
// point; a touch moves on to the next target, and the listeners hear each start and end.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Targets appear at once with no growing animation; the real overlay animates each shape in and
 * out over the set duration.
 */
public class Spotlight {
    private final Activity activity;
    private int overlayColorRes;
    private long duration;
    private TimeInterpolator animation;
    private List<SimpleTarget> targets = new ArrayList<>();
    private boolean closedOnTouchedOutside;
    private OnSpotlightStateChangedListener listener;
    private Overlay overlay;
    private int current = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int colorRes) {
        overlayColorRes = colorRes;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(List<SimpleTarget> targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        overlay = new Overlay(activity);
        overlay.setOnClickListener(v -> {
            // With this off, touches do nothing and no target ever ends, since the real library's
            // calls to close the current target or the whole spotlight are not offered here.
            if (closedOnTouchedOutside) next();
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay);
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation);
        if (listener != null) listener.onStarted();
        next();
    }

    private void next() {
        if (current >= 0) targets.get(current).ended();
        current++;
        if (current < targets.size()) {
            overlay.show(targets.get(current));
            targets.get(current).started();
        } else {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (listener != null) listener.onEnded();
        }
    }

    private class Overlay extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final LinearLayout texts;
        private final TextView title;
        private final TextView description;
        private SimpleTarget target;

        Overlay(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextSize(22f);
            description = new TextView(context);
            texts.addView(title);
            texts.addView(description);
            addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        void show(SimpleTarget target) {
            this.target = target;
            title.setText(target.getTitle());
            description.setText(target.getDescription());
            texts.setX(target.getOverlayPoint().x);
            texts.setY(target.getOverlayPoint().y);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(ContextCompat.getColor(getContext(), overlayColorRes));
            if (target != null) target.getShape().draw(canvas, target.getPoint(), clear);
        }
    }
}
