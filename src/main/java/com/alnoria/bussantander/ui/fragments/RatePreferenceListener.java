package com.alnoria.bussantander.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.alnoria.bussantander.R;

/**
 * Opens this app's store page so the user can rate it.
 */
class RatePreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    RatePreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
        } catch(ActivityNotFoundException e) {
            // With no store app installed, a short message is shown instead.
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.pref_rate_error), Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
