/*
 * Shows bus stops near the device's last known location, both as map markers and as a sorted list.
 * On resume it connects a LocationClient if Play services are usable. onConnected, or a swipe
 * refresh, reads the last fix and restarts loader 0 with its coordinates. onCreateLoader turns
 * those coordinates into a bounding-box query of the stops provider, and onLoadFinished hands the
 * cursor to showStops. buildStopList rebuilds the markers and the shared markerStops map, which
 * getInfoContents and InfoWindowClickListener read to find the stop behind a marker. lastLocation
 * is cleared on pause, and showStops shows the location-not-found message whenever it is null.
 */
package com.alnoria.bussantander.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alnoria.util.AppLog;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract.BusLines;
import com.alnoria.bussantander.database.BusSantanderContract.BusStops;
import com.alnoria.bussantander.preferences.PreferencesHelper;
import com.alnoria.bussantander.model.BusStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own loader callbacks, refresh listener, location callbacks and info window
 * adapter, so all of these share the fields below.
 */
public class NearbyStopsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, GoogleMap.InfoWindowAdapter {

    private static final String TAG = NearbyStopsFragment.class.getSimpleName();

    private TextView emptyView;
    private ProgressBar loadingBar;
    private ListView listView;
    private MapView mapView;
    private GoogleMap googleMap;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Fix read from locationClient in onConnected and onRefresh and nulled in onPause; showStops
     * measures distances from it.
     */
    private Location lastLocation;
    private LocationClient locationClient;

    private NearbyStopsAdapter adapter;

    /**
     * Contents view for info windows, inflated once and refilled for each marker by
     * getInfoContents.
     */
    private View infoWindow;
    private GoogleMap.OnInfoWindowClickListener markerClickListener = new InfoWindowClickListener(this);
    /**
     * Maps each marker on the map to the stop it shows; package-visible so InfoWindowClickListener
     * can read it. Created in onActivityCreated and rebuilt on every load.
     */
    Map<Marker, BusStop> markerStops;

