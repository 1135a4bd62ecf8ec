/*
 * Opens the estimated-time screen for the stop whose map info window was tapped, finding the stop
 * through the fragment's markerStops map.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alnoria.bussantander.model.BusStop;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;

class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    final NearbyStopsFragment fragment;

    InfoWindowClickListener(NearbyStopsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        BusStop busStop = fragment.markerStops.get(marker);
        // A marker with no entry in markerStops is ignored and nothing is started.
        if(busStop != null) {
            Intent intent = new Intent(fragment.getActivity(), BusLinesEstimatedTimeActivity.class);
            // These are the same extra keys StopItemClickListener uses, so a tap on the map or on
            // the list opens the activity with the same data.
            intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", busStop.getId());
            intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", busStop.getName());
            fragment.startActivity(intent);
        }
    }
}
