/*
 * Base activity that reports each start and stop of the screen to the Google Analytics
 * EasyTracker, so subclasses such as the search screen get tracking just by extending it; dry run
 * mode is switched on before every start, so hits are built but not sent.
 */
package com.alnoria.bussantander.ui.activities;

import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;

/**
 * Activity que registra su inicio y parada para obtener estadísticas
 * 
 */
public class AnalyticsActivity extends ActionBarActivity {

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).setDryRun(true);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
