/*
 * Recenters the route map on the device's current position when the locate button is clicked.
 */
package com.alnoria.bussantander.ui.activities;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Listener para el clic sobre el botón flotante de localización,
 * centra la cámara  en la posición actual
 * 
 */
class MapLocateClickListener implements View.OnClickListener {

	final MapRoutesActivity activity;

	MapLocateClickListener(MapRoutesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// getMyLocation gives null until a location fix exists, and the click then does nothing.
		Location currentLocation = activity.map.getMyLocation();
		if (currentLocation != null) {
			LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			// The current zoom is kept while tilt and bearing are reset to 0, and moveCamera jumps
			// there without animation.
			CameraPosition cameraPosition = new CameraPosition(latLng, activity.map.getCameraPosition().zoom, 0, 0);
			activity.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}
}
