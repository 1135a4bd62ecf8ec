/*
 * Robolectric tests for the nearby-stops screen of the main activity. With a device location set,
 * stops within the distance preference appear both as list rows and as map markers, nearest first.
 * Tapping a row or a marker's info window starts the estimates activity with the stop number and
 * name. openNearby opens the screen and stores the list and map in fields, which the row and
 * assertion helpers then read. Each test sets its location and preferences before calling it.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.activities.BusSantanderMain;
import com.alnoria.bussantander.ui.fragments.NearbyStopsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NearbyStopsTest extends AppTestCase {

    private BusSantanderMain main;
    private ListView list;
    private GoogleMap map;

    /**
     * The location and the distance preference must already be set, because the screen reads them
     * when it opens.
     */
    private void openNearby() throws InterruptedException {
        dataIsCurrent();
        main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        main.findViewById(R.id.nav_nearby).performClick();
        // Waits until the loading finishes, so the list and markers are filled before they are
        // read.
        settle();
        list = (ListView) main.findViewById(R.id.list);
        map = ((MapView) main.findViewById(R.id.map)).getMap();
    }

    /**
     * Builds a fresh row from the adapter with a null convertView, so rows can be read even when
     * they are not laid out on screen.
     */
    private String row(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes the next started intent, so two calls in a row check two separate starts.
     */
    private void assertOpensEstimates(int stop, String name) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(stop, started.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals(name, started.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));
    }

    @Test
    public void nearbyStopsShowAsListAndMarkersAndOpenEstimates() throws Exception {
        // The location is exactly at stop 10, which is why its distance reads "0m" and its marker
        // has the same coordinates.
        setLocation(43.46355, -3.80985);
        openNearby();

        // With the default distance of 250 m only stop 10 is inside it; the next nearest stop, 12,
        // is 296 m away (see the next test).
        assertEquals(1, list.getCount());
        assertEquals("10", row(0, R.id.bus_stop_nearest_number));
        assertEquals("Ayuntamiento", row(0, R.id.bus_stop_nearest_name));
        assertEquals("0m", row(0, R.id.bus_stop_nearest_meters));
        assertEquals(1, MapContents.markers(map).size());
        Marker marker = MapContents.markers(map).get(0);
        assertEquals(43.46355, marker.getPosition().latitude, 0);
        assertEquals(-3.80985, marker.getPosition().longitude, 0);
        View info = MapContents.showInfoWindow(map, marker);
        assertEquals("Ayuntamiento", ((TextView) info.findViewById(R.id.infoWindowStopName)).getText().toString());
        // The info window separates line numbers with two spaces.
        assertEquals("1  2  4  11  7C1  7C2  N1", ((TextView) info.findViewById(R.id.infoWindowLines)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertOpensEstimates(10, "Ayuntamiento");
        // The info window click must start a second activity with the same extras as the row
        // click.
        MapContents.clickInfoWindow(map, marker);
        assertOpensEstimates(10, "Ayuntamiento");
    }

    @Test
    public void theDistancePreferenceSetsTheBoxAndStopsComeNearestFirst() throws Exception {
        // The preference is stored as a string and committed before the screen opens, so the first
        // load uses 500 m.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_distance_nearest_bus_stop", "500").commit();
        setLocation(43.46355, -3.80985);
        openNearby();

        // Parallel arrays sorted by distance: 496 m is the farthest stop still within 500 m.
        int[] stops = {10, 12, 26, 62, 22, 14, 86};
        int[] metres = {0, 296, 423, 426, 434, 474, 496};
        assertEquals(stops.length, list.getCount());
        for (int i = 0; i < stops.length; i++) {
            assertEquals("" + stops[i], row(i, R.id.bus_stop_nearest_number));
            assertEquals(metres[i] + "m", row(i, R.id.bus_stop_nearest_meters));
        }
        assertEquals(stops.length, MapContents.markers(map).size());
    }

    @Test
    public void withoutALocationTheMessageShowsAndARefreshAtStopsHidesIt() throws Exception {
        // No location was set, so the empty view shows the location-not-found message.
        openNearby();
        TextView empty = (TextView) main.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.location_not_found), empty.getText().toString());
        assertEquals(0, list.getCount());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        NearbyStopsFragment nearby = (NearbyStopsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // With no location, a refresh must stop the spinner at once, without waiting for a load.
        swipe.setRefreshing(true);
        nearby.onRefresh();
        assertFalse(swipe.isRefreshing());

        // Once a location exists, the same refresh loads stop 10 and hides the empty view.
        setLocation(43.46355, -3.80985);
        swipe.setRefreshing(true);
        nearby.onRefresh();
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** On a rotation the system recreates the Play services error fragment, without its dialog. */
    @Test
    public void theErrorFragmentSurvivesARotation() {
        dataIsCurrent();
        ActivityController<BusSantanderMain> controller = Robolectric.buildActivity(BusSantanderMain.class).setup();
        NearbyStopsFragment.LocationErrorDialogFragment error = new NearbyStopsFragment.LocationErrorDialogFragment();
        // The dialog is set before show; after recreate the fragment is rebuilt without it, and
        // the test passes as long as nothing throws.
        error.setDialog(new Dialog(controller.get()));
        error.show(controller.get().getSupportFragmentManager(), "Location Updates");
        controller.recreate();
    }
}
