/*
 * Reveals the favorites screen's banner only after an ad has loaded, by making the fragment's
 * shared adView visible.
 */
package com.alnoria.bussantander.ui.fragments;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class FavoritesAdListener extends AdListener {
    final BusStopFavoritesFragment fragment;

    FavoritesAdListener(BusStopFavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        fragment.adView.setVisibility(View.VISIBLE);
    }
}
