/*
 * Shows one ViewPager page per route of a bus line, with a toolbar action that opens the routes
 * map. onCreate queries the routes of the line whose id arrives in the intent extras, sorted by
 * route id. The ids and names go into parallel arrays that feed RoutesPagerAdapter. The map
 * activity receives a copy of this activity's extras.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract.Routes;
import com.alnoria.bussantander.ui.adapters.RoutesPagerAdapter;

/**
 * Paradas de una línea, una página por cada ruta. Desde aquí se abre el mapa de sus rutas.
 */
public class BusStopsActivity extends AnalyticsActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_stops_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		int busLineId = getIntent().getExtras().getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");

		Cursor cursor = getContentResolver().query(Routes.uriForId(busLineId),
				new String[] {Routes._ID, Routes.ROUTE_ID, Routes.ROUTE_NAME}, null, null, Routes.ROUTE_ID + " ASC");
		// Both arrays are sized from the count before iterating, and getPosition indexes them, so
		// route i's id and name share slot i. With no routes both arrays are empty and the pager
		// has no pages.
		int[] routeIds = new int[cursor.getCount()];
		String[] routeNames = new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			// Columns 1 and 2 follow the projection order, ROUTE_ID then ROUTE_NAME.
			routeIds[cursor.getPosition()] = cursor.getInt(1);
			routeNames[cursor.getPosition()] = cursor.getString(2);
		}
		cursor.close();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new RoutesPagerAdapter(getSupportFragmentManager(), routeIds, routeNames));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_bus_stops, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_map:
				// El mapa recibe los mismos datos de la línea: id, número y nombre
				Intent intent = new Intent(this, MapRoutesActivity.class);
				// Copies every extra of the intent that opened this activity into the map intent.
				intent.putExtras(getIntent());
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
