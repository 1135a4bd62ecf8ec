/*
 * Handles swipe-dismissals in the favorites list. Every row may be dismissed. Each dismissed stop
 * is removed from the adapter and from the content provider, then the names and numbers of the
 * removed stops are passed to a DeleteStopsDialog.
 */
package com.alnoria.bussantander.ui.fragments;

import android.os.Bundle;
import android.widget.ListView;

import com.alnoria.bussantander.listeners.SwipeDismissListener;
import com.alnoria.bussantander.model.FavoriteBusStop;
import com.alnoria.bussantander.ui.dialogs.DeleteStopsDialog;

class DeleteSelectedStopsHandler implements SwipeDismissListener.DismissCallbacks {
    final BusStopFavoritesFragment fragment;

    DeleteSelectedStopsHandler(BusStopFavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canDismiss(int position) {
        return true;
    }

    @Override
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        FavoriteBusStop[] stops = new FavoriteBusStop[reverseSortedPositions.length];
        String[] name = new String[reverseSortedPositions.length];
        int[] stopsNumber = new int[reverseSortedPositions.length];

        int index = 0;
        // Positions arrive in descending order, so a removal never shifts the positions still to
        // come; removing 5 and then 2 leaves row 2 where it was.
        for (int position : reverseSortedPositions) {
            stops[index] = (FavoriteBusStop) fragment.adapter.getItem(position);
            name[index] = stops[index].getName();
            stopsNumber[index] = stops[index].getNumber();
            fragment.adapter.removeStop(position);
            index++;
        }

        // A single refresh after the loop, since removeStop does not notify the adapter.
        fragment.adapter.notifyDataSetChanged();

        // The two arrays are index-aligned: name[i] and stopsNumber[i] describe the same stop.
        Bundle args = new Bundle();
        args.putStringArray("extra_fav_items", name);
        args.putIntArray("extra_fav_stops_numbers", stopsNumber);

        DeleteStopsDialog delete = new DeleteStopsDialog();
        delete.setArguments(args);
        delete.show(fragment.getFragmentManager(), "DELETE_STOPS");

    }
}
