package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.activities.BusSantanderMain;
import com.alnoria.bussantander.ui.activities.BusStopsActivity;
import com.alnoria.bussantander.ui.activities.MapRoutesActivity;
import com.alnoria.bussantander.ui.fragments.BusStopsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LinesTest extends AppTestCase {

    /**
     * Extra key prefix shared by the lines page, BusStopsActivity and MapRoutesActivity.
     */
    private static final String EXTRA = "com.alnoria.tus.fragments.BusStopsFragment.";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private BusStopsActivity lineOne() throws InterruptedException {
        Intent intent = new Intent(context, BusStopsActivity.class).putExtra(EXTRA + "BusLineId", 1)
                .putExtra(EXTRA + "buslinenumber", "1").putExtra(EXTRA + "buslinename", "Plaza de Italia - Valdecilla");
        BusStopsActivity activity = Robolectric.buildActivity(BusStopsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static ListView firstRouteList(BusStopsActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // instantiateItem at position 0 returns the first route's fragment through the pager's own
        // adapter.
        return ((BusStopsFragment) pager.getAdapter().instantiateItem(pager, 0)).getListView();
    }

    @Test
    public void linesPageGroupsLinesByTypeWithRouteCountsAndTapOpensTheLine() throws Exception {
        dataIsCurrent();
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        main.findViewById(R.id.nav_lines).performClick();
        settle();

        StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        // Ten lines in display order. Headers are read at the first position of each group: 0 for
        // ordinary, 7 for circular and 9 for night lines.
        assertEquals(10, adapter.getCount());
        String[] numbers = {"1", "2", "3", "4", "11", "13", "E1", "7C1", "7C2", "N1"};
        for (int i = 0; i < numbers.length; i++) {
            // Rows are built against the wrapped ListView, the list the sticky adapter's rows sit
            // in.
            assertEquals(numbers[i], text(adapter.getView(i, null, list.getWrappedList()), R.id.bus_line_number));
        }
        assertEquals("Líneas ordinarias", text(adapter.getHeaderView(0, null, list), R.id.header));
        assertEquals("Líneas circulares", text(adapter.getHeaderView(7, null, list), R.id.header));
        assertEquals("Líneas nocturnas", text(adapter.getHeaderView(9, null, list), R.id.header));
        // Header ids are equal inside a group (positions 0 and 6) and differ across a group
        // boundary (6 and 7).
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(6));
        assertNotEquals(adapter.getHeaderId(6), adapter.getHeaderId(7));
        assertEquals("2 rutas", text(adapter.getView(0, null, list.getWrappedList()), R.id.number_of_routes));
        assertEquals("1 ruta", text(adapter.getView(7, null, list.getWrappedList()), R.id.number_of_routes));

        ListView rows = list.getWrappedList();
        // Position 7 is 7C1, and the extras must carry its line id 17, not the position.
        rows.performItemClick(rows.getChildAt(7), 7, rows.getItemIdAtPosition(7));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BusStopsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(17, started.getIntExtra(EXTRA + "BusLineId", 0));
        assertEquals("7C1", started.getStringExtra(EXTRA + "buslinenumber"));
        assertEquals("Circular Sardinero - Centro", started.getStringExtra(EXTRA + "buslinename"));
    }

    @Test
    public void lineShowsOnePagePerRouteWithItsStopsInOrderAndOpensEstimatesAndMap() throws Exception {
        BusStopsActivity activity = lineOne();
        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("Plaza de Italia - Valdecilla", pages.getPageTitle(0));
        assertEquals("Valdecilla - Plaza de Italia", pages.getPageTitle(1));

        ListView stops = firstRouteList(activity);
        // Stop numbers of the first route in travel order; the adapter's item ids are the stop
        // numbers.
        int[] order = {42, 40, 84, 24, 22, 10, 14, 16, 18, 20};
        assertEquals(order.length, stops.getCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], stops.getItemIdAtPosition(i));
        }
        // Position 5 is stop 10, which is served by seven lines.
        View ayuntamiento = stops.getAdapter().getView(5, null, stops);
        assertEquals("Ayuntamiento", text(ayuntamiento, R.id.bus_stop_name));
        assertEquals("1 | 2 | 4 | 11 | 7C1 | 7C2 | N1", text(ayuntamiento, R.id.lines_for_bus_stop));

        // A stop tap also passes the line id as BusLine, alongside the stop's number and name.
        stops.performItemClick(stops.getChildAt(0), 0, stops.getItemIdAtPosition(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals("Plaza de Italia", started.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));
        assertEquals(1, started.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusLine", 0));

        // The map action passes on the line's three extras unchanged.
        shadowOf(activity).clickMenuItem(R.id.action_map);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapRoutesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(EXTRA + "BusLineId", 0));
        assertEquals("1", started.getStringExtra(EXTRA + "buslinenumber"));
        assertEquals("Plaza de Italia - Valdecilla", started.getStringExtra(EXTRA + "buslinename"));
    }

    @Test
    public void stopFavouriteCheckboxAndUndo() throws Exception {
        // Stop 40 is the second stop of route 1 and starts as a favourite; stop 42, the first
        // stop, does not.
        addFavorite(40);
        ListView stops = firstRouteList(lineOne());
        CheckBox italia = (CheckBox) stops.getChildAt(0).findViewById(R.id.btn_favorite_bus_stop);
        CheckBox victoria = (CheckBox) stops.getChildAt(1).findViewById(R.id.btn_favorite_bus_stop);
        assertFalse(italia.isChecked());
        assertTrue(victoria.isChecked());

        // A click stores the change at once. undo() reverts both the stored state and the
        // checkbox, which is read again from the row.
        italia.performClick();
        assertTrue(isFavorite(42));
        undo();
        assertFalse(isFavorite(42));
        assertFalse(((CheckBox) stops.getChildAt(0).findViewById(R.id.btn_favorite_bus_stop)).isChecked());

        victoria.performClick();
        assertFalse(isFavorite(40));
        undo();
        assertTrue(isFavorite(40));
        assertTrue(((CheckBox) stops.getChildAt(1).findViewById(R.id.btn_favorite_bus_stop)).isChecked());
    }
}
