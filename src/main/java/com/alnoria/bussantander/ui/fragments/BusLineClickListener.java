/*
 * Turns a tap on a bus line row into the launch of BusStopsActivity, passing the row id, line
 * number and line name as intent extras.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.alnoria.bussantander.ui.activities.BusStopsActivity;

class BusLineClickListener implements AdapterView.OnItemClickListener {
    final BusLinesFragment fragment;

    BusLineClickListener(BusLinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The long row id from the adapter view is narrowed to int for the BusLineId extra.
        Intent intent = new Intent(fragment.getActivity(),
            BusStopsActivity.class);
        intent.putExtra("com.alnoria.tus.fragments.BusStopsFragment.BusLineId",
            (int) id);
        // Columns 2 and 3 are read by index, so they map to line_number and line_name only while
        // BusLinesFragment's projection keeps its current order.
        Cursor c = (Cursor)parent.getItemAtPosition(position);
        String lineNumber = c.getString(2);
        String lineName = c.getString(3);
        intent.putExtra("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber", lineNumber);
        intent.putExtra("com.alnoria.tus.fragments.BusStopsFragment.buslinename", lineName);
        fragment.startActivity(intent);
    }
}
