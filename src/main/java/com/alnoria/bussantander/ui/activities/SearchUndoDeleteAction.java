/*
 * Undo for a favorite removed from the search list: a favorite row holding the stop number is
 * inserted again.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.ContentValues;

import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;

/**
 * Evento para deshacer la eliminación de una parada
 * 
 */
class SearchUndoDeleteAction implements com.nispok.snackbar.listeners.ActionClickListener {

	final int busStop;
	final SearchActivity.BusStopCursorAdapter.FavoriteCheckListener listener;
	
	SearchUndoDeleteAction(SearchActivity.BusStopCursorAdapter.FavoriteCheckListener listener, int busStop) {
		this.busStop = busStop;
		this.listener = listener;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar event) {
		ContentValues values = new ContentValues();
		values.put("favorite_bus_stop", busStop);

		listener.adapter.activity.getContentResolver().insert(FavoriteBusStops.contentUri, values);

		// Setting the cached state to true and refreshing makes the rebound row show a ticked
		// checkbox; bindView detaches the listener first, so no second insert happens.
		listener.adapter.checkedStates.put(busStop, true);
		listener.adapter.notifyDataSetChanged();
	}	
}
