// Stand-in for Google Play services maps: a camera move; a NaN value keeps the camera's current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float tilt;
    private final float bearing;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target,
                Float.isNaN(zoom) ? current.zoom : zoom,
                Float.isNaN(tilt) ? current.tilt : tilt,
                Float.isNaN(bearing) ? current.bearing : bearing);
    }
}
