// Stand-in for the analytics library (called by its shortened name): describes a caught exception.
package com.google.a.a.a;

import android.content.Context;

import java.util.Collection;

public class ar {
    public ar(Context context, Collection<String> additionalPackages) {
    }

    /** For example "IOException (@main) Connection refused". */
    public String a(String threadName, Throwable throwable) {
        return throwable.getClass().getSimpleName() + " (@" + threadName + ") " + throwable.getMessage();
    }
}
