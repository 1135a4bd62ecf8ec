package com.alnoria.bussantander.ui.activities;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;

import com.google.a.a.a.ad;

/**
 * Activity que registra su inicio y parada para obtener estadísticas
 * 
 */
public class AnalyticsActivity extends ActionBarActivity {

	/**
	 * Every subclass reports its start here; onStop makes the matching stop call.
	 */
	@Override
	public void onStart() {
		super.onStart();
		ad.a(this).a(true);
		com.google.a.a.a.m.a((Context) this).a(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.google.a.a.a.m.a((Context) this).b(this);
	}
}
