/*
 * Lists the user's favorite bus stops, with a banner ad, a floating button that opens search, and
 * swipe-to-delete. Each resume restarts loader 0, a StopCursorLoader over the favorites content
 * URI. onFavoritesLoaded copies the cursor rows into FavoriteBusStop objects, hands them to the
 * inner FavoritesAdapter and shows or hides the empty view. Swipes go to
 * DeleteSelectedStopsHandler, which removes rows through the adapter's removeStop. Taps open
 * BusLinesEstimatedTimeActivity for the stop. The package's listener classes reach the adapter and
 * adView through package-private fields, so those must be set before the listeners fire.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;
import com.alnoria.util.AppLog;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.listeners.SwipeDismissListener;
import com.alnoria.bussantander.loaders.StopCursorLoader;
import com.alnoria.bussantander.model.FavoriteBusStop;
import com.alnoria.bussantander.model.CursorPair;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;

import java.util.ArrayList;
import java.util.List;

public class BusStopFavoritesFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<CursorPair>
{
    /**
     * Package-private so FavoritesAdListener can show the banner. It is set in onViewCreated, and
     * the pause, resume and destroy hooks call it without a null check.
     */
    AdView adView;

    public interface FavoriteStopsColumns
    {
        /**
         * onFavoritesLoaded reads indexes 1, 2 and 3 as stop number, name and lines, so this order
         * must be kept.
         */
        String projection[] = {
                "_id",
                "favorite_bus_stop",
                "bus_stop_name",
                "bus_lines_by_bus_stop"
        };
    }

    private static final String LOG_TAG = AppLog
            .makeLogTag(BusStopFavoritesFragment.class);
    private FloatingActionButton fab;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * Package-private so DeleteSelectedStopsHandler can read and remove rows; it stays null until
     * onActivityCreated.
     */
    FavoritesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bus_stop_favorites_fragment,
                container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.loadingList);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        ListView list = (ListView) view.findViewById(android.R.id.list);
        // Positions dismissed by a swipe are handed to DeleteSelectedStopsHandler, which deletes
        // those stops and opens DeleteStopsDialog.
        SwipeDismissListener touchListener = new SwipeDismissListener(
                list, new DeleteSelectedStopsHandler(this));
        list.setOnTouchListener(touchListener);
        list.setOnScrollListener(touchListener.getScrollListener());

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Binds the floating button to this list's scrolling.
        fab.attachToListView(list);
        fab.setOnClickListener(new OpenSearchClickListener(this));
        ((ActionBarActivity) getActivity()).getSupportActionBar()
                .setTitle(R.string.drawer_favorite_bus_stop);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adView = (AdView) view.findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("81B7A3D623E493CB9F098F89B95563C3")
                .addTestDevice("65F662248A1483DA9B172BA4584B45C3").build();

        // The banner is made visible only from this listener, once an ad has loaded.
        adView.setAdListener(new FavoritesAdListener(this));
        adView.loadAd(adRequest);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.ListFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with no list, so getCount is 0 until onFavoritesLoaded supplies stops.
        adapter = new FavoritesAdapter(getActivity()
                .getApplicationContext(), null);

        setListAdapter(adapter);
        // The spinner stays up until onFavoritesLoaded; the loader itself is started later, in
        // onResume.
        progressBar.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with adView.resume in onResume.
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume, not just initialised, so favorites added or removed in other
        // screens show up. Id 0 must match onLoaderReset.
        getLoaderManager().restartLoader(0, null, this);
        adView.resume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    @Override
    public void onListItemClick(ListView list, View convertView, int position,
                                long id) {
        // The id received here comes from FavoritesAdapter.getItemId, which is the stop number, so
        // the BusStop extra carries the stop number as an int.
        Intent intent = new Intent(getActivity(),
                BusLinesEstimatedTimeActivity.class);
        intent.putExtra(
                "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                (int) id);
        intent.putExtra(
                "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName",
                ((FavoriteBusStop) list.getAdapter().getItem(position)).getName());
        startActivity(intent);
    }

    @Override
    public void onLoadFinished(Loader<CursorPair> loader, CursorPair cursorPair) {
        onFavoritesLoaded(loader, cursorPair);
    }

    @Override
    public Loader<CursorPair> onCreateLoader(int id, Bundle args) {
        AppLog.debug(LOG_TAG, "onCreateLoader");

        // Sorted ascending on favorite_bus_stop, the column later read as the stop number, so the
        // list runs in stop-number order.
        return new StopCursorLoader(getActivity(),
                BusSantanderContract.FavoriteBusStops.contentUri,
                FavoriteStopsColumns.projection, null,
                null, "favorite_bus_stop ASC", false);

    }

    public void onFavoritesLoaded(Loader<CursorPair> loader, CursorPair cursorPair) {
        AppLog.debug(LOG_TAG, "onLoadFinished");

        progressBar.setVisibility(View.GONE);
        List<FavoriteBusStop> favoriteBusStops = new ArrayList<FavoriteBusStop>();

        // The first moveToNext moves from before the first row onto row 0, so the do-while visits
        // every row. An empty cursor skips the loop and leaves the list empty.
        if (cursorPair.cursor.moveToNext()) {
            do {
                favoriteBusStops.add(new FavoriteBusStop(cursorPair.cursor
                        .getInt(1), cursorPair.cursor.getString(2),
                        cursorPair.cursor.getString(3)));
            } while (cursorPair.cursor.moveToNext());
        }

        // A new list is passed every time, which matters because setStops clears whatever list it
        // replaces.
        adapter.setStops(favoriteBusStops);

        // For example, after the last favorite is deleted elsewhere, the reload brings zero rows,
        // getCount returns 0 and the empty view appears.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        AppLog.debug(LOG_TAG, "onLoaderReset");

        // Only loader 0 belongs to this fragment; for any other id the adapter is left unchanged.
        switch (loader.getId()) {
            case 0:
                adapter.setStops(null);
                break;
        }
    }

    /**
     * Backed by an in-memory list rather than a cursor, so a swiped row can be removed at once
     * while its provider delete runs separately.
     */
    class FavoritesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<FavoriteBusStop> stops;

        public FavoritesAdapter(Context context, List<FavoriteBusStop> stops) {
            inflater = LayoutInflater.from(context);
            this.stops = stops;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (stops != null ? stops.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // With no list, the boxed value 0 is returned in place of a stop.
            return (stops != null ? stops.get(position) : 0);
        }

        @Override
        public long getItemId(int position) {
            // The stop number doubles as the row id, which is why onListItemClick can pass id on
            // as the stop; with no list the id is -1.
            return (stops != null ? stops.get(position).getNumber() : -1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Views are inflated only when there is none to recycle. The holder stored in the tag
            // saves the three findViewById lookups on reused rows.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_list_favorite_bus_stop, parent, false);
                holder = new ViewHolder();
                holder.stopNumberView = (TextView) convertView
                        .findViewById(R.id.bus_stop_number);
                holder.stopNameView = (TextView) convertView
                        .findViewById(R.id.bus_stop_name);
                holder.linesView = (TextView) convertView
                        .findViewById(R.id.lines_for_bus_stop);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            FavoriteBusStop item = (FavoriteBusStop) getItem(position);
            int stopNumber = item.getNumber();
            // Joining with an empty string turns the number into text; setText with a plain int
            // would be treated as a string resource id.
            holder.stopNumberView.setText("" + stopNumber);
            holder.stopNameView.setText(item.getName());
            String lines = item.getLines();
            holder.linesView.setText(lines);

            return convertView;
        }

        public void setStops(List<FavoriteBusStop> newStops) {
            AppLog.debug(LOG_TAG, " setFavoriteBusStops: " + newStops);

            // The outgoing list is cleared before the swap, so callers must pass a fresh list;
            // passing the current list back would leave it empty.
            if (stops != null) {
                stops.clear();
            }
            stops = newStops;
            notifyDataSetChanged();
        }

        /**
         * The stop number is read before the row is removed, because afterwards the same position
         * holds the next stop. The provider row is then deleted by that number. This method does
         * not notify the adapter; the caller does that after all removals.
         */
        public void removeStop(int position) {
            int stopNumber = ((FavoriteBusStop) getItem(position)).getNumber();
            stops.remove(position);
            getActivity().getContentResolver()
                    .delete(BusSantanderContract.FavoriteBusStops.uriForId(stopNumber), null, null);
        }

        /**
         * Cached child views of one row, stored in that row's tag.
         */
        private class ViewHolder {
            TextView stopNumberView;
            TextView stopNameView;
            TextView linesView;
        }

    }
}
