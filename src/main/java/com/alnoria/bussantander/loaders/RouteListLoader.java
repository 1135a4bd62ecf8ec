package com.alnoria.bussantander.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.map.layers.BusRouteLayer;
import com.alnoria.bussantander.model.BusStop;
import com.alnoria.bussantander.ui.activities.MapRoutesActivity;
import com.alnoria.bussantander.ui.fragments.BusStopFavoritesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the bus routes for the given id, with their stops, asynchronously.
 */
public class RouteListLoader extends AsyncTaskLoader<List<BusRouteLayer>> {

    /**
     * The last delivered list. It is null before the first load and after reset.
     */
    List<BusRouteLayer> routes;

    private int stopId;

    @Override
    public void deliverResult(List<BusRouteLayer> data) {
        // Publish the results
        publishRoutes(data);
    }

    @Override
    public List<BusRouteLayer> loadInBackground() {
        // Load the routes
        return loadRoutes();
    }

    @Override
    public void onCanceled(List<BusRouteLayer> data) {
        // Release the routes
        releaseRoutes(data);
    }

    public List<BusRouteLayer> loadRoutes() {
        // We create a List with all the bus routes
        List<BusRouteLayer> routes = new ArrayList<BusRouteLayer>();

        // First, retrieve the bus routes from the database

        // id, route_id, route_name
        final String[] projection = new String[] { "_id", "route_id", "route_name" };
        Cursor routeCursor = getContext().getContentResolver().query(BusSantanderContract.Routes.uriForId(stopId), projection, null, null, null);

        // The arrays are sized from the cursor count, so index i links a route id to its name.
        int[] routeIds = new int[routeCursor.getCount()];
        String[] routeNames = new String[routeCursor.getCount()];

        int routeCursorPosition = 0;
        if (routeCursor.moveToFirst()) {
            do {
                // Column 0 is _id and is skipped. Columns 1 and 2 are route_id and route_name, as
                // in the projection.
                int id = 1;
                routeIds[routeCursorPosition] = routeCursor.getInt(id++);
                routeNames[routeCursorPosition] = routeCursor.getString(id++);
                routeCursorPosition++;
            } while (routeCursor.moveToNext());
        }
        routeCursor.close();

        // Now, load the bus stop ids that are favorites, so the stops can be
        // flagged as such

        // Query the favorite bus stops
        final String[] favoritesProjection = BusStopFavoritesFragment.FavoriteStopsColumns.projection;
        Cursor favoritesCursor = getContext().getContentResolver().query(BusSantanderContract.FavoriteBusStops.contentUri,
                favoritesProjection, null, null, "favorite_bus_stop ASC");
        Set<Integer> favoriteBusStops = new HashSet<Integer>();
        if (favoritesCursor.moveToFirst()) {
            do {
                // Column 1 is taken as the stop id, which is matched against the route stops
                // below.
                favoriteBusStops.add(favoritesCursor.getInt(1));
            } while (favoritesCursor.moveToNext());
        }
        favoritesCursor.close();

        // We load some color for the routes
        int[] routeColors = getContext().getResources().getIntArray(R.array.route_colors);
        List<Integer> routeColorsList = new ArrayList<Integer>();
        for (int color : routeColors) {
            routeColorsList.add(color);
        }
        // We shuffle the color list in order to give a different color every time
        Collections.shuffle(routeColorsList);

        for (int i = 0; i < routeIds.length; i++) {
            int route_id = routeIds[i];

            // We load the stops of this route
            Cursor busStopsCursor = getContext().getContentResolver().query(
                    BusSantanderContract.RoutesWithBusStops.uriForId(route_id), MapRoutesActivity.StopColumns.COLUMNS, null,
                    null, "routes_with_bus_stops._id ASC");
            // Routes with no stops are left out of the result and use up no color.
            if (busStopsCursor.moveToFirst()) {
                List<BusStop> stops = new ArrayList<BusStop>();
                do {
                    // Columns 1 to 4 of StopColumns.COLUMNS are read as id, name, latitude and
                    // longitude.
                    int stop_id = busStopsCursor.getInt(1);
                    String stop_name = busStopsCursor.getString(2);
                    double latitude = busStopsCursor.getDouble(3);
                    double longitude = busStopsCursor.getDouble(4);
                    stops.add(new BusStop(stop_id, stop_name, latitude, longitude, favoriteBusStops.contains(stop_id)));
                } while (busStopsCursor.moveToNext());
                // Add the bus route with all of its stops to the list of routes
                routes.add(new BusRouteLayer(route_id, routeNames[i], stops, routeColorsList.remove(0), getContext()));
            }
            busStopsCursor.close();
        }

        return routes;
    }

    public void publishRoutes(List<BusRouteLayer> routes) {
        // A list that arrives after reset is emptied and never delivered.
        if (isReset()) {
            // An async query came in while the loader is stopped

            routes.clear();
            return;
        }
        List<BusRouteLayer> oldList = this.routes;
        this.routes = routes;

        if (isStarted()) {
            super.deliverResult(routes);
        }

        // Clear the previous list if it is no longer in use
        if (oldList != null && oldList != routes) {
            oldList.clear();
        }
    }

    public RouteListLoader(Context context, int stopId) {
        super(context);
        this.stopId = stopId;
    }

    @Override
    protected void onStartLoading() {
        if (routes != null) {
            // If we currently have a result available, deliver it
            // immediately.
            publishRoutes(routes);
        }

        // This loader registers no observer. It reloads when it has no routes, or when a content
        // change was reported to it.
        if (takeContentChanged() || routes == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Used for results of cancelled loads, which are never delivered.
     */
    public void releaseRoutes(List<BusRouteLayer> routes) {
        if (routes != null) {
            routes.clear();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // The list is emptied and dropped, so the next start runs a fresh load.
        if (routes != null) {
            routes.clear();
        }
        if (routes != null) {
            routes = null;
        }
    }
}
