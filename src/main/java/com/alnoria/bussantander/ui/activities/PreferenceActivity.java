/*
 * Shows the settings fragment beneath a toolbar that serves as the action bar, and makes the home
 * button behave like the back key.
 */
package com.alnoria.bussantander.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.ui.fragments.SettingsFragment;

public class PreferenceActivity extends ActionBarActivity {
	
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_layout);
		setupToolbar();
		
		// Runs on every creation, so a recreated activity gets a new SettingsFragment in place of
		// any restored one.
		getSupportFragmentManager().beginTransaction().replace(
				R.id.content_frame, new SettingsFragment()).commit();
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_settings);
		getSupportActionBar().setElevation(0);
		
	}

	/**
	 * Only the first call looks up the toolbar and installs it; later calls return the cached
	 * view.
	 */
	protected Toolbar setupToolbar() {
		if (toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
		}
		return toolbar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back and reports the item as handled; every other item is passed to the
		// superclass and its result is returned.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
	
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
