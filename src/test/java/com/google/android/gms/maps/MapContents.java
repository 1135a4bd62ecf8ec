// Test side of the Google Play services maps stand-in: what a GoogleMap holds, and the user's taps
// on a marker and on its info window.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public final class MapContents {
    private MapContents() {
    }

    /** The markers now on the map, in the order they were added. */
    public static List<Marker> markers(GoogleMap map) {
        return new ArrayList<>(map.markers);
    }

    /** The polylines now on the map, in the order they were added. */
    public static List<Polyline> polylines(GoogleMap map) {
        return new ArrayList<>(map.polylines);
    }

    /** A tap on the marker: the adapter's getInfoWindow, or its getInfoContents when that is null. */
    public static View showInfoWindow(GoogleMap map, Marker marker) {
        View view = map.infoWindowAdapter.getInfoWindow(marker);
        return view != null ? view : map.infoWindowAdapter.getInfoContents(marker);
    }

    /** A tap on the marker's info window. */
    public static void clickInfoWindow(GoogleMap map, Marker marker) {
        map.infoWindowClickListener.onInfoWindowClick(marker);
    }
}
