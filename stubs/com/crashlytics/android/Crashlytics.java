// Stand-in for Crashlytics crash reporting (not served): it only writes what it gets to the log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {}

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
