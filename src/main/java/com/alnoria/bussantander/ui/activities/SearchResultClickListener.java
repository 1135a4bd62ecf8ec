/*
 * Opens the estimated-time screen for the tapped search result, passing the stop number and stop
 * name as extras.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Acción al hacer clic sobre un elemento de las sugerencias
 * 
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;

	public SearchResultClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(activity, BusLinesEstimatedTimeActivity.class);
		// The id is the stop number, because the adapter's getItemId returns column 1 for rows
		// with a nonzero _id.
		intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", (int) id);

		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		// Column 2 of the stop projection holds the stop name.
		String stopName = cursor.getString(2);
		intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", stopName);

		activity.startActivity(intent);
	}
}
