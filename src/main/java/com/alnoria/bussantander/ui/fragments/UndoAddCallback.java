/*
 * Undoes adding a stop to favorites when the snackbar action is tapped. It deletes the favorite
 * row for stopId through the content resolver, marks the stop unchecked in the adapter's
 * checkedStates and refreshes the list.
 */
package com.alnoria.bussantander.ui.fragments;

import com.nispok.snackbar.Snackbar;
import com.alnoria.bussantander.database.BusSantanderContract;

class UndoAddCallback implements com.nispok.snackbar.listeners.ActionClickListener {
    final BusStopsFragment.BusStopsAdapter.FavoriteCheckListener toggleListener;
    final int stopId;

    UndoAddCallback(BusStopsFragment.BusStopsAdapter.FavoriteCheckListener toggleListener, int stopId) {
        this.toggleListener = toggleListener;
        this.stopId = stopId;
    }

    @Override
    public void onActionClicked(Snackbar dialog) {
        toggleListener.getAdapter().getFragment().getActivity()
                .getContentResolver()
                .delete(BusSantanderContract.FavoriteBusStops.uriForId(stopId), null, null);
        // The provider row and the adapter's checkedStates are separate, so both must be updated
        // for the checkbox to match the database.
        toggleListener.getAdapter().checkedStates.put(stopId, false);
        toggleListener.getAdapter().notifyDataSetChanged();
    }
}
