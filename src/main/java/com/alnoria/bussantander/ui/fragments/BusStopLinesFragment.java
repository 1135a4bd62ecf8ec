/*
 * Lists the bus lines serving one stop in a sticky-header list. onActivityCreated takes the stop
 * number from the activity's intent extras, shows the progress bar and starts CursorLoader 1000 on
 * the provider's lines-for-stop URI. The finished cursor is swapped into the BusLinesAdapter and
 * the progress bar hidden; a reset swaps the cursor out again.
 */
package com.alnoria.bussantander.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.ui.adapters.BusLinesAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BusStopLinesFragment extends Fragment implements
LoaderManager.LoaderCallbacks{

    private ProgressBar progressBar;
    private StickyListHeadersListView listView;
    private BusLinesAdapter adapter;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showLines(loader, (Cursor)data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bus_stop_information_fragment,
                container, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view
                .findViewById(R.id.loadingList);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with no cursor, so rows appear only once showLines swaps in the loaded one.
        adapter = new BusLinesAdapter(getActivity(), null, 0);
        listView.setAdapter(adapter);

        Bundle args = new Bundle();
        args.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                getActivity()
                .getIntent()
                .getExtras()
                        .getInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));

        progressBar.setVisibility(View.VISIBLE);
        // Reused after a configuration change, so the query runs only when the loader is first
        // created.
        getLoaderManager().initLoader(
                1000, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int busStopId = args
                .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");

        // Rows are sorted by type_of_lines.type_id and then by order_number, so lines of one type
        // come together.
        return new CursorLoader(getActivity(),
                BusSantanderContract.BusLines.uriForBusStops(busStopId),
                BusLinesProjection.columns, null, null,  "type_of_lines.type_id ASC, order_number ASC");
    }

    public void showLines(Loader<Cursor> loader, Cursor cursor){
        progressBar.setVisibility(View.GONE);
        // swapCursor does not close the previous cursor; closing is left to the CursorLoader that
        // produced it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor before the loader closes it, so the adapter no longer reads from it.
        adapter.swapCursor(null);
    }

    /**
     * Columns requested for the bus lines that stop at a bus stop.
     */
    public interface BusLinesProjection {
        /**
         * Passed as the projection, so the cursor has exactly these six columns in this order,
         * with _id first as cursor adapters require.
         */
        static final String[] columns = new String[] {
                "_id",
                "line_id",
                "line_number", "line_name",
                "type_of_line",
                "routes_number" };

    }

}
