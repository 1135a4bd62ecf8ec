// Stand-in for the analytics library (called by its shortened name): builds an exception hit.
package com.google.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class ai {
    private final Map<String, String> fields = new HashMap<>();

    private ai(String description, boolean fatal) {
        fields.put("exDescription", description);
        fields.put("exFatal", fatal ? "1" : "0");
    }

    /** An exception hit with its description and whether it was fatal. */
    public static ai a(String description, boolean fatal) {
        return new ai(description, fatal);
    }

    /** The hit's fields. */
    public Map<String, String> a() {
        return new HashMap<>(fields);
    }
}
