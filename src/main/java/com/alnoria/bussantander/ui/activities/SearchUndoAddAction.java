/*
 * Undo for a favorite added from the search list: the stop's favorite row is deleted again.
 */
package com.alnoria.bussantander.ui.activities;

import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;

/**
 * Evento para deshacer la adición de un parada a favoritos
 * 
 */
class SearchUndoAddAction implements com.nispok.snackbar.listeners.ActionClickListener {

	final int busStop;
	final SearchActivity.BusStopCursorAdapter.FavoriteCheckListener listener;
	
	SearchUndoAddAction(SearchActivity.BusStopCursorAdapter.FavoriteCheckListener listener, int busStop) {
		this.busStop = busStop;
		this.listener = listener;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar event) {
		listener.adapter.activity.getContentResolver().delete(FavoriteBusStops.uriForId(busStop), null, null);

		// The cached state is set to false and the list refreshed, so bindView unticks the
		// checkbox with its listener detached and no second delete is fired.
		listener.adapter.checkedStates.put(busStop, false);
		listener.adapter.notifyDataSetChanged();
	}	
}
