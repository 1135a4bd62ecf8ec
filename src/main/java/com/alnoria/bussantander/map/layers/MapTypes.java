/*
 * Maps a stored map-type number to a GoogleMap type: 2 gives satellite, 3 hybrid, and any other
 * value, such as 1 or 0, the normal map.
 */
package com.alnoria.bussantander.map.layers;

import com.google.android.gms.maps.GoogleMap;

public class MapTypes {
    public static int toMapType(int mapType) {
        int finalMapType;

        switch (mapType) {
            case 2:
                finalMapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case 3:
                finalMapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            default:
                finalMapType = GoogleMap.MAP_TYPE_NORMAL;
        }

        return finalMapType;
    }
}
