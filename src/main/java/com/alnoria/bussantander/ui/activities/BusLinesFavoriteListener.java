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
		// isFavorite holds the state before this click. It is flipped only after the database
		// change below.
		if (activity.isFavorite) {
			// Si ya era favorita agregada se eliminará
			final int busStop = activity.getIntent().getExtras().getInt("com.example.tus.fragments.BusLinesEstimatedTime.BusStop");
			activity.getContentResolver().delete(FavoriteBusStops.uriForId(busStop), null, null);

			com.b.a.k.a(com.b.a.b_2.a(activity.getApplicationContext())
					.a(com.b.a.a.a.MULTI_LINE)
					.a(String.format(activity.getString(R.string.deleted_favorite_bus_stop), busStop))
					.a(R.string.undo)
					.c(R.color.snackbar_action_button_default)
					.a(false)
					.a(com.b.a.b_2.a.LENGTH_SHORT)
					.a(new UndoDeleteAction(this, busStop)), activity);

		}
		else {
			// Si no era favorita se agregará
			final int busStop = activity.getIntent().getExtras().getInt("com.example.tus.fragments.BusLinesEstimatedTime.BusStop");

			ContentValues values = new ContentValues();
			values.put("favorite_bus_stop", busStop);

			activity.getContentResolver().insert(FavoriteBusStops.contentUri, values);

			com.b.a.k.a(com.b.a.b_2.a(activity.getApplicationContext())
					.a(com.b.a.a.a.MULTI_LINE)
					.a(String.format(activity.getString(R.string.added_favorite_bus_stop), busStop))
					.a(R.string.undo)
					.c(R.color.snackbar_action_button_default)
					.a(false)
					.a(com.b.a.b_2.a.LENGTH_SHORT)
					.a(new UndoAddAction(this, busStop)), activity);

		}

		// Flag and icon now reflect the new state. Undoing is left to the action given to the
		// message.
		activity.isFavorite = !activity.isFavorite;
		activity.fab.setImageResource(activity.isFavorite ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_outline_white_24dp);
	}
}
