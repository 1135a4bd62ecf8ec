/*
 * Checks how DatabaseHelper loads its data scripts and how it upgrades, using the app context
 * under Robolectric. Each test compares COUNTS, the row counts of five tables joined by slashes,
 * with a fixed expected string. It then reads back the rows of favorite_bus_stops.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.SQLException;

import android.database.sqlite.SQLiteDatabase;

import com.alnoria.bussantander.database.DatabaseHelper;

import org.junit.Test;

public class DatabaseHelperTest extends AppTestCase {

    /**
     * One query returns all five counts as a single string of the form a/b/c/d/e, so one
     * assertEquals covers every table in this fixed order.
     */
    private static final String COUNTS = "SELECT (SELECT COUNT(*) FROM type_of_lines) || '/' || (SELECT COUNT(*) FROM bus_lines)"
            + " || '/' || (SELECT COUNT(*) FROM bus_stops) || '/' || (SELECT COUNT(*) FROM routes)"
            + " || '/' || (SELECT COUNT(*) FROM routes_with_bus_stops)";

    /** The scripts load every table; an upgrade reloads them and keeps only favourites of existing stops. */
    @Test
    public void scriptsLoadAndUpgradeKeepsTheFavouritesOfExistingStops() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals("3/10/34/18/152", db.compileStatement(COUNTS).simpleQueryForString());

        // Stops 10 and 999 are favourited. The assert after the upgrade expects only 10 to remain,
        // so 999 stands for a stop absent from the reloaded data.
        db.execSQL("INSERT INTO favorite_bus_stops (favorite_bus_stop) VALUES (?), (?)", new Object[]{10, 999});
        // onUpgrade is called directly, from 9 to 10, on the already open database.
        helper.onUpgrade(db, 9, 10);

        assertEquals("3/10/34/18/152", db.compileStatement(COUNTS).simpleQueryForString());
        assertEquals("10", db.compileStatement("SELECT group_concat(favorite_bus_stop) FROM favorite_bus_stops")
                .simpleQueryForString());
        helper.close();
    }

    /** An upgrade whose scripts cannot be read is undone: the next opening reloads and keeps the favourites. */
    @Test
    public void aFailedUpgradeIsUndoneAndTriedAgain() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO favorite_bus_stops (favorite_bus_stop) VALUES (?)", new Object[]{10});
        // Storing version 9 makes the next opening run an upgrade to the current version.
        db.setVersion(9);
        helper.close();

        Context noAssets = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                // A null AssetManager makes the script loading fail during that upgrade, which the
                // test expects to surface as SQLException.
                return null;
            }
        };
        try {
            new DatabaseHelper(noAssets).getWritableDatabase();
            fail("the upgrade cannot load its scripts");
        } catch (SQLException expected) {
        }

        // Reopening with the original helper and its real assets upgrades again. The full counts
        // and the surviving favourite 10 show that the failed attempt kept version 9 and the
        // favourites.
        db = helper.getWritableDatabase();
        assertEquals("3/10/34/18/152", db.compileStatement(COUNTS).simpleQueryForString());
        assertEquals("10", db.compileStatement("SELECT group_concat(favorite_bus_stop) FROM favorite_bus_stops")
                .simpleQueryForString());
        helper.close();
    }
}
