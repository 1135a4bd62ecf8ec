/*
 * Opens the estimated-time screen for the tapped row of the nearby-stops list, passing the stop's
 * id and name.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alnoria.bussantander.model.BusStop;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;

class StopItemClickListener implements AdapterView.OnItemClickListener {
    
    final NearbyStopsFragment fragment;
    
    StopItemClickListener(NearbyStopsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), BusLinesEstimatedTimeActivity.class);
        // getItemAtPosition goes through the list's adapter, so its items must be BusStop objects,
        // as NearbyStopsAdapter.getItem returns.
        BusStop busStop = (BusStop) parent.getItemAtPosition(position);
        // The extra keys match those InfoWindowClickListener uses.
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", busStop.getId());
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", busStop.getName());
        fragment.startActivity(intent);
    }
}
