/*
 * Shows the app's version name on a screen whose toolbar up arrow behaves like the back key.
 * onCreate reads the version from the package manager and formats it into the about_version
 * string.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.alnoria.bussantander.R;

/**
 * Versión de la aplicación.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.about_title);

		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup leaves the version blank rather than stopping onCreate.
			version = "";
		}
		((TextView) findViewById(R.id.about_version)).setText(String.format(getString(R.string.about_version), version));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow arrives as android.R.id.home and is consumed as a back press;
		// other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
