package com.alnoria.bussantander;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.stubs.RealTimeService;
import com.nispok.snackbar.SnackbarManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

/**
 * Base of the tests: the app's own context and provider under Robolectric, the real-time service
 * stand-in with the data a test gives, the device location and the stored preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected final Context context = RuntimeEnvironment.getApplication();
    private RealTimeService service;

    /** Starts the service stand-in answering from these lines of its data file. */
    protected void startService(String... lines) throws IOException {
        Path file = Files.createTempFile("realtime", ".txt");
        Files.write(file, Arrays.asList(lines));
        service = RealTimeService.start(0, file);
        System.setProperty("bussantander.service.url", service.url());
    }

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
        System.clearProperty("bussantander.service.url");
    }

    /** Runs the main looper, moving its clock, while the loaders finish on their threads. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** The data is loaded and the drawer was already shown: the main screen opens straight away. */
    protected void dataIsCurrent() {
        context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit()
                .putInt("database_version", 10).putBoolean("first_run", false).commit();
    }

    protected void addFavorite(int stop) {
        ContentValues values = new ContentValues();
        values.put(FavoriteBusStops.FAVORITE_BUS_STOP, stop);
        context.getContentResolver().insert(FavoriteBusStops.contentUri, values);
    }

    protected boolean isFavorite(int stop) {
        try (Cursor cursor = context.getContentResolver().query(FavoriteBusStops.uriForId(stop), null, null, null, null)) {
            return cursor.getCount() == 1;
        }
    }

    /** Taps the undo action of the snackbar on screen. */
    protected static void undo() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        SnackbarManager.getCurrentSnackbar().findViewById(R.id.sb__action).performClick();
        settle();
    }

    protected void setLocation(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
