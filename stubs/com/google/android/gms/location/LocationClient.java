// Stand-in for Google Play services location: connects at once and reads the framework
// LocationManager's last known location (a test or the start command sets it).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Calls back onConnected(null) on the calling thread. */
    public void connect() {
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
    }

    /** The first last known location of the gps, network and fused providers, or null. */
    public Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                return null;
            } catch (IllegalArgumentException e) {
                // A provider this device lacks: try the next one.
            }
        }
        return null;
    }
}
