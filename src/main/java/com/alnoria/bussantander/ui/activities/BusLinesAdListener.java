/*
 * Reveals the estimated-time activity's ad view only once an ad has finished loading, so the
 * banner keeps the visibility its layout gave it until then.
 */
package com.alnoria.bussantander.ui.activities;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Listener de anuncios
 * 
 */
class BusLinesAdListener extends AdListener {

	final BusLinesEstimatedTimeActivity activity;

	BusLinesAdListener(BusLinesEstimatedTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		activity.adView.setVisibility(View.VISIBLE);
	}
}
