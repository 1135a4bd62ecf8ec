/*
 * Snackbar undo action for removing a favorite: it re-inserts the stop number into the favorite
 * stops provider, marks the stop checked in the adapter's map and notifies the adapter.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.ContentValues;

import com.nispok.snackbar.Snackbar;

class UndoDeleteCallback implements com.nispok.snackbar.listeners.ActionClickListener {

    final BusStopsFragment.BusStopsAdapter.FavoriteCheckListener listener;
    final int stopId;

    UndoDeleteCallback(BusStopsFragment.BusStopsAdapter.FavoriteCheckListener listener, int stopId){
        this.listener = listener;
        this.stopId = stopId;
    }

    @Override
    public void onActionClicked(Snackbar snackbar) {
        ContentValues values = new ContentValues();

        values.put("favorite_bus_stop", stopId);
        listener.getAdapter().getFragment().getActivity().getContentResolver().insert(
                com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops.contentUri, values);

        listener.getAdapter().checkedStates.put(stopId, true);

        // The notify rebinds the rows, so the stop's checkbox shows checked.
        listener.getAdapter().notifyDataSetChanged();
    }

}