    /**
     * Loader 0 is the CursorLoader from onCreateLoader, so its data is cast to Cursor.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showStops(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is both the connection and the failure callback; the client is connected
        // only in onResume and disconnected in onPause.
        locationClient = new LocationClient(getActivity(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.map_fragment, container, false);
        emptyView = (TextView) v.findViewById(R.id.empty_view);
        loadingBar = (ProgressBar) v.findViewById(R.id.loadingList);
        listView = (ListView) v.findViewById(R.id.list);
        mapView = (MapView) v.findViewById(R.id.map);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        // MapView needs its host's lifecycle forwarded; this call is matched by the onResume,
        // onPause, onDestroy, onLowMemory and onSaveInstanceState forwarding below.
        mapView.onCreate(savedInstanceState);

        TextView headerListView = (TextView) v.findViewById(R.id.header_list_view);
        headerListView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"));

        swipeRefreshLayout.setOnRefreshListener(this);
        // Colors para el componente SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("Paradas cercanas");

        // Initializes the Maps API so CameraUpdateFactory and BitmapDescriptorFactory can be used
        // later in updateMap and buildStopList.
        MapsInitializer.initialize(getActivity());

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with no list, so getCount is 0 until the first load finishes.
        adapter = new NearbyStopsAdapter(getActivity(), R.layout.item_list_bus_stop_nearest, null);
        listView.setAdapter(adapter);

        // This first updateMap obtains and configures the map; the call in onResume then applies
        // the preferred map type.
        updateMap();
        // The bar stays visible until showStops, or onConnected without a fix, hides it.
        loadingBar.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new StopItemClickListener(this));
        // Created here, before onResume connects the location client, so it exists before any load
        // reaches buildStopList.
        markerStops = new HashMap<Marker, BusStop>();
    }

    @Override
    public void onRefresh() {
        // Uses the last known fix rather than requesting a new one. If there is no fix, nothing is
        // reloaded and the spinner stops.
        lastLocation = locationClient.getLastLocation();
        if(lastLocation != null) {
            Bundle b = new Bundle();
            b.putDouble("latitude", lastLocation.getLatitude());
            b.putDouble("longitude", lastLocation.getLongitude());
            // Restarting with new arguments drops the previous load of loader 0 and calls
            // onCreateLoader again with this bundle.
            getLoaderManager().restartLoader(0, b, this);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        updateMap();
        // Without usable Play services, checkPlayServices shows its error dialog and no location
        // is requested.
        if(checkPlayServices()) {
            locationClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        locationClient.disconnect();
        // With the fix cleared, a showStops that runs before the next connection shows
        // location_not_found and not distances from an old position.
        lastLocation = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * mapView.getMap returns null while no map can be provided; then a toast is shown and
     * googleMap stays null, so the next call tries again.
     */
    private void updateMap() {
        if(googleMap == null) {
            googleMap = mapView.getMap();
            // comprobamos que se haya creado
            if(googleMap == null) {
                Toast.makeText(getActivity(), "Hay problemas para crear el mapa", Toast.LENGTH_SHORT).show();
            } else {
                googleMap.setMyLocationEnabled(true);
                googleMap.setInfoWindowAdapter(this);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Start camera at a fixed point at zoom 14 with zero tilt and bearing; showStops
                // later moves to the device at zoom 17 when stops are found.
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(43.4616666667, -3.80944444444), 14, 0, 0)));
            }
        } else {
            // Reached only once a map exists, so the map-type preference is applied from the
            // second call on, and a changed setting is picked up on resume.
            googleMap.setMapType(PreferencesHelper.getMapType(getActivity()));
        }
    }
    /**
     * Uses a flat 110540 meters per degree of latitude; 500 m gives 500 / 110540 ≈ 0.00452
     * degrees.
     */
    public static double metersToLatitudeDegrees(double meters) {
        return meters / 110540;
    }

    /**
     * Divides by the cosine of the latitude because degrees of longitude shrink toward the poles;
     * 500 m gives about 0.00449 degrees at latitude 0 and 180 × 500 / (2.0037508342789244E7 × 0.5)
     * ≈ 0.00898 at latitude 60.
     */
    public static double metersToLongitudeDegrees(double meters, double latitude) {
        return (180 * meters )/(2.0037508342789244E7 * Math.cos(Math.PI * latitude / 180));
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The bundle comes from onConnected or onRefresh; a missing key would read as 0.0.
        double latitude = args.getDouble("latitude");
        double longitude = args.getDouble("longitude");

        int meters = PreferencesHelper.getNearestStopDistance(getActivity());

        // Box centred on the fix, extending meters in each direction; with 500 m at latitude 43.46
        // that is latitude ± 0.00452 and longitude ± about 0.00619.
        String[] selectionArgs = new String[] {
                    "" + (latitude - metersToLatitudeDegrees(meters)),
                    "" + (latitude + metersToLatitudeDegrees(meters)),
                    "" + (longitude - metersToLongitudeDegrees(meters, latitude)),
                    "" + (longitude + metersToLongitudeDegrees(meters, latitude))
        };
        // The strict comparisons select a rectangle, not a circle, so a stop in a corner can be up
        // to about 1.41 times the setting away; buildStopList works out its real distance. No sort
        // order is asked for here because the adapter sorts.
        CursorLoader loader = new CursorLoader(getActivity(), BusStops.contentUri, BusStopProjection.PROJECTION,
                "bus_stop_latitude > ? AND " +
                "bus_stop_latitude < ? AND " +
                "bus_stop_longitude > ? AND " +
                "bus_stop_longitude < ?", selectionArgs, null);
        return loader;
    }

    /**
     * Both branches hide the loading bar and end the refresh spinner; with no fix the list keeps
     * its current rows and only the message changes.
     */
    public void showStops(Loader<Cursor> loader, Cursor data) {
        if(lastLocation != null) {
            // buildStopList also replaces the map markers, so list and map are built from the same
            // cursor.
            List<BusStop> stops = buildStopList(data, lastLocation.getLatitude(), lastLocation.getLongitude());
            adapter.setStops(stops);
            loadingBar.setVisibility(View.GONE);
            // The camera moves only when stops were found; an empty result keeps the current view.
            if(adapter.getCount() == 0) {
                emptyView.setText(R.string.no_nearest_bus_stops);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                CameraUpdate myPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17);
                googleMap.moveCamera(myPosition);
            }
        } else {
            // IMPORTANTE!
            // Si llegamos aqui significa que el dispositivo NO se ha podido localizar
            loadingBar.setVisibility(View.GONE);
            emptyView.setText(R.string.location_not_found);
            emptyView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reads columns by position, following BusStopProjection, and makes one BusStop with its
     * straight-line distance and one marker per row. The cursor is left open because the loader
     * owns it.
     */
    private List<BusStop> buildStopList(Cursor cursor, double myLatitude, double myLongitude) {
        List<BusStop> stops = new ArrayList<BusStop>();
        // The map markers and markerStops are reset on every load, so stops no longer nearby leave the map.
        googleMap.clear();
        markerStops.clear();
        // An empty cursor yields an empty list, with the map and markerStops already cleared.
        if(cursor.moveToFirst()) {
            // Output array reused for every row; distanceBetween writes the distance in meters to
            // element 0.
            float distance[] = new float[1];
            // One icon descriptor shared by all markers of this load.
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_map);
            do {
                double latitude = cursor.getDouble(3);
                double longitude = cursor.getDouble(4);
                String name = cursor.getString(2);
                int number = cursor.getInt(1);

                Location.distanceBetween(myLatitude, myLongitude, latitude, longitude, distance);

                // The float distance is truncated, so 152.9 m becomes 152.
                BusStop busStop = new BusStop(name, number, (int)distance[0]);
                stops.add(busStop);

                // creamos un marker y lo situamos en el mapa
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(markerIcon));

                // A single listener serves the whole map and looks up the tapped marker in
                // markerStops.
                googleMap.setOnInfoWindowClickListener(markerClickListener);
                markerStops.put(marker, busStop);

            } while(cursor.moveToNext());
        }
        return stops;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's list, so the list shows no rows until the next load.
        adapter.clear();
    }


    /**
     * Returns true only when Play services reports SUCCESS. Otherwise it returns false and, when
     * the library supplies a dialog for the error code, shows it inside
     * LocationErrorDialogFragment.
     */
    private boolean checkPlayServices() {
        // Comprobamos que Google Play Services esta instalado y en una version valida
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (ConnectionResult.SUCCESS == resultCode) {
            AppLog.log("Location Updates", "Google Play services is available.");
            return true;
        } else {
            // Google Play services no esta disponible
            // Obtenemos un dialogo con acciones para que el usuario pueda actualizar, habilitar o resolver el error
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 9000);
            if(errorDialog != null) {
                LocationErrorDialogFragment errorFragment = new LocationErrorDialogFragment();
                // Setteamos el dialogo al DialogFragment que mostrara los errores
                errorFragment.setDialog(errorDialog);
                // Mostramos el DialogFragment con el error
                errorFragment.show(getFragmentManager(), "Location Updates");
            }
        }
        return false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // startResolutionForResult is given the hosting activity, so the outcome of the resolution
        // screen goes to that activity with request code 9000, not to this fragment.
        if (result.hasResolution()) {
            try {
                // Comenzamos un Intent para que el usuario pueda solventar el problema
                result.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // With no resolution, only a toast with the error code is shown and no new connection
            // is attempted.
            Toast.makeText(getActivity(), "Disculpe. El sistema de localizacion fallo. Codigo: " + result.getErrorCode(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Same steps as onRefresh, except that a missing fix here shows the location_not_found
        // message instead of just stopping the spinner.
        lastLocation = locationClient.getLastLocation();
        if(lastLocation != null) {
            Bundle b = new Bundle();
            b.putDouble("latitude", lastLocation.getLatitude());
            b.putDouble("longitude", lastLocation.getLongitude());
            getLoaderManager().restartLoader(0, b, this);
        } else {
            AppLog.log(TAG, "No se encontro localizacion");
            // IMPORTANTE!
            // Si llegamos aqui significa que el dispositivo NO se ha podido localizar
            loadingBar.setVisibility(View.GONE);
            emptyView.setText(R.string.location_not_found);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDisconnected() {}

    // DialogFragment utilizado para mostrar errores de la comprobacion de la disponibilidad de Google Play Services
    public static class LocationErrorDialogFragment extends DialogFragment {

        // Global field to contain the error dialog
        private Dialog dialog = null;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Returns whatever setDialog stored before show(). A fragment recreated by the system
            // (after a rotation) has none, and then shows no dialog.
            if (dialog == null) {
                setShowsDialog(false);
            }
            return dialog;
        }

        /**
         * Must be called before show(), because onCreateDialog returns the value stored here.
         */
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated once with no parent and reused for every marker; the map draws the returned
        // view into an image, so refilling the same view is enough.
        if(infoWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            infoWindow = inflater.inflate(R.layout.info_window_bus_stop, null);
        }
        TextView infoWindowStopNumber = (TextView) infoWindow.findViewById(R.id.infoWindowStopNumber);
        TextView infoWindowStopName = (TextView) infoWindow.findViewById(R.id.infoWindowStopName);
        TextView infoWindowLines = (TextView) infoWindow.findViewById(R.id.infoWindowLines);

        // The stop comes from markerStops, which buildStopList filled for the markers now on the
        // map.
        BusStop busStop = markerStops.get(marker);
        infoWindowStopNumber.setText(busStop.getId() + "");
        infoWindowStopName.setText(busStop.getName());

        // The stop's lines are queried synchronously each time a window opens, and the cursor is
        // closed below.
        Cursor cursor = getActivity().getContentResolver().query(BusLines.uriForBusStops(busStop.getId()),
                BusStopLinesFragment.BusLinesProjection.columns, null, null, null);

        StringBuilder sBuilder = new StringBuilder();
        if(cursor.moveToFirst()) {
            do {
                String line = cursor.getString(2);
                sBuilder.append(line).append("  ");
            } while(cursor.moveToNext());
            if(sBuilder.length() > 2) {
                sBuilder.setLength(sBuilder.length() - 2);
            }
        }
        cursor.close();
        infoWindowLines.setText(sBuilder.toString());

        return infoWindow;
    }

    /**
     * Sorts each list it receives in place with Collections.sort using BusStop's own ordering;
     * getCount, getItem and getItemId treat a null list as empty.
     */
    private class NearbyStopsAdapter extends BaseAdapter {
        private Context context;
        private List<BusStop> stops;

        public NearbyStopsAdapter(Context context, int layout, List<BusStop> stops) {
            this.context = context;
            this.stops = stops;
            if(this.stops != null) {
                Collections.sort(stops);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one and inflates only otherwise.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_list_bus_stop_nearest, parent, false);
            }
            TextView numberView = (TextView) convertView.findViewById(R.id.bus_stop_nearest_number);
            TextView nameView = (TextView) convertView.findViewById(R.id.bus_stop_nearest_name);
            TextView metersView = (TextView) convertView.findViewById(R.id.bus_stop_nearest_meters);

            BusStop busStop = stops.get(position);
            numberView.setText(String.valueOf(busStop.getId()));
            nameView.setText(busStop.getName());
            // A distance of 152 shows as "152m".
            metersView.setText(String.valueOf(busStop.getDistance()) + "m");
            return convertView;
        }

        /**
         * Empties the current list object in place, then drops it so getCount returns 0.
         */
        public void clear() {
            if(stops != null) {
                stops.clear();
            }
            stops = null;
            notifyDataSetChanged();
        }

        public void setStops(List<BusStop> stops) {
            // A null list is ignored and the current rows stay.
            if(stops != null) {
                Collections.sort(stops);
                this.stops = stops;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is the stop's id.
            return stops != null ? stops.get(position).getId() : -1L;
        }

        @Override
        public int getCount() {
            return stops != null ? stops.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return stops != null ? stops.get(position) : null;
        }
    }

    private interface BusStopProjection {
        /**
         * Column order sets the indexes buildStopList reads: 0 _id, 1 number, 2 name, 3 latitude,
         * 4 longitude.
         */
        String[] PROJECTION = {"_id", "bus_stop_number", "bus_stop_name", "bus_stop_latitude", "bus_stop_longitude"};
    }
}
