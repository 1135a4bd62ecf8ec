/*
 * Opens a mail app addressed by a mailto: URI built from contact_email when its preference is
 * clicked. Resources and the activity are reached through the owning SettingsFragment.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.alnoria.bussantander.R;

/**
 * Opens an e-mail to the contact address.
 */
class ContactPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    ContactPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ACTION_SENDTO with a mailto URI matches only apps that handle that scheme.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fragment.getString(R.string.contact_email)));
        try {
            fragment.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            // With no mail app installed, a short message is shown instead.
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.pref_contact_error), Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the click as handled, whether or not a mail app opened.
        return true;
    }
}
