/*
 * Toggles the current bus stop in and out of the favorites provider when the floating button is
 * clicked, using the activity's isFavorite flag to choose between delete and insert. Each change
 * shows a short snackbar whose undo action, UndoDeleteAction or UndoAddAction, reverses the
 * database change. After either branch the flag is flipped and the star icon is switched to match
 * it.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.ContentValues;
import android.view.View;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;

/**
 * Listener para el evento de clic en el FAB 
 * 
 */
class BusLinesFavoriteListener implements View.OnClickListener {

	final BusLinesEstimatedTimeActivity activity;

	BusLinesFavoriteListener(BusLinesEstimatedTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isFavorite) {
			// Si ya era favorita agregada se eliminará
			final int busStop = activity.getIntent().getExtras().getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");
			// The stop number comes from the intent extra; getInt returns 0 if the extra is
			// absent, so the delete would then target id 0.
			activity.getContentResolver().delete(FavoriteBusStops.uriForId(busStop), null, null);

			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(activity.getApplicationContext())
					.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
					.text(String.format(activity.getString(R.string.deleted_favorite_bus_stop), busStop))
					.actionLabel(R.string.undo)
					.actionColorResource(R.color.snackbar_action_button_default)
					.animation(false)
					.duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
					.actionListener(new UndoDeleteAction(this, busStop)), activity);

		}
		else {
			// Si no era favorita se agregará
			final int busStop = activity.getIntent().getExtras().getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");

			// The favorite row needs only the stop number, stored in its favorite_bus_stop column.
			ContentValues values = new ContentValues();
			values.put("favorite_bus_stop", busStop);

			activity.getContentResolver().insert(FavoriteBusStops.contentUri, values);

			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(activity.getApplicationContext())
					.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
					.text(String.format(activity.getString(R.string.added_favorite_bus_stop), busStop))
					.actionLabel(R.string.undo)
					.actionColorResource(R.color.snackbar_action_button_default)
					.animation(false)
					.duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
					.actionListener(new UndoAddAction(this, busStop)), activity);

		}

		// Flipped after the database call so that the next click takes the opposite branch.
		activity.isFavorite = !activity.isFavorite;
		activity.fab.setImageResource(activity.isFavorite ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_outline_white_24dp);
	}
}
