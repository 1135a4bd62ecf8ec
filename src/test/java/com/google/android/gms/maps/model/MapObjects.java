// Test side of the Google Play services maps stand-in: what a marker and a polyline were made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.List;

public final class MapObjects {
    private MapObjects() {
    }

    public static String title(Marker marker) {
        return marker.options.title;
    }

    /** The bitmap of the marker's icon, null for a resource image. */
    public static Bitmap icon(Marker marker) {
        return marker.options.icon.bitmap;
    }

    public static List<LatLng> points(Polyline polyline) {
        return polyline.points;
    }

    public static int color(Polyline polyline) {
        return polyline.color;
    }
}
