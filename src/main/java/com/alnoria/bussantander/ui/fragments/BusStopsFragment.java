/*
 * Lists the stops of one route and lets each be marked as a favorite. onCreateView titles the
 * action bar from the line number and name in the intent extras; onActivityCreated starts loader
 * 0, a StopCursorLoader for the route id in the fragment arguments, which yields a CursorPair
 * holding the stops cursor and a favorites cursor. The adapter keeps a map from stop number to
 * checked state, filled on first bind by scanning the favorites cursor and then updated by each
 * checkbox change and undo. Tapping a row opens the estimates screen for that stop.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.alnoria.util.AppLog;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.loaders.StopCursorLoader;
import com.alnoria.bussantander.model.CursorPair;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;

import java.util.HashMap;
import java.util.Map;

public class BusStopsFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks {

    private static final String TAG = AppLog.makeLogTag(BusStopsFragment.class);
    private BusStopsAdapter adapter;
    private TextView emptyView;
    private ProgressBar progressBar;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showBusStops(loader, (CursorPair) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bus_stops_fragment, container,
                false);

        progressBar = (ProgressBar) view.findViewById(R.id.loadingList);
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        String busLineNumber = getActivity()
                .getIntent()
                .getExtras()
                .getString(
                        "com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");

        String busLineName = getActivity()
                .getIntent()
                .getExtras()
                .getString("com.alnoria.tus.fragments.BusStopsFragment.buslinename");

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
                getActivity().getString(R.string.line) + " " + busLineNumber);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setSubtitle(
                busLineName);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with no cursors; both arrive in showBusStops.
        adapter = new BusStopsAdapter(getActivity().getApplicationContext(),
                null, 0);

        setListAdapter(adapter);

        Bundle args = new Bundle();
        // The route id comes from the fragment arguments, unlike the line number and name, which
        // are read from the activity intent.
        args.putInt("com.alnoria.tus.fragments.BusStopsFragment.routeid",
                getArguments()
                        .getInt("com.alnoria.tus.fragments.BusStopsFragment.routeid"));

        progressBar.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(0, args, this);
    }

    /**
     * Passes three extras to the estimates activity: the stop number, the stop name and the line
     * id from this activity's intent; the stop key is the one BusLinesEstimatedTimeFragment and
     * BusStopLinesFragment read from their activity's intent.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(),
                BusLinesEstimatedTimeActivity.class);
        // Here id is the stop number, not _id, because getItemId returns column 1.
        intent.putExtra(
                "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                (int) id);
        // getItem moves the adapter's cursor to this position and returns it, so column 2 is this
        // row's stop name.
        Cursor cursor = (Cursor) l.getAdapter().getItem(position);
        String name = cursor.getString(2);
        intent.putExtra(
                "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName",
                name);
        intent.putExtra(
                "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusLine",
                getActivity()
                        .getIntent()
                        .getExtras()
                        .getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId"));

        startActivity(intent);
    }

    @Override
    public Loader<CursorPair> onCreateLoader(int id, Bundle args) {
        int routeId = args.getInt("com.alnoria.tus.fragments.BusStopsFragment.routeid");

        // Stops are sorted by routes_with_bus_stops._id ascending.
        return new StopCursorLoader(getActivity(),
                BusSantanderContract.RoutesWithBusStops.uriForId(routeId), BusStopsProjection.columns,
                null, null, "routes_with_bus_stops._id ASC", true);
    }

    /**
     * setCursor runs first so the map is cleared and the new favorites cursor is in place before
     * swapCursor tells the list to rebind; the empty view shows when the route has no stops.
     */
    public void showBusStops(Loader<CursorPair> loader, CursorPair cursor) {
        adapter.setCursor(cursor.favoritesCursor);
        adapter.swapCursor(cursor.cursor);
        progressBar.setVisibility(View.GONE);

        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the checked states, since they came from the reset loader's favorites cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
        adapter.clearCheckedStates();
    }

    /**
     * Cursor adapter for a route's stops; its field cursor holds the favorites cursor, separate
     * from the stops cursor the base class manages. checkedStates caches each stop number's
     * favorite state so rebinds show the latest toggles.
     */
    class BusStopsAdapter extends CursorAdapter {

        Map<Integer, Boolean> checkedStates;

        private LayoutInflater inflater;
        private Cursor cursor;

        public BusStopsAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            inflater = LayoutInflater.from(context);
            checkedStates = new HashMap<Integer, Boolean>();
        }

        BusStopsFragment getFragment() {
            return BusStopsFragment.this;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The holder was stored in the tag by newView.
            BusStopViewHolder holder = (BusStopViewHolder) view.getTag();

            // Column 1 is the stop number, which keys the state map, the listener and the provider
            // rows.
            int stopNumber = cursor.getInt(1);
            holder.stopNumberView.setText("" + stopNumber);
            holder.stopNameView.setText(cursor.getString(2));
            // A recycled row reuses its listener, so it is pointed at this row's stop.
            holder.checkListener.setStopId(stopNumber);
            String lines = cursor.getString(3);
            holder.linesView.setText(lines);

            // Detaches the listener so that setChecked below, which only restores state, does not
            // insert or delete a favorite or show a snackbar.
            holder.favoriteCheckBox.setOnCheckedChangeListener(null);

            // Uses the cached state when present; otherwise scans the favorites cursor once and
            // caches the result, so later binds of the same stop skip the scan.
            if (checkedStates.containsKey(stopNumber)) {
                holder.favoriteCheckBox.setChecked(checkedStates
                        .get(stopNumber));
            } else {
                boolean favorite = isFavorite(stopNumber);
                holder.favoriteCheckBox.setChecked(favorite);
                checkedStates.put(stopNumber, favorite);
            }

            holder.favoriteCheckBox
                    .setOnCheckedChangeListener(holder.checkListener);

            // Hides the top divider on the first row and the bottom one on the last; a single-row
            // list hides both.
            holder.topDivider
                    .setVisibility(cursor.getPosition() == 0 ? View.GONE : View.VISIBLE);
            int size = cursor.getCount();
            holder.bottomDivider
                    .setVisibility(cursor.getPosition() == size - 1 ? View.GONE
                            : View.VISIBLE);

        }

        /**
         * Linear scan comparing column 1 of the favorites cursor with the stop number, stopping at
         * the first match; an empty cursor gives false. For favorites 12 and 45 and stop 45, it
         * checks 12, moves on, matches 45 and stops. It moves the favorites cursor, whose position
         * is not restored.
         */
        private boolean isFavorite(int stopNumber) {
            boolean isFavorite = false;
            if (cursor.moveToFirst()) {
                do {
                    int favoriteStop = cursor.getInt(1);

                    if (stopNumber == favoriteStop) {
                        isFavorite = true;
                    } else {
                        isFavorite = false;
                    }

                } while (cursor.moveToNext() && !isFavorite);
            }

            return isFavorite;
        }

        private void clearCheckedStates() {
            checkedStates.clear();
        }

        /**
         * CursorAdapter calls bindView right after this, which sets the real checked state and
         * stop id.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View view = inflater.inflate(R.layout.item_list_bus_stop_route,
                    parent, false);
            BusStopViewHolder holder = new BusStopViewHolder();
            holder.stopNumberView = (TextView) view
                    .findViewById(R.id.bus_stop_number);
            holder.stopNameView = (TextView) view
                    .findViewById(R.id.bus_stop_name);
            holder.linesView = (TextView) view
                    .findViewById(R.id.lines_for_bus_stop);
            holder.favoriteCheckBox = (CheckBox) view
                    .findViewById(R.id.btn_favorite_bus_stop);

            // Runs before the listener is attached, so it fires nothing.
            holder.favoriteCheckBox.setChecked(false);
            // This starting stop id is replaced by setStopId on each bind.
            holder.checkListener = new FavoriteCheckListener(cursor.getInt(1));
            holder.favoriteCheckBox
                    .setOnCheckedChangeListener(holder.checkListener);
            holder.topDivider = view.findViewById(R.id.top_line);
            holder.bottomDivider = view.findViewById(R.id.bottom_line);
            view.setTag(holder);
            return view;
        }

        private class BusStopViewHolder {
            TextView stopNumberView;
            TextView stopNameView;
            TextView linesView;
            CheckBox favoriteCheckBox;
            FavoriteCheckListener checkListener;
            View topDivider;
            View bottomDivider;
        }

        /**
         * One listener per row view, reused across binds; bindView keeps stopId on the stop that
         * row currently shows.
         */
        class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {

            private int stopId;

            public FavoriteCheckListener(int stopId) {
                super();
                this.stopId = stopId;
            }

            public void setStopId(int stopId) {
                this.stopId = stopId;
            }

            BusStopsAdapter getAdapter() {
                return BusStopsAdapter.this;
            }

            /**
             * Unchecking deletes the favorite through its id URI, records false and shows a short
             * multi-line snackbar whose undo re-inserts it; checking inserts a row with the
             * favorite_bus_stop column, records true and offers undo through UndoAddCallback.
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    getActivity().getContentResolver().delete(
                            BusSantanderContract.FavoriteBusStops
                                    .uriForId(stopId), null, null);
                    // The cache is updated so a rebind shows this stop unchecked without reading
                    // the favorites cursor, which still holds the earlier data.
                    checkedStates.put(stopId, false);

                    // The message resource is formatted with the stop number as its argument.
                    Snackbar mBar = Snackbar
                            .with(getActivity().getApplicationContext())
                            .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                            .text(String.format(
                                    getString(R.string.deleted_favorite_bus_stop),
                                    stopId))
                            .actionLabel(R.string.undo)
                            .actionColorResource(R.color.snackbar_action_button_default)
                            .animation(false)
                            .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                            .actionListener(new UndoDeleteCallback(
                                    this, stopId));
                    com.nispok.snackbar.SnackbarManager.show(mBar, getActivity());

                } else {
                    ContentValues values = new ContentValues();
                    values.put("favorite_bus_stop",
                            stopId);
                    getActivity().getContentResolver().insert(
                            BusSantanderContract.FavoriteBusStops.contentUri,
                            values);
                    checkedStates.put(stopId, true);

                    Snackbar mBar = Snackbar
                            .with(getActivity().getApplicationContext())
                            .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                            .text(String.format(
                                    getString(R.string.added_favorite_bus_stop),
                                    stopId))
                            .actionLabel(R.string.undo)
                            .actionColorResource(R.color.snackbar_action_button_default)
                            .animation(false)
                            .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                            .actionListener(new UndoAddCallback(this,
                                            stopId));
                    com.nispok.snackbar.SnackbarManager.show(mBar, getActivity());
                }

            }
        }

        /**
         * Clears the cache because the cached states came from the previous favorites data.
         */
        public void setCursor(Cursor cursor) {
            this.cursor = cursor;
            checkedStates.clear();
        }

        /**
         * Returns the stop number from column 1 instead of _id, so onListItemClick receives stop
         * numbers; when the base id is 0, as for a missing cursor or a row with _id 0, it returns
         * 0 without reading the row.
         */
        @Override
        public long getItemId(int position) {
            return (super.getItemId(position) != 0) ? ((Cursor) getItem(position)).getInt(1) : 0;
        }
    }

    /**
     * Columns are read by index in bindView, onListItemClick and getItemId, so their order must
     * stay _id, stop number, stop name, lines.
     */
    public interface BusStopsProjection {
        static final String[] columns = new String[]{
                "_id",
                "bus_stop_number",
                "bus_stop_name",
                "bus_lines_by_bus_stop"};
    }

}
