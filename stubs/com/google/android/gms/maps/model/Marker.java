// Stand-in for Google Play services maps: a marker kept on a map; equality is identity.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    final MarkerOptions options;
    private final List<Marker> onMap;

    /** remove() takes the marker out of onMap (the map's marker list). */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getPosition() {
        return options.position;
    }
}
