package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.activities.MapRoutesActivity;
import com.alnoria.stubs.RealTimeService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics give decoded bitmaps real pixels, which assertTinted reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRoutesTest extends AppTestCase {

    private static final String EXTRA = "com.alnoria.tus.fragments.BusStopsFragment.";
    /**
     * First stops of route 11 and route 12, used to tell the two polylines apart.
     */
    private static final LatLng PLAZA_DE_ITALIA = new LatLng(43.47220, -3.78380);
    private static final LatLng VALDECILLA = new LatLng(43.45530, -3.82830);
    private MapRoutesActivity activity;
    private GoogleMap map;

    private void openLineOne() throws InterruptedException {
        Intent intent = new Intent(context, MapRoutesActivity.class).putExtra(EXTRA + "BusLineId", 1)
                .putExtra(EXTRA + "buslinenumber", "1").putExtra(EXTRA + "buslinename", "Plaza de Italia - Valdecilla");
        activity = Robolectric.buildActivity(MapRoutesActivity.class, intent).setup().get();
        settle();
        map = ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /** Stop markers have a title, vehicle markers none. */
    private List<Marker> markers(boolean vehicles) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : MapContents.markers(map)) {
            // Comparing the null check with the flag keeps titled markers when vehicles is false
            // and untitled ones when it is true.
            if ((MapObjects.title(marker) == null) == vehicles) {
                found.add(marker);
            }
        }
        return found;
    }

    private static String at(LatLng point) {
        // Uses the doubles' own string form, so 43.4630 reads as 43.463 and trailing zeros in the
        // input don't matter.
        return point.latitude + "/" + point.longitude;
    }

    private List<String> vehiclePositions() {
        List<String> positions = new ArrayList<>();
        for (Marker marker : markers(true)) {
            positions.add(at(marker.getPosition()));
        }
        return positions;
    }

    /** The route's polyline, known by its first stop (route 11 starts at Plaza de Italia, 12 at Valdecilla). */
    private Polyline route(LatLng firstStop) {
        for (Polyline line : MapContents.polylines(map)) {
            if (at(MapObjects.points(line).get(0)).equals(at(firstStop))) {
                return line;
            }
        }
        throw new AssertionError("no route from " + firstStop);
    }

    /** The bus marker drawable tinted with the route colour (LightingColorFilter multiplies each channel). */
    private static void assertTinted(int color, Marker vehicle) {
        // Both pixels are read at (16, 4). Each channel should equal the base value times the
        // route colour over 255, within 2: a base red of 200 with a route red of 128 gives 100.
        int base = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.ic_marker_bus).getPixel(16, 4);
        int pixel = MapObjects.icon(vehicle).getPixel(16, 4);
        assertEquals(Color.red(base) * Color.red(color) / 255, Color.red(pixel), 2);
        assertEquals(Color.green(base) * Color.green(color) / 255, Color.green(pixel), 2);
        assertEquals(Color.blue(base) * Color.blue(color) / 255, Color.blue(pixel), 2);
    }

    @Test
    public void routesAreDrawnWithTheirVehiclesAndAStopInfoWindowOpensEstimates() throws Exception {
        startService("V;1;43.4630;-3.8050;11", "V;1;43.4600;-3.8100;12");
        openLineOne();

        assertEquals(2, MapContents.polylines(map).size());
        Polyline there = route(PLAZA_DE_ITALIA);
        Polyline back = route(VALDECILLA);
        // Route 11 has 10 points, running from Plaza de Italia to Valdecilla.
        assertEquals(10, MapObjects.points(there).size());
        assertEquals(at(VALDECILLA), at(MapObjects.points(there).get(9)));
        List<Integer> colors = new ArrayList<>();
        for (int color : context.getResources().getIntArray(R.array.route_colors)) {
            colors.add(color);
        }
        assertTrue(colors.contains(MapObjects.color(there)) && colors.contains(MapObjects.color(back)));
        assertNotEquals(MapObjects.color(there), MapObjects.color(back));
        // There are 10 stop markers per route, 20 in all.
        assertEquals(20, markers(false).size());

        // Vehicles keep the service's order, so index 0 is on route 11 and index 1 on route 12,
        // matching the tints checked next.
        assertEquals(Arrays.asList("43.463/-3.805", "43.46/-3.81"), vehiclePositions());
        assertTinted(MapObjects.color(there), markers(true).get(0));
        assertTinted(MapObjects.color(back), markers(true).get(1));

        Marker ayuntamiento = null;
        for (Marker marker : markers(false)) {
            if (MapObjects.title(marker).equals("Parada 10")) {
                ayuntamiento = marker;
            }
        }
        View info = MapContents.showInfoWindow(map, ayuntamiento);
        assertEquals("10", ((TextView) info.findViewById(R.id.infoWindowStopNumber)).getText().toString());
        assertEquals("Ayuntamiento", ((TextView) info.findViewById(R.id.infoWindowStopName)).getText().toString());
        // The info window separates the lines with two spaces, unlike the " | " used in list rows.
        assertEquals("1  2  4  11  7C1  7C2  N1", ((TextView) info.findViewById(R.id.infoWindowLines)).getText().toString());
        MapContents.clickInfoWindow(map, ayuntamiento);
        // The launch is read from the application's record of started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals("Ayuntamiento", started.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));
    }

    @Test
    public void drawerCheckboxHidesAndShowsItsRoute() throws Exception {
        startService();
        openLineOne();
        CheckBox there = (CheckBox) ((ListView) activity.findViewById(R.id.left_drawer)).getChildAt(0);
        assertEquals("Plaza de Italia - Valdecilla", there.getText().toString());
        int color = MapObjects.color(route(PLAZA_DE_ITALIA));

        // Unchecking route 11 removes its polyline and its 10 stop markers, leaving only route 12,
        // which starts at Valdecilla.
        there.performClick();
        assertEquals(1, MapContents.polylines(map).size());
        assertEquals(at(VALDECILLA), at(MapObjects.points(MapContents.polylines(map).get(0)).get(0)));
        assertEquals(10, markers(false).size());

        there.performClick();
        // Checking it again redraws the route with the same colour and restores all 20 stop
        // markers.
        assertEquals(color, MapObjects.color(route(PLAZA_DE_ITALIA)));
        assertEquals(20, markers(false).size());
    }

    @Test
    public void refreshReloadsTheVehicles() throws Exception {
        // The test runs its own service over a temp file so the data can change between two loads.
        Path data = Files.createTempFile("vehicles", ".txt");
        Files.write(data, Arrays.asList("V;1;43.4630;-3.8050;11"));
        RealTimeService service = RealTimeService.start(0, data);
        // Points the app at this service through the system property.
        System.setProperty("bussantander.service.url", service.url());
        try {
            openLineOne();
            assertEquals(Arrays.asList("43.463/-3.805"), vehiclePositions());

            // After the file is rewritten, refresh_vehicles reloads, and the two new vehicles
            // replace the single earlier one.
            Files.write(data, Arrays.asList("V;1;43.4600;-3.8100;12", "V;1;43.4700;-3.7900;11"));
            shadowOf(activity).clickMenuItem(R.id.refresh_vehicles);
            settle();
            assertEquals(Arrays.asList("43.46/-3.81", "43.47/-3.79"), vehiclePositions());
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the service running.
            service.stop();
        }
    }

    @Test
    public void locateButtonCentresOnTheDeviceKeepingTheZoom() throws Exception {
        startService();
        // The device location is set before opening; the camera is then moved away to Plaza de
        // Italia at zoom 15.5.
        setLocation(43.46355, -3.80985);
        openLineOne();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(PLAZA_DE_ITALIA, 15.5f, 0, 0)));

        // The locate button moves the camera target to the device's location but keeps zoom 15.5.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("43.46355/-3.80985", at(map.getCameraPosition().target));
        assertEquals(15.5f, map.getCameraPosition().zoom, 0.001f);
    }

    @Test
    public void aLineWithoutRoutesOpensWithAnEmptyMap() throws Exception {
        startService();
        Intent intent = new Intent(context, MapRoutesActivity.class).putExtra(EXTRA + "BusLineId", 99)
                .putExtra(EXTRA + "buslinenumber", "99").putExtra(EXTRA + "buslinename", "");
        activity = Robolectric.buildActivity(MapRoutesActivity.class, intent).setup().get();
        settle();
        assertEquals(0, MapContents.polylines(((MapView) activity.findViewById(R.id.map)).getMap()).size());
    }

    @Test
    public void drawerOpensByItselfOnTheFirstVisitOnly() throws Exception {
        startService();
        openLineOne();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.container_left)));
        // The first visit records first_run_map_routes as false, so the second opening leaves the
        // drawer closed.
        assertFalse(context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getBoolean("first_run_map_routes", true));

        openLineOne();
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.container_left)));
    }
}
