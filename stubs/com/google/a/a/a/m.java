// Stand-in for the analytics library (called by its shortened name): the app's tracker; activity
// starts, stops and hits are only written to the log, never sent.
package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class m {
    private static final String TAG = "Analytics";
    private static m instance;

    private m() {
    }

    public static synchronized m a(Context context) {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    /** The activity has started. */
    public void a(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    /** The activity has stopped. */
    public void b(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }

    /** Sends a hit: here it is only logged. */
    public void a(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit);
    }
}
