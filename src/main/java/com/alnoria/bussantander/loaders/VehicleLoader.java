/*
 * Fetches the live positions of the buses on one line from a SOAP web service on a loader worker
 * thread. loadInBackground calls loadVehicles, which looks up the line's crc value in a table
 * built on each call, sends the request and turns each reply item into a Vehicle with latitude,
 * longitude and route. The buses field caches the last delivered list, and deliverResult,
 * onStartLoading, onCanceled and onReset maintain it through setVehicles and clearList. A null
 * result means there was no connection. An empty list means the line is unknown, the reply was
 * empty or the call failed.
 */
package com.alnoria.bussantander.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.alnoria.util.AppLog;
import com.alnoria.util.ConnectivityUtils;
import com.alnoria.bussantander.model.Vehicle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class VehicleLoader extends AsyncTaskLoader<List<Vehicle>> {

    private static final String TAG = VehicleLoader.class.getSimpleName();
    private String NAMESPACE = "http://tempuri.org/";
    /**
     * The endpoint can be replaced through the bussantander.service.url system property.
     */
    private String url = System.getProperty("bussantander.service.url", "http://www.ayto-santander.es:9001/PUBLIC/PUBLICClient.svc");
    private String methodName = "GetVehiculos";
    private String soapAction = "http://tempuri.org/IPUBLICClient/GetVehiculos";

    /**
     * Last list delivered to the client, redelivered on restart; null means the next start must
     * load again.
     */
    private List<Vehicle> buses;

    /**
     * Sent as linea and used as the key into buildCrcTable. Without a matching key, no request is
     * made.
     */
    private String line;

    @Override
    public void deliverResult(List<Vehicle> buses) {
        // Each finished result is cached through setVehicles, which clears the list it replaces.
        setVehicles(buses);
    }

    @Override
    public List<Vehicle> loadInBackground() {
        return loadVehicles();
    }

    @Override
    public void onCanceled(List<Vehicle> buses) {
        // A result that arrives after cancellation is emptied instead of cached.
        discardVehicles(buses);
    }

    public VehicleLoader(Context context, String line) {
        super(context);
        this.line = line;
    }

    /**
     * Runs on the worker thread and returns null when offline. A line with no crc entry returns an
     * empty list without any network call. Transport and XML exceptions are logged and reported to
     * analytics, and the list stays empty.
     */
    public List<Vehicle> loadVehicles() {

        if (!ConnectivityUtils.isConnected(getContext())) {
            return null;
        }

        List<Vehicle> buses = new ArrayList<Vehicle>();
        // The table is rebuilt on every call. The lookup uses the line exactly as passed to the
        // constructor, so "e1" does not match "E1".
        Map<String, String> codes = buildCrcTable();

        if (codes.containsKey(line)) {

            try {

                SoapObject request = new SoapObject(NAMESPACE, methodName);
                request.addProperty("crc", codes.get(line));
                request.addProperty("linea", line);
                // latlon is sent as true; parseVehicles reads coordinates from each item's latlon
                // block.
                request.addProperty("latlon", true);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE transport = new HttpTransportSE(url);
                transport.call(soapAction, envelope);

                SoapObject response = (SoapObject) envelope.getResponse();
                if (response != null) {
                    buses = parseVehicles(response);
                }

            } catch (HttpResponseException e) {
                AppLog.log(TAG, "EXCEPCION: " + e.getMessage());
                EasyTracker.getInstance(getContext()).send(
                        MapBuilder.createException(new StandardExceptionParser(getContext(), null).getDescription(Thread.currentThread().getName(), e), false)
                                .build());
            } catch (IOException e) {

                AppLog.log(TAG, "EXCEPCION: " + e.getMessage());
                EasyTracker.getInstance(getContext()).send(
                        MapBuilder.createException(new StandardExceptionParser(getContext(), null).getDescription(Thread.currentThread().getName(), e), false)
                                .build());

                e.printStackTrace();
            } catch (XmlPullParserException e) {

                AppLog.log(TAG, "excepcionxml");
                EasyTracker.getInstance(getContext()).send(
                        MapBuilder.createException(new StandardExceptionParser(getContext(), null).getDescription(Thread.currentThread().getName(), e), false)
                                .build());

                e.printStackTrace();
            }
        }

        return buses;
    }

    /**
     * Runs on the main thread. After a reset the incoming list is emptied and dropped. Otherwise
     * it is cached and passed on only while the loader is started. The old list is then cleared,
     * unless it is the same object that was just redelivered.
     */
    public void setVehicles(List<Vehicle> data) {
        if (isReset()) {
            if (data != null) {
                clearList(data);
            }
            return;
        }

        List<Vehicle> oldData = buses;
        buses = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            clearList(oldData);
        }
    }

    /**
     * Redelivers any cached list immediately. A new load is forced when the content has changed or
     * nothing is cached.
     */
    @Override
    protected void onStartLoading() {

        if (buses != null) {
            setVehicles(buses);
        }

        if (takeContentChanged() || buses == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Cancels the running load, then empties the cached list and nulls the field so the next start
     * reloads.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (buses != null) {
            clearList(buses);
            buses = null;
        }
    }

    /**
     * The base class sees the cancelled result before it is emptied.
     */
    public void discardVehicles(List<Vehicle> buses) {
        super.onCanceled(buses);
        if (buses != null) {
            clearList(buses);
        }
    }

    private void clearList(List<Vehicle> buses) {
        buses.clear();
    }

    /**
     * Reads lat and lon from each item's latlon block and ruta from its rep block. Any exception,
     * such as a missing block or a non-numeric value, ends the loop, and the vehicles parsed so
     * far are returned. If items 0 and 1 parse and item 2 lacks latlon, the result holds two
     * vehicles.
     */
    private List<Vehicle> parseVehicles(SoapObject response) {

        List<Vehicle> buses = new ArrayList<Vehicle>();
        SoapObject bus, latLon, rep;
        double lat, lon;
        int route;

        try {
            for (int idx = 0; idx < response.getPropertyCount(); idx++) {

                bus = (SoapObject) response.getProperty(idx);
                latLon = (SoapObject) bus.getProperty("latlon");

                lat = Double.valueOf(((SoapPrimitive) latLon.getProperty("lat")).toString());
                lon = Double.valueOf(((SoapPrimitive) latLon.getProperty("lon")).toString());

                rep = (SoapObject) bus.getProperty("rep");
                route = Integer.valueOf(((SoapPrimitive) rep.getProperty("ruta")).toString());

                buses.add(new Vehicle(lat, lon, route));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buses;
    }

    // Per-line crc values sent to the service
    private Map<String, String> buildCrcTable() {

        // A new map is built on every call. Keys are exact line codes, so lookups are
        // case-sensitive, and a line not listed here, such as "22", gets no request.
        Map<String, String> codes = new HashMap<String, String>();

        codes.put("1", "YOUR_CRC_LINE_1");
        codes.put("2", "YOUR_CRC_LINE_2");
        codes.put("3", "YOUR_CRC_LINE_3");
        codes.put("4", "YOUR_CRC_LINE_4");
        codes.put("11", "YOUR_CRC_LINE_11");
        codes.put("12", "YOUR_CRC_LINE_12");
        codes.put("13", "YOUR_CRC_LINE_13");
        codes.put("14", "YOUR_CRC_LINE_14");
        codes.put("15", "YOUR_CRC_LINE_15");
        codes.put("16", "YOUR_CRC_LINE_16");
        codes.put("17", "YOUR_CRC_LINE_17");
        codes.put("18", "YOUR_CRC_LINE_18");
        codes.put("19", "YOUR_CRC_LINE_19");
        codes.put("20", "YOUR_CRC_LINE_20");
        codes.put("21", "YOUR_CRC_LINE_21");
        codes.put("23", "YOUR_CRC_LINE_23");
        codes.put("E30", "YOUR_CRC_LINE_E30");
        codes.put("E31", "YOUR_CRC_LINE_E31");
        codes.put("E1", "YOUR_CRC_LINE_E1");
        codes.put("E2", "YOUR_CRC_LINE_E2");
        codes.put("E3", "YOUR_CRC_LINE_E3");
        codes.put("E4", "YOUR_CRC_LINE_E4");
        codes.put("E5", "YOUR_CRC_LINE_E5");
        codes.put("5C1", "YOUR_CRC_LINE_5C1");
        codes.put("5C2", "YOUR_CRC_LINE_5C2");
        codes.put("6C1", "YOUR_CRC_LINE_6C1");
        codes.put("6C2", "YOUR_CRC_LINE_6C2");
        codes.put("7C1", "YOUR_CRC_LINE_7C1");
        codes.put("7C2", "YOUR_CRC_LINE_7C2");
        codes.put("N1", "YOUR_CRC_LINE_N1");
        codes.put("N2", "YOUR_CRC_LINE_N2");
        codes.put("N3", "YOUR_CRC_LINE_N3");

        return codes;
    }

}
