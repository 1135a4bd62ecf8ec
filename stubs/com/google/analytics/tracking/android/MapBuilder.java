// Stand-in for the analytics library's MapBuilder: builds an exception hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> fields = new HashMap<>();

    private MapBuilder(String description, boolean fatal) {
        fields.put("exDescription", description);
        fields.put("exFatal", fatal ? "1" : "0");
    }

    /** An exception hit with its description and whether it was fatal. */
    public static MapBuilder createException(String description, boolean fatal) {
        return new MapBuilder(description, fatal);
    }

    /** The hit's fields. */
    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
