/*
 * Opens AboutActivity when its settings entry is clicked, starting it through the owning
 * SettingsFragment.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Intent;
import android.preference.Preference;

import com.alnoria.bussantander.ui.activities.AboutActivity;

class AboutPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    AboutPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
        fragment.startActivity(intent);
        // Returning true reports the click as handled, so no other handling follows.
        return true;
    }
}
