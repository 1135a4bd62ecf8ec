/*
 * Robolectric tests of the stop estimates screen, the estimation loader and the favourite star.
 * Each test first feeds the service started by startService with semicolon-separated records. It
 * then opens BusLinesEstimatedTimeActivity through open(), which passes the stop number and name
 * as intent extras, and calls settle() so queued work finishes before any view is read. The
 * fragment() and rows() helpers turn the activity's fragments and list adapters into plain
 * strings, so a whole list is compared in one assertion.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.bussantander.loaders.EstimationLoader;
import com.alnoria.bussantander.model.Estimation;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.fragments.BusLinesEstimatedTimeFragment;
import com.alnoria.bussantander.ui.fragments.BusStopLinesFragment;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EstimatesTest extends AppTestCase {

    /**
     * Prefix of the intent extra keys the estimates activity reads; open() appends "BusStop" and
     * "BusStopName" to it, and other tests repeat the full keys when checking launches.
     */
    private static final String EXTRA = "com.alnoria.tus.fragments.BusLinesEstimatedTime.";

    @Test
    public void estimatesOfTheStopSortedByTimeOrLineWithItsLinesOnPageTwo() throws Exception {
        startService("E;10;4;Cazoña;420;1600;1500;5200", "E;10;1;Valdecilla;240;900;780;3100",
                "E;10;2;Peñacastillo;60;200", "E;12;11;Estaciones;30;100");
        BusLinesEstimatedTimeActivity activity = open(10, "Ayuntamiento");
        settle();

        assertEquals("10 - Ayuntamiento", activity.getSupportActionBar().getSubtitle());
        ListView estimates = fragment(activity, BusLinesEstimatedTimeFragment.class).getListView();
        assertEquals("[2 1 min 200 m - -, 1 4 min 900 m 13 min 3100 m, 4 7 min 1600 m 25 min 5200 m]",
                rows(estimates, R.id.bus_line_estimate_number, R.id.fisrt_bus_line_estimate_name,
                        R.id.first_bus_line_estimate_meters, R.id.second_bus_line_estimate_name,
                        R.id.second_bus_line_estimate_meters).toString());

        // Sorting by line is written to the "preferencias" file as sort_estimates_by = 1, so the
        // choice is kept beyond this screen.
        shadowOf(activity).clickMenuItem(R.id.sort_by_lines);
        settle();
        assertEquals("[1, 2, 4]", rows(estimates, R.id.bus_line_estimate_number).toString());
        assertEquals(1, context.getSharedPreferences("preferencias", 0).getInt("sort_estimates_by", 0));
        shadowOf(activity).clickMenuItem(R.id.sort_by_time);
        settle();
        assertEquals("[2, 1, 4]", rows(estimates, R.id.bus_line_estimate_number).toString());

        // Line 1 passes twice (routes 11 and 12) and still shows once.
        StickyListHeadersListView lines = (StickyListHeadersListView) fragment(activity, BusStopLinesFragment.class)
                .getView().findViewById(R.id.list);
        assertEquals("[1, 2, 4, 11, 7C1, 7C2, N1]", rows(lines.getAdapter(), lines, R.id.bus_line_number).toString());

        // Page 0 of the pager holds the estimates and page 1 the stop's lines; the action bar
        // title follows the selected page both ways.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        settle();
        assertEquals(context.getString(R.string.lines), activity.getSupportActionBar().getTitle());
        pager.setCurrentItem(0);
        settle();
        assertEquals(context.getString(R.string.estimates), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void starTogglesTheFavouriteAndUndoRevertsIt() throws Exception {
        startService();
        addFavorite(16);
        BusLinesEstimatedTimeActivity activity = open(16, "Calle Castilla");
        settle();
        ImageView star = (ImageView) activity.findViewById(R.id.fab);
        assertStar(star, true);

        // Removing a favourite shows a snackbar whose undo, applied through undo(), stores the
        // favourite again and restores the filled star.
        star.performClick();
        settle();
        assertStar(star, false);
        assertEquals("Parada 16 eliminada de favoritos", SnackbarManager.getCurrentSnackbar().getText().toString());
        undo();
        assertStar(star, true);

        // Two clicks remove and re-add before settling, so the last snackbar is for the addition
        // and undoing it removes the favourite.
        star.performClick();
        star.performClick();
        settle();
        assertStar(star, true);
        assertEquals("Parada 16 añadida a favoritos", SnackbarManager.getCurrentSnackbar().getText().toString());
        undo();
        assertStar(star, false);
    }

    /** S50 left out, missing vehicles as -1, sort by distance and by the line's order number. */
    @Test
    public void loaderDropsS50AndSortsByDistanceOrByLineOrder() throws Exception {
        startService("E;20;7C1;A;300;1200", "E;20;S50;B;30;100", "E;20;s50;B;30;100",
                "E;20;11;C;120;400;900;3000", "E;20;2;D;-1;-1", "E;20;99;E;600;2500", "E;20;1;F;200;800");

        List<Estimation> byTime = new EstimationLoader(context, 20, 2).loadEstimations();
        assertEquals("[11 120/400 900/3000 C, 1 200/800 -1/-1 F, 7C1 300/1200 -1/-1 A, 99 600/2500 -1/-1 E,"
                + " 2 -1/-1 -1/-1 D]", describe(byTime));
        // The third argument 1 follows the lines' own order, not string order: 7C1 comes after 11,
        // and 99 ends the list.
        List<Estimation> byLine = new EstimationLoader(context, 20, 1).loadEstimations();
        assertEquals("[1 200/800 -1/-1 F, 2 -1/-1 -1/-1 D, 11 120/400 900/3000 C, 7C1 300/1200 -1/-1 A,"
                + " 99 600/2500 -1/-1 E]", describe(byLine));
    }

    /** Offline shows the network message; a refresh once online with nothing for the stop shows the empty one. */
    @Test
    public void offlineAndEmptyStopShowTheirMessages() throws Exception {
        // The only record is for stop 12, so stop 10 still has nothing once the network is back.
        startService("E;12;2;Peñacastillo;60;200");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part of the test.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);

        BusLinesEstimatedTimeActivity activity = open(10, "Ayuntamiento");
        settle();
        BusLinesEstimatedTimeFragment fragment = fragment(activity, BusLinesEstimatedTimeFragment.class);
        TextView empty = (TextView) fragment.getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.network_problems), empty.getText().toString());

        shadowOf(manager).setActiveNetworkInfo(network);
        // onRefresh is called directly to reload the estimates with the network restored.
        fragment.onRefresh();
        settle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.no_estimate_available), empty.getText().toString());
    }

    /**
     * setup() takes the activity through create, start and resume, so its fragments exist on
     * return; callers still call settle() before reading results.
     */
    private BusLinesEstimatedTimeActivity open(int stop, String name) {
        Intent intent = new Intent(context, BusLinesEstimatedTimeActivity.class)
                .putExtra(EXTRA + "BusStop", stop).putExtra(EXTRA + "BusStopName", name);
        return Robolectric.buildActivity(BusLinesEstimatedTimeActivity.class, intent).setup().get();
    }

    /**
     * Returns the first attached support fragment of the given type and fails the test with an
     * AssertionError when none is attached.
     */
    private static <T extends Fragment> T fragment(BusLinesEstimatedTimeActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("sin fragmento " + type.getSimpleName());
    }

    private static List<String> rows(ListView list, int... ids) {
        return rows(list.getAdapter(), list, ids);
    }

    /** The rows as the adapter builds them: the texts of these views, space-separated. */
    private static List<String> rows(Adapter adapter, ViewGroup parent, int... ids) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row each time, so rows
            // outside the visible area are read too.
            View row = adapter.getView(i, null, parent);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static String describe(List<Estimation> estimations) {
        List<String> out = new ArrayList<String>();
        for (Estimation estimation : estimations) {
            // Each estimation becomes "line seconds/metres seconds/metres destination", for
            // example "11 120/400 900/3000 C".
            out.add(estimation.getLine() + " " + estimation.getFirstArrival().getFirst() + "/" + estimation.getFirstArrival().getSecond() + " "
                    + estimation.getSecondArrival().getFirst() + "/" + estimation.getSecondArrival().getSecond() + " " + estimation.getDestination());
        }
        return out.toString();
    }

    private void assertStar(ImageView star, boolean favourite) {
        // Checks the stored favourite state of stop 16 as well as the icon, so the test fails if
        // the star and the database disagree.
        assertEquals(favourite, isFavorite(16));
        // getCreatedFromResId tells which resource the star's drawable was built from: the filled
        // star for a favourite, the outline otherwise.
        assertEquals(favourite ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_outline_white_24dp,
                shadowOf(star.getDrawable()).getCreatedFromResId());
    }
}
