// Stand-in for Google Play services maps: a polyline kept on a map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> onMap;
    final List<LatLng> points;
    final int color;

    /** Copies the options; remove() takes the polyline out of onMap (the map's polyline list). */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.onMap = onMap;
        points = new ArrayList<>(options.points);
        color = options.color;
    }

    public void remove() {
        onMap.remove(this);
    }
}
