/*
 * Loads the settings screen from R.xml.settings and attaches click listeners to four entries by
 * key; each listener keeps this fragment so it can start activities or read strings.
 */
package com.alnoria.bussantander.ui.fragments;

import android.os.Bundle;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.alnoria.bussantander.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before findPreference, and each key looked up below must exist in this XML,
        // because findPreference returns null for a missing key.
        addPreferencesFromResource(R.xml.settings);

        findPreference("pref_faq").setOnPreferenceClickListener(new FaqPreferenceListener(this));
        findPreference("pref_contact").setOnPreferenceClickListener(new ContactPreferenceListener(this));
        findPreference("pref_about_me").setOnPreferenceClickListener(new AboutPreferenceListener(this));
        findPreference("pref_rate").setOnPreferenceClickListener(new RatePreferenceListener(this));
    }
}
