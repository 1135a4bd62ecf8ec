/*
 * Shows one stop's arrival estimates and its lines as two ViewPager pages, with a floating button
 * that shows and toggles whether the stop is a favourite. The stop number and name arrive as
 * intent extras. The number is kept in busStop because updateFavoriteIcon queries the favourites
 * provider by it. The listeners built in onCreate each receive this activity. An ad is requested
 * at creation, and the ad view follows the activity's pause, resume and destroy calls.
 */
package com.alnoria.bussantander.ui.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.bussantander.ui.adapters.TabsPagerAdapter;

/**
 * Estimaciones de llegada y líneas de una parada, en dos páginas, con el botón para marcarla como
 * favorita.
 */
public class BusLinesEstimatedTimeActivity extends AnalyticsActivity {

	FloatingActionButton fab;
	boolean isFavorite;
	AdView adView;
	private int busStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_lines_estimated_time_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));

		// getExtras() must not be null here, and the stop is read with getInt, so a missing key
		// gives stop 0.
		busStop = getIntent().getExtras().getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");
		String busStopName = getIntent().getExtras().getString("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.estimates);
		getSupportActionBar().setSubtitle(busStop + " - " + busStopName);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(),
				new String[] {getString(R.string.estimates), getString(R.string.lines)}));
		pager.addOnPageChangeListener(new BusLinesPageListener(this));

		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new BusLinesFavoriteListener(this));
		// This must run after fab is assigned because it sets fab's image. It also fills
		// isFavorite before any click can happen.
		updateFavoriteIcon();

		adView = (AdView) findViewById(R.id.ads);
		adView.setAdListener(new BusLinesAdListener(this));
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Vuelve a leer si la parada es favorita y muestra la estrella que corresponde.
	 */
	void updateFavoriteIcon() {
		Cursor cursor = getContentResolver().query(FavoriteBusStops.uriForId(busStop), null, null, null, null);
		// Any row for the stop's URI means favourite, and a count of 0 means not. The cursor is
		// closed at once because only its count is needed.
		isFavorite = cursor.getCount() > 0;
		cursor.close();
		fab.setImageResource(isFavorite ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_outline_white_24dp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// adView is assigned in onCreate, so it exists before these lifecycle calls.
		adView.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}
}
