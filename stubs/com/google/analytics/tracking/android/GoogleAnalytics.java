// Stand-in for the analytics library's GoogleAnalytics: the analytics instance
// for the app; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The dry-run flag: hits are never sent by this stand-in, so it changes nothing. */
    public void setDryRun(boolean dryRun) {
    }
}
