/*
 * Robolectric tests of the main screen's navigation drawer. slide() advances the main looper and
 * the drawer's scroll in steps, because the drawer only reaches its open or closed state when that
 * animation runs. click() combines opening the drawer, tapping an item and checking that it
 * closed. The first-run test relies on state kept in preferences between two builds of the
 * activity.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.alnoria.bussantander.ui.activities.BusSantanderMain;
import com.alnoria.bussantander.ui.activities.PreferenceActivity;
import com.alnoria.bussantander.ui.fragments.BusLinesFragment;
import com.alnoria.bussantander.ui.fragments.BusStopFavoritesFragment;
import com.alnoria.bussantander.ui.fragments.NearbyStopsFragment;
import com.alnoria.bussantander.ui.fragments.PricesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MainNavigationTest extends AppTestCase {

    @Test
    public void theDrawerOpensByItselfOnTheFirstRunOnly() throws Exception {
        // Only the data version is recorded, so the splash is skipped; the first activity opens
        // the drawer and the second, built afterwards, does not.
        context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit().putInt("database_version", 10).commit();
        BusSantanderMain first = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        settle();
        assertTrue(drawer(first).isDrawerOpen(first.findViewById(R.id.left_drawer)));

        BusSantanderMain next = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        settle();
        assertFalse(drawer(next).isDrawerOpen(next.findViewById(R.id.left_drawer)));

        // The toolbar's home button opens it through the drawer toggle.
        shadowOf(next).clickMenuItem(android.R.id.home);
        slide(next);
        assertTrue(drawer(next).isDrawerOpen(next.findViewById(R.id.left_drawer)));
    }

    @Test
    public void eachDrawerItemShowsItsPageAndClosesTheDrawer() throws Exception {
        dataIsCurrent();
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        settle();
        // Items and expected fragments are paired by index. nav_favorites is last so the settings
        // check can confirm the favourites page stays in place.
        int[] items = {R.id.nav_lines, R.id.nav_nearby, R.id.nav_prices, R.id.nav_favorites};
        Class<?>[] pages = {BusLinesFragment.class, NearbyStopsFragment.class, PricesFragment.class,
                BusStopFavoritesFragment.class};
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        }

        // Settings starts PreferenceActivity instead of replacing the content fragment.
        click(main, R.id.nav_settings);
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BusStopFavoritesFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    /** Opens the drawer, taps the item and checks the drawer closed again. */
    private static void click(BusSantanderMain main, int item) throws InterruptedException {
        View left = main.findViewById(R.id.left_drawer);
        drawer(main).openDrawer(left);
        slide(main);
        assertTrue(drawer(main).isDrawerOpen(left));
        main.findViewById(item).performClick();
        slide(main);
        settle();
        assertFalse(drawer(main).isDrawerOpen(left));
    }

    /** Plays the frames Robolectric does not draw, so the drawer's slide runs to its end. */
    private static void slide(BusSantanderMain main) {
        // 30 steps of 20 ms give 600 ms of looper time, and computeScroll advances the drawer's
        // slide at each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer(main).computeScroll();
        }
    }

    private static DrawerLayout drawer(BusSantanderMain main) {
        return (DrawerLayout) main.findViewById(R.id.drawer_layout);
    }
}
