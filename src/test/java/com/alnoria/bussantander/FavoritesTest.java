/*
 * Robolectric tests of the favourites list on the main screen. start() marks the data current and
 * stores the favourites before BusSantanderMain is built, so the list already holds them on its
 * first load. Rows are checked through assertRow, and the stored state through favorites(), which
 * queries the content provider directly. swipe() drives the swipe-to-delete gesture with synthetic
 * touch events dispatched to the list.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.activities.BusSantanderMain;
import com.alnoria.bussantander.ui.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FavoritesTest extends AppTestCase {

    private BusSantanderMain main;

    private ListView start(int... stops) throws InterruptedException {
        // Without this the main screen would show the splash and build the data instead of the
        // favourites list.
        dataIsCurrent();
        for (int stop : stops) {
            addFavorite(stop);
        }
        main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        settle();
        return (ListView) main.findViewById(android.R.id.list);
    }

    @Test
    public void theListShowsEachFavouriteAndATapOpensItsEstimates() throws Exception {
        // The favourites are stored as 16 then 10 but are listed by stop number, so 10 comes
        // first.
        ListView list = start(16, 10);

        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "10", "Ayuntamiento", "1 | 2 | 4 | 11 | 7C1 | 7C2 | N1");
        assertRow(list.getChildAt(1), "16", "Calle Castilla", "1");
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals("Ayuntamiento", intent.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));

        // The floating button opens the stop search.
        main.findViewById(R.id.fab).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSwipedRowIsDeletedAtOnceCancelPutsItBackConfirmKeepsItDeleted() throws Exception {
        ListView list = start(10, 16);

        // Swiping row 1 deletes stop 16 at once, before the dialog is answered; the negative
        // button then stores it again and brings its row back.
        swipe(list, 1);
        assertEquals(1, list.getChildCount());
        assertRow(list.getChildAt(0), "10", "Ayuntamiento", "1 | 2 | 4 | 11 | 7C1 | 7C2 | N1");
        assertEquals(List.of(10), favorites());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        settle();
        assertEquals(List.of(10, 16), favorites());
        assertEquals(2, list.getChildCount());

        // The positive button keeps the deletion: the list stays at one row and only stop 16
        // remains stored.
        swipe(list, 0);
        assertEquals(List.of(16), favorites());
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(List.of(16), favorites());
        assertEquals(1, list.getChildCount());
        assertRow(list.getChildAt(0), "16", "Calle Castilla", "1");
    }

    private static void assertRow(View row, String number, String name, String lines) {
        assertEquals(number, ((TextView) row.findViewById(R.id.bus_stop_number)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.bus_stop_name)).getText().toString());
        assertEquals(lines, ((TextView) row.findViewById(R.id.lines_for_bus_stop)).getText().toString());
    }

    /** A finger drags the row at this position to the right across most of the list. */
    private static void swipe(ListView list, int position) throws InterruptedException {
        int[] at = new int[2];
        View row = list.getChildAt(position);
        row.getLocationOnScreen(at);
        // The gesture starts 10 px inside the row's left edge, at its vertical centre.
        float y = at[1] + row.getHeight() / 2f;
        float x = at[0] + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 50 ms apart, each add 8% of the list width. With a 480 px list each step adds
        // 38.4 px, reaching 384 px, and the up event at 550 ms lands at that same 80%.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE,
                    x + i * list.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 550, MotionEvent.ACTION_UP,
                x + list.getWidth() * 0.8f, y, 0));
        settle();
    }

    private List<Integer> favorites() {
        List<Integer> stops = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(FavoriteBusStops.contentUri,
                new String[] {FavoriteBusStops.FAVORITE_BUS_STOP}, null, null, "favorite_bus_stop ASC")) {
            while (cursor.moveToNext()) {
                stops.add(cursor.getInt(0));
            }
        }
        return stops;
    }
}
