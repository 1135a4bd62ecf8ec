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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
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

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRoutesTest extends AppTestCase {

    private static final String EXTRA = "com.alnoria.tus.fragments.BusStopsFragment.";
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
        for (Marker marker : map.getMarkers()) {
            if ((marker.getTitle() == null) == vehicles) {
                found.add(marker);
            }
        }
        return found;
    }

    private List<LatLng> vehiclePositions() {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : markers(true)) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    /** The route's polyline, known by its first stop (route 11 starts at Plaza de Italia, 12 at Valdecilla). */
    private Polyline route(LatLng firstStop) {
        for (Polyline line : map.getPolylines()) {
            if (line.getPoints().get(0).equals(firstStop)) {
                return line;
            }
        }
        throw new AssertionError("no route from " + firstStop);
    }

    /** The bus marker drawable tinted with the route colour (LightingColorFilter multiplies each channel). */
    private static void assertTinted(int color, Marker vehicle) {
        int base = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.ic_marker_bus).getPixel(16, 4);
        int pixel = vehicle.getIcon().getBitmap().getPixel(16, 4);
        assertEquals(Color.red(base) * Color.red(color) / 255, Color.red(pixel), 2);
        assertEquals(Color.green(base) * Color.green(color) / 255, Color.green(pixel), 2);
        assertEquals(Color.blue(base) * Color.blue(color) / 255, Color.blue(pixel), 2);
    }

    @Test
    public void routesAreDrawnWithTheirVehiclesAndAStopInfoWindowOpensEstimates() throws Exception {
        startService("V;1;43.4630;-3.8050;11", "V;1;43.4600;-3.8100;12");
        openLineOne();

        assertEquals(2, map.getPolylines().size());
        Polyline there = route(PLAZA_DE_ITALIA);
        Polyline back = route(VALDECILLA);
        assertEquals(10, there.getPoints().size());
        assertEquals(VALDECILLA, there.getPoints().get(9));
        List<Integer> colors = new ArrayList<>();
        for (int color : context.getResources().getIntArray(R.array.route_colors)) {
            colors.add(color);
        }
        assertTrue(colors.contains(there.getColor()) && colors.contains(back.getColor()));
        assertNotEquals(there.getColor(), back.getColor());
        assertEquals(20, markers(false).size());

        assertEquals(Arrays.asList(new LatLng(43.4630, -3.8050), new LatLng(43.4600, -3.8100)), vehiclePositions());
        assertTinted(there.getColor(), markers(true).get(0));
        assertTinted(back.getColor(), markers(true).get(1));

        Marker ayuntamiento = null;
        for (Marker marker : markers(false)) {
            if (marker.getTitle().equals("Parada 10")) {
                ayuntamiento = marker;
            }
        }
        View info = map.showInfoWindow(ayuntamiento);
        assertEquals("10", ((TextView) info.findViewById(R.id.infoWindowStopNumber)).getText().toString());
        assertEquals("Ayuntamiento", ((TextView) info.findViewById(R.id.infoWindowStopName)).getText().toString());
        assertEquals("1  2  4  11  7C1  7C2  N1", ((TextView) info.findViewById(R.id.infoWindowLines)).getText().toString());
        map.clickInfoWindow(ayuntamiento);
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
        int color = route(PLAZA_DE_ITALIA).getColor();

        there.performClick();
        assertEquals(1, map.getPolylines().size());
        assertEquals(VALDECILLA, map.getPolylines().get(0).getPoints().get(0));
        assertEquals(10, markers(false).size());

        there.performClick();
        assertEquals(color, route(PLAZA_DE_ITALIA).getColor());
        assertEquals(20, markers(false).size());
    }

    @Test
    public void refreshReloadsTheVehicles() throws Exception {
        Path data = Files.createTempFile("vehicles", ".txt");
        Files.write(data, Arrays.asList("V;1;43.4630;-3.8050;11"));
        RealTimeService service = RealTimeService.start(0, data);
        System.setProperty("bussantander.service.url", service.url());
        try {
            openLineOne();
            assertEquals(Arrays.asList(new LatLng(43.4630, -3.8050)), vehiclePositions());

            Files.write(data, Arrays.asList("V;1;43.4600;-3.8100;12", "V;1;43.4700;-3.7900;11"));
            shadowOf(activity).clickMenuItem(R.id.refresh_vehicles);
            settle();
            assertEquals(Arrays.asList(new LatLng(43.4600, -3.8100), new LatLng(43.4700, -3.7900)), vehiclePositions());
        } finally {
            service.stop();
        }
    }

    @Test
    public void locateButtonCentresOnTheDeviceKeepingTheZoom() throws Exception {
        startService();
        setLocation(43.46355, -3.80985);
        openLineOne();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(PLAZA_DE_ITALIA, 15.5f, 0, 0)));

        activity.findViewById(R.id.fab).performClick();
        assertEquals(new LatLng(43.46355, -3.80985), map.getCameraPosition().target);
        assertEquals(15.5f, map.getCameraPosition().zoom, 0.001f);
    }

    @Test
    public void drawerOpensByItselfOnTheFirstVisitOnly() throws Exception {
        startService();
        openLineOne();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.container_left)));
        assertFalse(context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getBoolean("first_run_map_routes", true));

        openLineOne();
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.container_left)));
    }
}
