/*
 * Draws one bus line on a Google map: the constructor turns the stops into a polyline and one
 * marker option per stop, tinting the marker bitmaps with the line's color. addRoute and
 * addMarkers then place these on a map, and the markers list keeps the same order as stops, which
 * is how the info-window callbacks map a clicked marker back to its stop by index. The layer also
 * acts as info-window adapter and click listener, filling a reused view with the stop's number,
 * its name and the lines that serve it, queried through the content resolver.
 */
package com.alnoria.bussantander.map.layers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.model.BusStop;
import com.alnoria.bussantander.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.bussantander.ui.fragments.BusStopLinesFragment;

import java.util.ArrayList;
import java.util.List;

public class BusRouteLayer implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.InfoWindowAdapter {
    /**
     * Stops in route order; index i here matches index i in stopMarkerOptions and, after
     * addMarkers, in markers.
     */
    private List<BusStop> stops;
    private List<MarkerOptions> stopMarkerOptions;
    private List<Marker> markers;
    private PolylineOptions routeOptions;
    /**
     * Set only by addRoute, so removeRoute and remove need addRoute to have run first.
     */
    private Polyline routeLine;
    private int lineId;
    private String lineName;
    private int color;
    /**
     * Only a flag read through isVisible; setting it does not show or hide anything on the map.
     */
    private boolean visible;
    private Context context;
    /**
     * Inflated once on first use and refilled for every marker that opens an info window.
     */
    private View infoView;

    public BusRouteLayer(int lineId, String lineName, List<BusStop> stops, int color, Context context) {
        this.lineId = lineId;
        this.lineName = lineName;
        this.stops = stops;
        this.color = color;
        this.context = context;

        routeOptions = new PolylineOptions();
        stopMarkerOptions = new ArrayList<>();
        markers = new ArrayList<>();

        MarkerOptions markerOptions;
        // Both icons are built once and shared by every marker option instead of being decoded per
        // stop.
        Bitmap stopMarkerBitmap = createMarkerBitmap(context, false);
        Bitmap routeMarkerBitmap = createMarkerBitmap(context, true);

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(stopMarkerBitmap);
        BitmapDescriptor markerIconRoute = BitmapDescriptorFactory.fromBitmap(routeMarkerBitmap);

        for(BusStop stop : stops) {
            LatLng latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
            markerOptions = new MarkerOptions();

            routeOptions.add(latLng);

            // Favorite stops get the route icon with its overlay; the rest get the plain stop
            // icon.
            markerOptions.icon(!stop.isFavorite() ? markerIcon : markerIconRoute);
            markerOptions.position(latLng)
                    .title("Parada " + stop.getId())
                    .snippet(stop.getName());

            // Plain stop icons are centered on the stop, while favorite icons keep the Maps
            // default anchor at bottom center, so their tip points at the stop.
            if (!stop.isFavorite()) {
                markerOptions.anchor(0.5f, 0.5f);
            }

            stopMarkerOptions.add(markerOptions);
        }

        routeOptions.color(color).width(context.getResources()
                .getDimension(R.dimen.stroke_with_route));
        visible = false;
    }

    public int getLineId() {
        return lineId;
    }

    // Tints the marker drawable with the route color; route markers also get an overlay drawn on top.
    private Bitmap createMarkerBitmap(Context context, boolean withRoute) {

        Paint filterPaint = new Paint();
        // Multiplies each pixel's red, green and blue by the route color's channels, so white
        // parts take the route color and black stays black; the add value 1 raises only blue by
        // one step.
        filterPaint.setColorFilter(new LightingColorFilter(color, 1));

        Bitmap drawableBitmap = BitmapFactory.decodeResource(context.getResources(),
                (!withRoute) ? R.drawable.stop_marker : R.drawable.ic_marker_route);

        Bitmap markerBitmap = Bitmap.createBitmap(drawableBitmap, 0, 0,
                drawableBitmap.getWidth() - 1, drawableBitmap.getHeight() - 1);
        Canvas canvas = new Canvas(markerBitmap);
        canvas.drawBitmap(markerBitmap, 0, 0, filterPaint);

        // The overlay is drawn with no color filter after tinting, so it keeps its own colors on
        // top of the tinted marker.
        if (withRoute) {
            Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Bitmap overlayBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_marker_route_overlay);
            canvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);
        }

        return markerBitmap;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addRoute(GoogleMap map) {
        routeLine = map.addPolyline(routeOptions);
    }

    /**
     * Markers are added in stopMarkerOptions order, keeping each marker's index equal to its
     * stop's index.
     */
    public void addMarkers(GoogleMap map) {
        for(int i = 0; i < stopMarkerOptions.size(); i++) {
            markers.add(map.addMarker(stopMarkerOptions.get(i)));
        }
    }

    public void removeMarkers() {
        // Walks from the end so removing by index never shifts an entry not yet visited.
        for (int i = markers.size() -1; i >= 0; i--) {
            markers.get(i).remove();
            markers.remove(i);
        }
    }

    public void removeRoute() {
        routeLine.remove();
    }

    public void remove() {
        removeMarkers();
        removeRoute();
        // Dropping the cached view makes getInfoContents() inflate a fresh one next time.
        infoView = null;
    }

    public boolean containsMarker(Marker marker) {
        return this.markers.contains(marker);
    }

    public String getLineName() {
        return lineName;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // indexOf gives -1 for a marker this layer does not own, which would make get throw;
        // LayerManager calls this only after containsMarker matches.
        BusStop busStop = stops.get(markers.indexOf(marker));
        Intent intent = new Intent(context, BusLinesEstimatedTimeActivity.class);
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", busStop.getId());
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", busStop.getName());
        // Needed to start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (infoView == null) {
            infoView = LayoutInflater.from(context).inflate(R.layout.info_window_bus_stop, null);
        }

        TextView stopNumber = (TextView) infoView.findViewById(R.id.infoWindowStopNumber);
        TextView stopName = (TextView) infoView.findViewById(R.id.infoWindowStopName);
        TextView stopLines = (TextView) infoView.findViewById(R.id.infoWindowLines);

        BusStop busStop = stops.get(markers.indexOf(marker));

        stopNumber.setText(busStop.getId() + "");
        stopName.setText(busStop.getName());


        // Asks for the lines serving this stop; column 2 of each row is appended with two spaces
        // after it.
        Cursor cursor = context.getContentResolver().query(BusSantanderContract
                .BusLines.uriForBusStops(busStop.getId()), BusStopLinesFragment.BusLinesProjection.columns, null, null, null);

        StringBuilder builder = new StringBuilder();

        if (cursor.moveToFirst()) {
            do {
                builder.append(cursor.getString(2))
                        .append("  ");
            } while (cursor.moveToNext());

            // Drops the trailing two spaces, e.g. rows "1" and "5C1" build "1  5C1  " and end as
            // "1  5C1".
            if (builder.length() > 2) {
                builder.setLength(builder.length() - 2);
            }
        }
        cursor.close();

        stopLines.setText(builder.toString());



        return infoView;
    }

    /**
     * Returning null makes the map draw its default window frame with the view from
     * getInfoContents inside it.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }


}
