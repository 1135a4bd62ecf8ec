package com.alnoria.bussantander.ui.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Listener para opciones de navegación
 * 
 */
class MapDrawerToggle extends ActionBarDrawerToggle {

	final MapRoutesActivity activity;

	/**
	 * Typed activity used to rebuild its menu. The plain Activity goes to the base toggle. Both
	 * drawer callbacks invalidate the menu so its items match the drawer state.
	 */
	MapDrawerToggle(MapRoutesActivity activity, Activity realActivity, DrawerLayout drawerLayout, int openDrawerRes, int closeDrawerRes) {
		super(realActivity, drawerLayout, openDrawerRes, closeDrawerRes);
		this.activity = activity;
	}

	/*
	 * Called when a drawer has settled in a completely closed state.
	 */
	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		activity.supportInvalidateOptionsMenu(); // recreates the menu for non-contextual action bar
	}

	/*
	 * Called when a drawer has settled in a completely open state.
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.supportInvalidateOptionsMenu(); // recreates the menu for non-contextual action bar
	}
}
