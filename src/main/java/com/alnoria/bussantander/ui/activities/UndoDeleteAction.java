/*
 * Undo for a favorite removed from the estimated-time screen: a favorite row holding the stop
 * number is inserted again.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.ContentValues;

import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;

/**
 * {@link com.nispok.snackbar.listeners.ActionClickListener} para cuando se elimina una parada de favoritos
 * 
 */
class UndoDeleteAction implements com.nispok.snackbar.listeners.ActionClickListener {

	final int busStop;
	final BusLinesFavoriteListener listener;

	UndoDeleteAction(BusLinesFavoriteListener listener, int busStop) {
		this.busStop = busStop;
		this.listener = listener;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar event) {
		ContentValues values = new ContentValues();
		values.put("favorite_bus_stop", busStop);

		listener.activity.getContentResolver().insert(FavoriteBusStops.contentUri, values);

		// The icon refresh comes after the insert, so it runs against the restored state.
		listener.activity.updateFavoriteIcon();
	}	
}
