/*
 * Fetches arrival estimations for one bus stop from a SOAP web service on a loader worker thread
 * and passes the sorted list to the loader's client. loadInBackground calls loadEstimations, which
 * sends the request, turns each reply item into an Estimation and orders the list either by
 * distance or by a rank read from the bus-lines content provider. deliverResult, onStartLoading,
 * onCanceled and onReset all go through setEstimations or clearList, so the estimations field
 * holds the last delivered list between calls. A null result means there was no network
 * connection.
 */
package com.alnoria.bussantander.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.alnoria.util.AppLog;
import com.alnoria.util.ConnectivityUtils;
import com.alnoria.bussantander.comparators.ByDistanceComparator;
import com.alnoria.bussantander.comparators.ByOrderComparator;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.model.IntPair;
import com.alnoria.bussantander.model.Estimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EstimationLoader extends AsyncTaskLoader<List<Estimation>> {

    private static final String TAG = EstimationLoader.class.getSimpleName();
    private String NAMESPACE = "http://tempuri.org/";
    /**
     * The bussantander.service.url system property can replace the endpoint; without it the
     * built-in address is used.
     */
    private String url = System.getProperty("bussantander.service.url", "http://www.ayto-santander.es:9001/PUBLIC/PUBLICClient.svc");
    private String methodName = "GetEstimationByNode";
    private String soapAction = "http://tempuri.org/IPUBLICClient/GetEstimationByNode";

    /**
     * Last list handed to the client, kept so that a restart can redeliver it without a new
     * request; it is cleared when replaced or on reset.
     */
    private List<Estimation> estimations;

    private int nodeId;
    /**
     * A value of 2 orders by distance; any other value orders by the rank taken from the bus-lines
     * table.
     */
    private int sortMode;

    @Override
    public void deliverResult(List<Estimation> estimations) {
        // Every finished result is cached through setEstimations, which also clears the list it
        // replaces.
        setEstimations(estimations);
    }

    @Override
    public List<Estimation> loadInBackground() {
        return loadEstimations();
    }

    @Override
    public void onCanceled(List<Estimation> estimations) {
        // A result that arrives after cancellation is emptied rather than cached.
        discardEstimations(estimations);
    }

    public EstimationLoader(Context context, int id, int sortMode) {
        super(context);
        this.nodeId = id;
        this.sortMode = sortMode;
    }

    /**
     * Runs on the loader's worker thread. Returns null when offline and an empty list when the
     * reply is null or the call throws one of the handled exceptions; otherwise returns the parsed
     * and sorted estimations. Handled exceptions are logged and reported to analytics, not
     * rethrown.
     */
    public List<Estimation> loadEstimations() {

        List<Estimation> est = new ArrayList<Estimation>();

        // This is checked before the request is built, so callers can tell offline (null) apart
        // from an empty reply (empty list).
        if (!ConnectivityUtils.isConnected(getContext())) {
            return null;
        }

        // The request carries the fixed crc value, tipo 1 and this stop's node id as nodo.
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        request.addProperty("crc", "YOUR_CRC_ESTIMATION");
        request.addProperty("tipo", 1);
        request.addProperty("nodo", this.nodeId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        // The dotNet flag makes ksoap2 write the envelope in the form a .NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(url);
        try {
            transport.call(soapAction, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response != null) {
                est = parseEstimations(response);

                // Sort mode 2 orders by distance and skips the database query entirely.
                if (this.sortMode == 2) {
                    Collections.sort(est, new ByDistanceComparator());
                } else {

                    // Reads every bus line with its order number; cursor columns 1 and 2 are
                    // line_number and order_number.
                    Cursor c = getContext().getContentResolver()
                            .query(BusSantanderContract.BusLines.contentUri, new String[]{"_id", "line_number",
                                            "order_number"}, null, null,
                                    null);
                    String line;
                    int order;

                    // If the table is empty, no rank changes before the sort.
                    if (c.moveToFirst()) {
                        do {
                            line = c.getString(1);
                            order = c.getInt(2);

                            // Every estimation whose line equals the row's line_number takes that
                            // row's order as rank. Those for lines absent from the table keep the
                            // rank Estimation starts with.
                            for (int idx = 0; idx < est.size(); ++idx) {
                                Estimation estimation = est.get(idx);
                                // For a row with line_number "3" and order_number 5, each
                                // estimation for line "3" gets rank 5. The match is exact and
                                // case-sensitive.
                                if (estimation.getLine().equals(line)) {
                                    estimation.setRank(order);
                                }
                            }

                        } while (c.moveToNext());
                    }
                    // The cursor is released once the scan ends and before sorting.
                    c.close();

                    Collections.sort(est, new ByOrderComparator());
                }

                // The comparator is picked by the same rule: distance for mode 2, rank for any
                // other mode.
                Collections.sort(est, (this.sortMode == 2) ? new ByDistanceComparator()
                        : new ByOrderComparator());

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
        return est;
    }

    /**
     * Runs on the main thread for each result. After a reset the incoming list is emptied and
     * dropped. Otherwise it becomes the cached list and is passed on only while the loader is
     * started. The previous list is cleared after that delivery, and only if it is a different
     * object, so a redelivery of the same list never empties it.
     */
    public void setEstimations(List<Estimation> data) {
        if (isReset()) {
            if (data != null) {
                clearList(data);
            }
            return;
        }

        List<Estimation> oldData = estimations;
        estimations = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            clearList(oldData);
        }
    }

    /**
     * Any cached list is redelivered at once. A fresh load then starts if the content has changed
     * or nothing is cached yet.
     */
    @Override
    protected void onStartLoading() {

        if (estimations != null) {
            setEstimations(estimations);
        }

        if (takeContentChanged() || estimations == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Cancels any running load and empties the cached list. Setting the field to null makes the
     * next start load again.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (estimations != null) {
            clearList(estimations);
            estimations = null;
        }
    }

    /**
     * Hands the cancelled result to the base class first, then empties it.
     */
    public void discardEstimations(List<Estimation> data) {
        super.onCanceled(data);
        if (data != null) {
            clearList(data);
        }
    }

    private void clearList(List<Estimation> estimations) {
        estimations.clear();
    }

    /**
     * Builds one Estimation per reply item and skips items whose line is S50 in any letter case.
     * Each vehicle block gives seconds and meters as an IntPair in that order. A missing first
     * vehicle yields an empty destination and (-1, -1).
     */
    private List<Estimation> parseEstimations(SoapObject response) {
        List<Estimation> estimations = new ArrayList<Estimation>(response.getPropertyCount());
        SoapObject estimation, routeFirst, routeSecond;
        String line, destiny1, destiny2;
        IntPair eta1, eta2;

        for (int idx = 0; idx < response.getPropertyCount(); idx++) {
            estimation = (SoapObject) response.getProperty(idx);
            line = estimation.getProperty("line").toString();

            // The comparison ignores case, so "s50" is skipped as well as "S50".
            if (line.equalsIgnoreCase("S50")) {
                continue;
            }

            routeFirst = (SoapObject) estimation.getProperty("vh_first");
            if (routeFirst != null) {
                destiny1 = routeFirst.getProperty("destino").toString();
                // With meters "350" and seconds "120", eta1 becomes IntPair(120, 350).
                int dist1 = Integer.valueOf(routeFirst.getProperty("meters").toString());
                int sec1 = Integer.valueOf(routeFirst.getProperty("seconds").toString());
                eta1 = new IntPair(sec1, dist1);
            } else {
                destiny1 = "";
                eta1 = new IntPair(-1, -1);
            }

            // Only the first vehicle's destination reaches the Estimation. The second vehicle
            // contributes just its seconds and meters, or (-1, -1) when absent.
            routeSecond = (SoapObject) estimation.getProperty("vh_second");
            if (routeSecond != null) {
                destiny2 = routeSecond.getProperty("destino").toString();
                int dist2 = Integer.valueOf(routeSecond.getProperty("meters").toString());
                int sec2 = Integer.valueOf(routeSecond.getProperty("seconds").toString());
                eta2 = new IntPair(sec2, dist2);
            } else {
                eta2 = new IntPair(-1, -1);
            }

            estimations.add(new Estimation(eta1, eta2, line, destiny1));
        }

        return estimations;
    }

}
