/*
 * Reads two numeric settings stored as strings in the default shared preferences and parses each
 * to int.
 */
package com.alnoria.bussantander.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alnoria.bussantander.map.layers.MapTypes;

public class PreferencesHelper {

    public static int getMapType(Context context) {
        // The default "1" becomes the normal map type through MapTypes; a stored value that is not
        // an integer makes parseInt throw.
        String mapType =  PreferenceManager.getDefaultSharedPreferences(context)
                             .getString("pref_map_type", "1");
        return MapTypes.toMapType(Integer.parseInt(mapType));
    }

    public static int getNearestStopDistance(Context context) {
        // Falls back to 250 when the setting was never saved.
        String distance = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_distance_nearest_bus_stop", "250");
        return Integer.parseInt(distance);
    }

}
