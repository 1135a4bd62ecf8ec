/*
 * Shows the prices banner once an ad has loaded, by making the fragment's adView visible.
 */
package com.alnoria.bussantander.ui.fragments;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class PricesAdListener extends AdListener {

    final PricesFragment fragment;

    PricesAdListener(PricesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        fragment.adView.setVisibility(View.VISIBLE);
    }
}
