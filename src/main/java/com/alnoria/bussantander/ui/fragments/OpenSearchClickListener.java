/*
 * Opens SearchActivity when the favorites floating button is tapped. When the user comes back,
 * onResume restarts the favorites loader, so any stop added during the search shows up.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.alnoria.bussantander.ui.activities.SearchActivity;

class OpenSearchClickListener implements View.OnClickListener {
    final BusStopFavoritesFragment fragment;

    OpenSearchClickListener(BusStopFavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View button) {
        Intent intent = new Intent(fragment.getActivity(),
                SearchActivity.class);
        fragment.startActivity(intent);
    }
}
