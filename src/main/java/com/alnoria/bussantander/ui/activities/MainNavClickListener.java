package com.alnoria.bussantander.ui.activities;

import android.view.View;

/**
 * Listener para cuando se hace clic enlas opciones del Drawer
 * 
 */
class MainNavClickListener implements View.OnClickListener {

	final BusSantanderMain activity;
	final int position;

	/**
	 * Position is fixed at construction, one listener per drawer item.
	 */
	MainNavClickListener(BusSantanderMain activity, int position) {
		this.activity = activity;			
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.onDrawerItemClicked(position);
	}
}
