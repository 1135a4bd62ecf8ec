/*
 * Runs the app on a fixed-size screen with native graphics, against a local real-time service stub
 * and a device location. It starts one activity from system properties, then replays taps. When a
 * tap starts an activity with a named component, later taps go to that new activity. At the end it
 * prints the visible texts of the screen and any showing dialog, prints the latest toast, and
 * writes a PNG of the screen.
 */
package com.alnoria.bussantander;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.alnoria.stubs.RealTimeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The start command (README): runs the app in Robolectric, its host, with the real-time service
 * stand-in on this machine and a device location. -Dactivity names the activity (BusSantanderMain
 * by default), -Dextras its extras ("i:key=12;s:key=text"), -Dtaps the view ids tapped in order
 * ("id" clicks a view or menu item, "id#n" the n-th row of a list). After each tap the loaders
 * finish; then the visible texts are printed and target/screenshots/screen.png is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The stub reads its data from stubs/realtime-data.txt; its url reaches the app through a
        // system property set before any activity is built.
        RealTimeService service = RealTimeService.start(0, Paths.get("stubs/realtime-data.txt"));
        System.setProperty("bussantander.service.url", service.url());
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so the app can read the last known location
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Without -Dlat and -Dlon the location defaults to 43.4623, -3.8099.
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "43.4623")));
        location.setLongitude(Double.parseDouble(System.getProperty("lon", "-3.8099")));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // Only a simple class name is given; it is joined to the activities package.
        Intent intent = new Intent(app, Class.forName("com.alnoria.bussantander.ui.activities."
                + System.getProperty("activity", "BusSantanderMain")));
        // Entries without "=" are skipped, so the empty default adds no extras.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.contains("=")) {
                // The key starts after the two-character type prefix: "i:stop=12" gives key "stop"
                // and int 12; any other prefix is put as a string.
                String key = extra.substring(2, extra.indexOf('='));
                String value = extra.substring(extra.indexOf('=') + 1);
                if (extra.startsWith("i:")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity activity = start(intent);
        // An empty -Dtaps splits into one empty entry, which is skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("> " + tap);
            tap(activity, tap);
            settle();
            // A started intent that names a component becomes the new activity; one without a
            // component, such as a view intent, is only printed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else if (next != null) {
                System.out.println("Intent: " + next);
            }
        }
        // A dialog is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        printTexts(activity.getWindow().getDecorView());
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view; native graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        service.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(component.getClassName()), intent).setup().get();
        settle();
        return activity;
    }

    private void tap(Activity activity, String tap) {
        // "list#3" splits into "list" and "3"; a plain "id" has one part.
        String[] parts = tap.split("#");
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        int androidId = activity.getResources().getIdentifier(parts[0], "id", "android");
        // The platform id is used when the app has no such id, or when the app id's view is absent
        // but the platform id's view is present.
        if (id == 0 || activity.findViewById(id) == null && androidId != 0 && activity.findViewById(androidId) != null) {
            id = androidId;
        }
        View view = activity.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A view not on the activity is looked for in the showing dialog.
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        // An id with no view is taken as a menu item.
        if (view == null) {
            shadowOf(activity).clickMenuItem(id);
        } else if (parts.length > 1) {
            if (view instanceof StickyListHeadersListView) {
                // The sticky-header list wraps a plain list, which holds the rows and takes the
                // click.
                view = ((StickyListHeadersListView) view).getWrappedList();
            }
            AdapterView<?> list = (AdapterView<?>) view;
            int position = Integer.parseInt(parts[1]);
            // Only visible rows have child views, so the child index is the position minus the
            // first visible position.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getAdapter().getItemId(position));
        } else {
            view.performClick();
        }
    }

    // The loaders run on background threads: the main looper is run until they have delivered
    private void settle() throws InterruptedException {
        // 40 rounds, each idling the looper 50 ms and sleeping 50 ms, give about 2 seconds of
        // looper time and 2 seconds of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void printTexts(View view) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A checkable text view such as a checkbox gets a [x] or [ ] mark before its text.
            String mark = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(mark + ((TextView) view).getText());
        } else if (view instanceof Checkable) {
            // A checkable with no text prints only its mark.
            System.out.println(((Checkable) view).isChecked() ? "[x]" : "[ ]");
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so texts print top to bottom as laid out in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
