/*
 * Tests the search activity: the text typed into the SearchView in the options menu filters stops
 * by name or number. Matching stops are listed with their lines. A tap opens the estimates
 * activity, and a favourite checkbox adds or removes the stop with undo. search() creates the
 * activity on its first call and reuses it afterwards, so the later searches in a test run on the
 * same screen and list.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestCase {

    private SearchActivity activity;
    private ListView list;

    /**
     * Lazy creation keeps one activity per test, so consecutive searches replace the query on the
     * same list.
     */
    private void search(String text) throws InterruptedException {
        if (activity == null) {
            dataIsCurrent();
            activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            list = (ListView) activity.findViewById(R.id.searchList);
        }
        // The SearchView is the action view of the search menu item, so it is reached through the
        // options menu.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                shadowOf(activity).getOptionsMenu().findItem(R.id.action_search));
        // submit is false: the list must follow the text change alone, with no submit.
        searchView.setQuery(text, false);
        settle();
    }

    /**
     * Unlike an adapter lookup, this reads the laid-out child, so only rows on screen can be
     * checked.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void searchByNameOrNumberListsStopsWithLinesAndTapOpensEstimates() throws Exception {
        // A partial name matches; the row shows the lines joined by " | ".
        search("Ayunt");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getCount());
        assertEquals("10", text(0, R.id.bus_stop_number));
        assertEquals("Ayuntamiento", text(0, R.id.bus_stop_name));
        assertEquals("1 | 2 | 4 | 11 | 7C1 | 7C2 | N1", text(0, R.id.lines_for_bus_stop));

        // Two stops contain "Plaza": 28 comes first and Plaza de Italia second.
        search("Plaza");
        assertEquals(2, list.getCount());
        assertEquals("28", text(0, R.id.bus_stop_number));
        assertEquals("Plaza de Italia", text(1, R.id.bus_stop_name));

        // A number matches the stop with that number, here Plaza de Italia.
        search("42");
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals("Plaza de Italia", started.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));
    }

    @Test
    public void noMatchShowsTheEmptyViewAndEmptyTextTheFirstView() throws Exception {
        // With no match, only the empty view is visible; the list and the first-search view are
        // gone.
        search("zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.first_search_view).getVisibility());

        // Whitespace-only text counts as no query: the first-search view returns and the list is
        // cleared.
        search("  ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_search_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, list.getCount());
    }

    @Test
    public void favouriteCheckboxAddsAndRemovesAndUndoReverts() throws Exception {
        // Stop 42 is a favourite before the search, so its checkbox starts checked.
        addFavorite(42);
        search("Plaza");
        // Row 0 is stop 28 and row 1 is stop 42, in the order of the previous test.
        CheckBox numancia = (CheckBox) list.getChildAt(0).findViewById(R.id.btn_favorite_bus_stop);
        CheckBox italia = (CheckBox) list.getChildAt(1).findViewById(R.id.btn_favorite_bus_stop);
        assertFalse(numancia.isChecked());
        assertTrue(italia.isChecked());

        // Checking adds stop 28; undo removes it again and clears the checkbox.
        numancia.performClick();
        assertTrue(isFavorite(28));
        undo();
        assertFalse(isFavorite(28));
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.btn_favorite_bus_stop)).isChecked());

        // Unchecking removes 42; undo adds it back and rechecks the box.
        italia.performClick();
        assertFalse(isFavorite(42));
        undo();
        assertTrue(isFavorite(42));
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.btn_favorite_bus_stop)).isChecked());
    }
}
