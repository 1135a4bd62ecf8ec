// Stand-in for the analytics library (called by its shortened name): the analytics instance
// for the app; nothing is sent anywhere.
package com.google.a.a.a;

import android.content.Context;

public class ad {
    private static ad instance;

    private ad() {
    }

    public static synchronized ad a(Context context) {
        if (instance == null) {
            instance = new ad();
        }
        return instance;
    }

    /** The dry-run flag: hits are never sent by this stand-in, so it changes nothing. */
    public void a(boolean dryRun) {
    }
}
