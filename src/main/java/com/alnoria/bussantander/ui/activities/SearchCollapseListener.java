/*
 * Ends the search screen when its search action view is collapsed.
 */
package com.alnoria.bussantander.ui.activities;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 *  Si se cierra la búsqueda, se finaliza la Activity
 * 
 */
class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {

	final SearchActivity activity;
	
	SearchCollapseListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Expansion is always allowed.
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Returning false refuses the collapse, as the activity is already finishing.
		activity.finish();
		return false;
	}
}
