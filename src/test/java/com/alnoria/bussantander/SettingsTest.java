/*
 * Tests the settings screen, a preference fragment inside the preference activity. Map type and
 * distance choices must reach PreferencesHelper. The about, FAQ, contact and rate rows must start
 * the matching intents, or show a toast when no app can handle them. open() stores the fragment
 * and its list, and click() taps a row by preference key and returns the intent it started.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.bussantander.preferences.PreferencesHelper;
import com.alnoria.bussantander.ui.activities.AboutActivity;
import com.alnoria.bussantander.ui.activities.PreferenceActivity;
import com.alnoria.bussantander.ui.fragments.SettingsFragment;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTestCase {

    private PreferenceActivity activity;
    private SettingsFragment fragment;
    private ListView list;

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        settle();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The preference fragment shows its rows in the platform list id, and each item is a
        // Preference.
        list = (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /** Taps the row of the preference with this key. */
    private Intent click(String key) {
        // Every row is scanned with no break; if no key matches, nothing is tapped.
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Consumes and returns the next started intent, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theScreenListsItsPreferencesAndTheMapAndDistanceChoicesReachTheHelper() throws Exception {
        // Before the screen was ever opened nothing is stored: the normal map and 250 m.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, PreferencesHelper.getMapType(context));
        // The default distance is 250 m.
        assertEquals(250, PreferencesHelper.getNearestStopDistance(context));
        open();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((Preference) list.getItemAtPosition(i)).getTitle().toString());
        }
        // Titles are checked in the order the rows appear on screen.
        assertEquals(List.of("Tipo de mapa", "Distancia a paradas cercanas", "Preguntas frecuentes", "Contacto",
                "Acerca de", "Valorar la aplicación"), titles);

        ListPreference mapType = (ListPreference) fragment.findPreference("pref_map_type");
        // ListPreference values are strings: "2" maps to satellite and "3" to hybrid.
        mapType.setValue("2");
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, PreferencesHelper.getMapType(context));
        mapType.setValue("3");
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, PreferencesHelper.getMapType(context));
        ((ListPreference) fragment.findPreference("pref_distance_nearest_bus_stop")).setValue("500");
        // setValue stores the value, so the helper reads it back as the number 500.
        assertEquals(500, PreferencesHelper.getNearestStopDistance(context));
    }

    @Test
    public void aboutFaqContactAndRateOpenTheirPages() throws Exception {
        open();
        Intent about = click("pref_about_me");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about activity is built from the same intent to check the version it shows.
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Versión 1.0", ((TextView) aboutActivity.findViewById(R.id.about_version)).getText().toString());

        Intent faq = click("pref_faq");
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ opens as a view intent on the faq_url string.
        assertEquals(context.getString(R.string.faq_url), faq.getDataString());

        Intent contact = click("pref_contact");
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        // Contact is a SENDTO intent with a mailto Uri built from contact_email.
        assertEquals("mailto:" + context.getString(R.string.contact_email), contact.getDataString());

        Intent rate = click("pref_rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page for the app's package.
        assertEquals("market://details?id=com.alnoria.bussantander", rate.getDataString());
    }

    @Test
    public void withNoAppToOpenThemFaqContactAndRateSayItInAToast() throws Exception {
        open();
        // With activity checking on, starting an intent that nothing resolves throws, and the app
        // must answer with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Each tap shows a new toast, which replaces the latest one read next.
        click("pref_faq");
        assertEquals(context.getString(R.string.pref_faq_error), ShadowToast.getTextOfLatestToast());
        click("pref_contact");
        assertEquals(context.getString(R.string.pref_contact_error), ShadowToast.getTextOfLatestToast());
        click("pref_rate");
        assertEquals(context.getString(R.string.pref_rate_error), ShadowToast.getTextOfLatestToast());
    }
}
