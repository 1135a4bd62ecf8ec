/*
 * Routes one Google map's info-window clicks and contents to whichever bus route layer owns the
 * marker, and adds or removes those layers on the map. attach must run before addLayer, since
 * addLayer hands the stored map to the layer; release removes every layer, clears the map and
 * forgets it, so a later attach can bind a map again.
 */
package com.alnoria.bussantander.map.layers;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alnoria.util.AppLog;

import java.util.LinkedList;
import java.util.List;

public class LayerManager implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.InfoWindowAdapter {
    private static final String logTag = AppLog.makeLogTag(LayerManager.class);
    private List<BusRouteLayer> layers;
    private GoogleMap map;

    public LayerManager() {
        layers = new LinkedList<>();
    }

    public void attach(GoogleMap map) {
        // Only the first map is kept; later calls do nothing until release sets map back to null.
        if (this.map == null) {
            this.map = map;
            this.map.setOnInfoWindowClickListener(this);
            this.map.setInfoWindowAdapter(this);
        }
    }

    public void release() {
        clearLayers();
        if (this.map != null) {
            this.map.clear();
            this.map = null;
        }


    }

    public void addLayer(BusRouteLayer layer) {
        layers.add(layer);
        layer.addMarkers(map);
        layer.addRoute(map);
        layer.setVisible(true);
        AppLog.log(logTag, "addLayer(): " + layers.size());
    }

    public void clearLayers() {
        // Goes backwards so removing by index leaves unvisited entries in place; each layer first
        // takes its markers and line off the map.
        for(int i = layers.size() - 1; i >= 0; i--) {
            layers.get(i).remove();
            layers.remove(i);
        }
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Stops at the first layer owning the marker; a marker owned by none is ignored.
        for (BusRouteLayer layer : layers) {
            if (layer.containsMarker(marker)) {
                layer.onInfoWindowClick(marker);
                break;
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Stays null when no layer owns the marker, and a null here makes the map show its default
        // contents.
        View view = null;

        for (BusRouteLayer layer : layers) {
            if (layer.containsMarker(marker)) {
                view = layer.getInfoContents(marker);
                break;
            }
        }

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;

        for (BusRouteLayer layer : layers) {
            if (layer.containsMarker(marker)) {
                view = layer.getInfoWindow(marker);
                break;
            }
        }

        return view;
    }
}
