/*
 * Undo for a favorite added from the estimated-time screen: the stop's favorite row is deleted
 * again.
 */
package com.alnoria.bussantander.ui.activities;

import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;

/**
 * {@link com.nispok.snackbar.listeners.ActionClickListener} para cuando se agrega una parada a favoritos
 * 
 */
class UndoAddAction implements com.nispok.snackbar.listeners.ActionClickListener {

	final int busStop;
	final BusLinesFavoriteListener listener;
	
	UndoAddAction(BusLinesFavoriteListener listener, int busStop) {
		this.busStop = busStop;
		this.listener = listener;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar event) {
		listener.activity.getContentResolver().delete(FavoriteBusStops.uriForId(busStop), null, null);
		// The activity is asked to refresh its favorite icon only after the database change has
		// been made.
		listener.activity.updateFavoriteIcon();
	}	
}
