// Part of the Spotlight replacement, see Spotlight.
package com.takusemba.spotlight;

public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
