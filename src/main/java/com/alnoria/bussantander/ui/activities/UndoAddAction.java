package com.alnoria.bussantander.ui.activities;

import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;

/**
 * {@link com.b.a.c.a} para cuando se agrega una parada a favoritos
 * 
 */
class UndoAddAction implements com.b.a.c.a {

	final int busStop;
	final BusLinesFavoriteListener listener;
	
	UndoAddAction(BusLinesFavoriteListener listener, int busStop) {
		this.busStop = busStop;
		this.listener = listener;
	}

	/**
	 * Undo of an addition: the favorite row for this stop is deleted and the icon refreshed.
	 */
	@Override
	public void a(com.b.a.b_2 event) {
		listener.activity.getContentResolver().delete(FavoriteBusStops.uriForId(busStop), null, null);
		listener.activity.updateFavoriteIcon();
	}	
}
