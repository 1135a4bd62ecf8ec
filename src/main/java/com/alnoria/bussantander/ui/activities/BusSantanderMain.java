/*
 * Hosts the drawer pages in content_frame. SplashFragment is shown first whenever the stored data
 * version is below DATABASE_VERSION. The splash hands back through onContinue, the SplashListener
 * callback, which is also called directly when the data is current; either way page 0 is shown.
 * Each drawer item is bound to its index in NAV_ITEMS, and that index picks the page in showPage,
 * so the two must stay in the same order. A drawer tap closes the drawer and posts the page change
 * to run afterwards.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.ui.fragments.BusLinesFragment;
import com.alnoria.bussantander.ui.fragments.BusStopFavoritesFragment;
import com.alnoria.bussantander.ui.fragments.NearbyStopsFragment;
import com.alnoria.bussantander.ui.fragments.PricesFragment;
import com.alnoria.bussantander.ui.fragments.SplashFragment;

/**
 * Pantalla principal: muestra la carga inicial de datos mientras la versión de datos registrada
 * sea anterior a la actual y, después, las páginas del menú lateral.
 */
public class BusSantanderMain extends AnalyticsActivity implements SplashFragment.SplashListener {

	// Versión de los datos que SplashFragment registra en "preferencias" al cargarlos
	private static final int DATABASE_VERSION = 10;

	// Opciones del menú lateral, en el orden de las páginas de showPage
	private static final int[] NAV_ITEMS = {R.id.nav_favorites, R.id.nav_lines, R.id.nav_nearby,
			R.id.nav_prices, R.id.nav_settings};

	DrawerLayout drawerLayout;
	View leftDrawer;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftDrawer = findViewById(R.id.left_drawer);
		for (int i = 0; i < NAV_ITEMS.length; i++) {
			// Each listener keeps its index i. For example, nav_prices is fourth and passes 3,
			// which showPage maps to PricesFragment.
			findViewById(NAV_ITEMS[i]).setOnClickListener(new MainNavClickListener(this, i));
		}
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// This runs only on a fresh start. After recreation the fragment manager restores the
		// current fragment, and replacing it again here would reset the page.
		if (savedInstanceState == null) {
			// A missing value reads as 0, meaning no data has been loaded yet.
			int version = getSharedPreferences("preferencias", MODE_PRIVATE).getInt("database_version", 0);
			if (version < DATABASE_VERSION) {
				SplashFragment splash = new SplashFragment();
				Bundle args = new Bundle();
				// isUpdate is true when some earlier version was stored: 9 gives true and 0 gives
				// false.
				args.putBoolean("isUpdate", version > 0);
				splash.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, splash).commit();
			} else {
				onContinue();
			}
		}
	}

	@Override
	public void onContinue() {
		showPage(0);
		runOnUiThread(new MainFirstRunTask(this));
	}

	/**
	 * Cierra el menú lateral y muestra la página elegida.
	 */
	void onDrawerItemClicked(int position) {
		drawerLayout.closeDrawer(leftDrawer);
		// Posting to the drawer layout's queue lets the close begin before the fragment swap runs.
		drawerLayout.post(new MainPositionRunnable(this, position));
	}

	void showPage(int position) {
		Fragment fragment;
		switch (position) {
			case 0:
				fragment = new BusStopFavoritesFragment();
				break;
			case 1:
				fragment = new BusLinesFragment();
				break;
			case 2:
				fragment = new NearbyStopsFragment();
				break;
			case 3:
				fragment = new PricesFragment();
				break;
			// Any index other than 0 to 3, such as 4 for nav_settings, opens the preferences
			// activity and returns without replacing the fragment, so the current page stays
			// shown.
			default:
				startActivity(new Intent(this, PreferenceActivity.class));
				return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Matches the toggle's icon to the drawer state once the restored view state is in place.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		drawerToggle.onConfigurationChanged(config);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// El icono de la barra abre y cierra el menú lateral
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
