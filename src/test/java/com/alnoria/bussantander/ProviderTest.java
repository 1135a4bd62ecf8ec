package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.database.BusSantanderContract.BusLines;
import com.alnoria.bussantander.database.BusSantanderContract.BusStops;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.bussantander.database.BusSantanderContract.Routes;
import com.alnoria.bussantander.database.BusSantanderContract.RoutesWithBusStops;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The provider's Uris as the screens query them (projections and orders of their loaders). */
public class ProviderTest extends AppTestCase {

    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void linesAndRoutesUris() {
        assertEquals("[1/Líneas ordinarias/2, 2/Líneas ordinarias/2, 3/Líneas ordinarias/2, 4/Líneas ordinarias/2,"
                        + " 11/Líneas ordinarias/2, 13/Líneas ordinarias/2, E1/Líneas ordinarias/2,"
                        + " 7C1/Líneas circulares/1, 7C2/Líneas circulares/1, N1/Líneas nocturnas/2]",
                rows(BusLines.typeOfLinesWithRoutesUri(), new String[]{"line_number", "type_of_line", "routes_number"},
                        null, null, "type_of_lines.type_id ASC, order_number ASC"));
        // Stop 10 is on both routes of line 1 (and of 2, 4, 11, N1): each line once, by order number.
        assertEquals("[1/1/2, 2/2/2, 4/4/2, 11/11/2, 17/7C1/1, 18/7C2/1, 31/N1/2]",
                rows(BusLines.uriForBusStops(10), new String[]{"line_id", "line_number", "routes_number"},
                        null, null, "type_of_lines.type_id ASC, order_number ASC"));
        assertEquals("[11/Plaza de Italia - Valdecilla, 12/Valdecilla - Plaza de Italia]",
                rows(Routes.uriForId(1), new String[]{"route_id", "route_name"}, null, null, "route_id ASC"));
        // The Uri's own condition and the caller's are both applied, each with its own argument.
        assertEquals("[12/Valdecilla - Plaza de Italia]", rows(Routes.uriForId(1),
                new String[]{"route_id", "route_name"}, "route_name LIKE ?", new String[]{"Valdecilla%"}, null));
        assertEquals("[42, 40, 84, 24, 22, 10, 14, 16, 18, 20]", rows(RoutesWithBusStops.uriForId(11),
                new String[]{"bus_stop_number"}, null, null, "routes_with_bus_stops._id ASC"));
    }

    @Test
    public void stopSearchAndNearbyBox() {
        String[] search = {"bus_stop_number", "bus_stop_name", "bus_lines_by_bus_stop"};
        assertEquals("[10/Ayuntamiento/1 | 2 | 4 | 11 | 7C1 | 7C2 | N1]", rows(BusStops.uriWithBusLines(), search,
                "bus_stop_number LIKE ? OR bus_stop_name LIKE ?", new String[]{"%yunta%", "%yunta%"}, "bus_stop_number ASC"));
        assertEquals("[50/Avenida de Pontejos/7C1 | 7C2 | N1]", rows(BusStops.uriWithBusLines(), search,
                "bus_stop_number LIKE ? OR bus_stop_name LIKE ?", new String[]{"%50%", "%50%"}, "bus_stop_number ASC"));
        assertEquals("[10/Ayuntamiento, 12/Jesús de Monasterio]", rows(BusStops.contentUri,
                new String[]{"bus_stop_number", "bus_stop_name"},
                "bus_stop_latitude > ? AND bus_stop_latitude < ? AND bus_stop_longitude > ? AND bus_stop_longitude < ?",
                new String[]{"43.462", "43.464", "-3.814", "-3.809"}, "bus_stop_number ASC"));
    }

    @Test
    public void favouritesInsertListUpdateAndDelete() {
        assertEquals(FavoriteBusStops.uriForId(16), insertFavorite(16));
        insertFavorite(10);
        try {
            insertFavorite(16);
            fail("una parada ya favorita no se inserta dos veces");
        } catch (SQLException expected) {
        }
        String[] columns = {"favorite_bus_stop", "bus_stop_name", "bus_lines_by_bus_stop"};
        assertEquals("[10/Ayuntamiento/1 | 2 | 4 | 11 | 7C1 | 7C2 | N1, 16/Calle Castilla/1]",
                rows(FavoriteBusStops.contentUri, columns, null, null, "favorite_bus_stop ASC"));

        ContentValues values = new ContentValues();
        values.put(FavoriteBusStops.FAVORITE_BUS_STOP, 12);
        assertEquals(1, resolver.update(FavoriteBusStops.uriForId(10), values, null, null));
        assertEquals(1, resolver.delete(FavoriteBusStops.uriForId(16), null, null));
        assertEquals("[12/Jesús de Monasterio/2]", rows(FavoriteBusStops.contentUri, columns, null, null, null));
    }

    @Test
    public void unknownUrisAreRejected() {
        Uri unknown = BusSantanderContract.baseUri.buildUpon().appendPath("desconocida").build();
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(BusStops.contentUri, new ContentValues());
            fail("insert");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.acquireContentProviderClient(BusSantanderContract.CONTENT_AUTHORITY).getLocalContentProvider()
                    .getType(unknown);
            fail("getType");
        } catch (UnsupportedOperationException expected) {
        }
    }

    private Uri insertFavorite(int stop) {
        ContentValues values = new ContentValues();
        values.put(FavoriteBusStops.FAVORITE_BUS_STOP, stop);
        return resolver.insert(FavoriteBusStops.contentUri, values);
    }

    /** Each row as its columns joined by "/". */
    private String rows(Uri uri, String[] columns, String selection, String[] args, String order) {
        Cursor cursor = resolver.query(uri, columns, selection, args, order);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                row.append(i > 0 ? "/" : "").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows.toString();
    }
}
