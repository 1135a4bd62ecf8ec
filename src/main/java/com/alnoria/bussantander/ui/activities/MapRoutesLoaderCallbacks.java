/*
 * Drives the vehicle loader for the route map: onCreateLoader builds a VehicleLoader for the line
 * number passed in the bundle, and each finished load replaces every marker on the map. The
 * activity's markers, vehicles and markerIcons collections are shared state. markers and vehicles
 * are emptied before each redraw and on reset, while markerIcons decides which vehicles get a
 * marker right away.
 */
package com.alnoria.bussantander.ui.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.alnoria.bussantander.loaders.VehicleLoader;
import com.alnoria.bussantander.model.Vehicle;

import java.util.List;

/**
 * LoaderCallbacks para manejar el Loader de información de los buses
 * 
 */
class MapRoutesLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final MapRoutesActivity activity;

	MapRoutesLoaderCallbacks(MapRoutesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks type hands data over as Object, so it is cast to the list this
		// loader produces.
		showMarkers(loader, (List<Vehicle>) data);
	}

	@Override
	public Loader<List<Vehicle>> onCreateLoader(int id, Bundle bundle) {
		String busLineNumber = bundle.getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");
		return new VehicleLoader(activity, busLineNumber);
	}

	public void showMarkers(Loader<List<Vehicle>> loader, List<Vehicle> data) {
		// Removing from the end keeps each index valid while the list shrinks; remove() takes the
		// marker off the map before its list entry is dropped.
		for (int i = activity.markers.size() - 1; i >= 0; i--) {
			activity.markers.get(i).remove();
			activity.markers.remove(i);
		}

		activity.vehicles.clear();
		// A null result leaves the map with no markers and no vehicles kept.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				Vehicle vehicle = data.get(i);
				// Every vehicle is kept: one whose route has no icon yet (the routes are still
				// loading) is drawn by onRoutesLoaded.
				activity.vehicles.add(vehicle);
				if (activity.markerIcons.containsKey(vehicle.getLineId())) {
					BitmapDescriptor icon = activity.markerIcons.get(vehicle.getLineId());

					// Anchoring at (.5, .5) centers the icon on the vehicle's coordinates instead
					// of placing its bottom edge there.
					MarkerOptions options = new MarkerOptions()
							.icon(icon)
							.position(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()))
							.anchor(.5f, .5f);
					activity.markers.add(activity.map.addMarker(options));
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		for (int i = activity.markers.size() - 1; i >= 0; i--) {
			activity.markers.get(i).remove();
			activity.markers.remove(i);
		}
		activity.vehicles.clear();
	}
}
