// Stand-in for the analytics library's StandardExceptionParser: describes a caught exception.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** For example "IOException (@main) Connection refused". */
    public String getDescription(String threadName, Throwable throwable) {
        return throwable.getClass().getSimpleName() + " (@" + threadName + ") " + throwable.getMessage();
    }
}
