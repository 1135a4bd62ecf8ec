/*
 * Exercises the content provider through a ContentResolver. The tests insert, query, update and
 * delete favourites, query lines joined with their type, and check that unknown Uris or
 * unsupported operations throw UnsupportedOperationException. rows() turns each query into one
 * comparable string.
 */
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

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The provider's Uris as the screens query them (projections and orders of their loaders). */
public class ProviderTest extends AppTestCase {

    /**
     * Every helper in a test instance uses this one resolver.
     */
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void favouritesInsertListUpdateAndDelete() {
        // The returned Uri is keyed by the stop number, so the stop number also identifies the
        // favourite.
        assertEquals(FavoriteBusStops.uriForId(16), insertFavorite(16));
        insertFavorite(10);
        try {
            // Inserting the same stop twice must raise SQLException.
            insertFavorite(16);
            fail("una parada ya favorita no se inserta dos veces");
        } catch (SQLException expected) {
        }
        // rows() reads cursor columns by index, so this order is the order of the joined fields.
        String[] columns = {"favorite_bus_stop", "bus_stop_name", "bus_lines_by_bus_stop"};
        // The favourites query also returns the stop name and its lines joined by " | "; ascending
        // order puts 10 before 16.
        assertEquals("[10/Ayuntamiento/1 | 2 | 4 | 11 | 7C1 | 7C2 | N1, 16/Calle Castilla/1]",
                rows(FavoriteBusStops.contentUri, columns, null, null, "favorite_bus_stop ASC"));

        ContentValues values = new ContentValues();
        values.put(FavoriteBusStops.FAVORITE_BUS_STOP, 12);
        // Updating through the id Uri of stop 10 turns that favourite into stop 12, and exactly
        // one row changes.
        assertEquals(1, resolver.update(FavoriteBusStops.uriForId(10), values, null, null));
        assertEquals(1, resolver.delete(FavoriteBusStops.uriForId(16), null, null));
        assertEquals("[12/Jesús de Monasterio/2]", rows(FavoriteBusStops.contentUri, columns, null, null, null));
    }

    @Test
    public void linesWithTheirTypeKeepTheLineRowId() {
        // Appending the type_of_lines path queries lines joined with their line type.
        Uri linesWithType = BusLines.contentUri.buildUpon().appendPath("type_of_lines").build();
        // The _id of 10 is the line's own row id, not the type id 3 used in the selection.
        assertEquals("[10/N1/Líneas nocturnas]", rows(linesWithType, new String[]{"_id", "line_number", "type_of_line"},
                "bus_lines.type_id = ?", new String[]{"3"}, null));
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
            // The stops Uri is queried elsewhere, but inserting through it is unsupported.
            resolver.insert(BusStops.contentUri, new ContentValues());
            fail("insert");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // getType is called on the provider object directly, because the resolver does not
            // expose it.
            resolver.acquireContentProviderClient(BusSantanderContract.CONTENT_AUTHORITY).getLocalContentProvider()
                    .getType(unknown);
            fail("getType");
        } catch (UnsupportedOperationException expected) {
        }
    }

    private Uri insertFavorite(int stop) {
        ContentValues values = new ContentValues();
        values.put(FavoriteBusStops.FAVORITE_BUS_STOP, stop);
        // Only the stop number is given; the insert returns the new favourite's Uri.
        return resolver.insert(FavoriteBusStops.contentUri, values);
    }

    /** Each row as its columns joined by "/". */
    private String rows(Uri uri, String[] columns, String selection, String[] args, String order) {
        Cursor cursor = resolver.query(uri, columns, selection, args, order);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                // Every column is read with getString, so numbers come back as text; "/" goes
                // before every field but the first.
                row.append(i > 0 ? "/" : "").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        // The cursor is closed once all rows have been copied into the list.
        cursor.close();
        return rows.toString();
    }
}
