// Stand-in for the analytics library's EasyTracker: the app's tracker; activity
// starts, stops and hits are only written to the log, never sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static final String TAG = "Analytics";
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** The activity has started. */
    public void activityStart(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    /** The activity has stopped. */
    public void activityStop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }

    /** Sends a hit: here it is only logged. */
    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit);
    }
}
