/*
 * Opens the faq_url address in a viewing app when its preference is clicked. If no app can handle
 * it, a short error toast is shown.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.alnoria.bussantander.R;

/**
 * Opens the FAQ page in a browser.
 */
class FaqPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    FaqPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_VIEW for this URI.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.faq_url))));
        } catch(ActivityNotFoundException e) {
            // With no browser installed, a short message is shown instead.
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.pref_faq_error), Toast.LENGTH_SHORT).show();
        }
        // Returning true tells the preference framework that the click was consumed.
        return true;
    }
}
