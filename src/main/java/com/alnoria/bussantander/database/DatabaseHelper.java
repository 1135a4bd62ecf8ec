package com.alnoria.bussantander.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alnoria.bussantander.database.BusSantanderContract.BusLines;
import com.alnoria.bussantander.database.BusSantanderContract.BusStops;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.bussantander.database.BusSantanderContract.Routes;
import com.alnoria.bussantander.database.BusSantanderContract.RoutesWithBusStops;
import com.alnoria.bussantander.database.BusSantanderContract.TypeOfLines;
import com.alnoria.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String tag = DatabaseHelper.class.getName();

    //Definicion de los atributos
    private static final String[] scriptFiles = new String[]{"type_of_lines.sql","bus_lines.sql","bus_stops.sql","routes.sql","routes_with_bus_stops.sql" };

    /**
     * Raising this number makes onUpgrade rebuild and reload every table except favourites on
     * existing installs.
     */
    private static final int database_version = 10;
    private static final String database_name = "bussantander.db";

    //Contexto del programa
    private Context context;

    /**
     * Constructor de la clase.
     * @param context Contexto del sistema.
     */
    public DatabaseHelper(Context context) {
        super(context, database_name, null, database_version);

        this.context = context;
    }

    /**
     * Crea todas las tablas cuando se inicia la base de datos.
     * @param db Base de datos SQLite que se esta utilizando.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + BusLines.TABLE_NAME + " ("
                + BusLines._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BusLines.LINE_ID + " INTEGER NOT NULL UNIQUE, "
                + BusLines.LINE_NAME + " TEXT NOT NULL, "
                + BusLines.LINE_NUMBER + " TEXT NOT NULL, "
                + BusLines.ORDER_NUMBER + " INTEGER NOT NULL, "
                + BusLines.TYPE_ID + " INTEGER NOT NULL REFERENCES " + TypeOfLines.TABLE_NAME + "(" + TypeOfLines.TYPE_ID + ")"
                + ");";

        db.execSQL(sql);

        sql = "CREATE TABLE " + BusStops.TABLE_NAME + " ("
                + BusStops._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BusStops.BUS_STOP_NUMBER + " INTEGER NOT NULL UNIQUE, "
                + BusStops.BUS_STOP_NAME + " TEXT NOT NULL, "
                + BusStops.BUS_STOP_LATITUDE + " DOUBLE NOT NULL, "
                + BusStops.BUS_STOP_LONGITUDE + " DOUBLE NOT NULL"
                + ");";
        db.execSQL(sql);

        // Only this table uses IF NOT EXISTS because onUpgrade keeps it and calls onCreate again.
        // The other CREATE statements rely on their tables having been dropped first.
        sql = "CREATE TABLE IF NOT EXISTS " + FavoriteBusStops.TABLE_NAME + " ("
                + FavoriteBusStops._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FavoriteBusStops.FAVORITE_BUS_STOP + " INTEGER NOT NULL UNIQUE REFERENCES " + BusStops.TABLE_NAME + "(" + BusStops.BUS_STOP_NUMBER + ")"
                + ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TypeOfLines.TABLE_NAME + " ("
                + TypeOfLines._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TypeOfLines.TYPE_ID + " INTEGER NOT NULL UNIQUE, "
                + TypeOfLines.TYPE_OF_LINE + " TEXT NOT NULL"
                + ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + Routes.TABLE_NAME + " ("
                + Routes._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Routes.ROUTE_ID + " INTEGER NOT NULL UNIQUE, "
                + Routes.ROUTE_NAME + " TEXT NOT NULL, "
                + Routes.LINE_ID + " INTEGER NOT NULL REFERENCES " + BusLines.TABLE_NAME + "(" + BusLines.LINE_ID + ")"
                + ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + RoutesWithBusStops.TABLE_NAME + " ("
                + RoutesWithBusStops._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RoutesWithBusStops.ROUTE_ID + " INTEGER NOT NULL REFERENCES " + Routes.TABLE_NAME + "(" + Routes.ROUTE_ID + ")" + ","
                + RoutesWithBusStops.BUS_STOP_NUMBER + " TEXT NOT NULL REFERENCES " + BusStops.TABLE_NAME + "(" + BusStops.BUS_STOP_NUMBER + ")"
                + ");";
        db.execSQL(sql);

        // Must follow the CREATE statements, since the scripts insert into these tables.
        loadAssetScripts(db);
    }

    /**
     * Borra todas las tablas y las vuelve a crear. Se utiliza al actualizar de una versión a otra.
     * @param db Base de datos SQLite que se esta utilizando.
     * @param oldVersion Version de la base de datos antes de actualizar.
     * @param newVersion Version de la base de datos al actualizar.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.info(tag,"Actualizando version de BBDD. OldVersion: "+oldVersion+". NewVersion: "+newVersion);

        // favorite_bus_stops is not dropped, so user favourites survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + BusLines.TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + BusStops.TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + TypeOfLines.TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + Routes.TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + RoutesWithBusStops.TABLE_NAME);

        // Must come before the cleanup below, which compares favourites with the freshly loaded
        // bus_stops. Run against an empty table, it would delete every favourite.
        onCreate(db);

        //Se eliminan los favoritos cuya parada ya no existe en el sistema
        db.execSQL("DELETE FROM " + FavoriteBusStops.TABLE_NAME
            + " WHERE " + FavoriteBusStops.FAVORITE_BUS_STOP + " NOT IN "
            + "(SELECT " + BusStops.BUS_STOP_NUMBER + " FROM " + BusStops.TABLE_NAME + ")");
    }

    //Ejecuta línea a línea los scripts SQL de los assets hasta encontrar una línea vacía
    private void loadAssetScripts (SQLiteDatabase db) {
        InputStream is = null;

        try {
            // Files run in array order, type_of_lines first, so rows referred to by later tables
            // are loaded before them.
            for (int i=0; i < scriptFiles.length; i++) {
                is = context.getAssets().open(scriptFiles[i]);
                if (is != null) {
                    // Scripts are decoded as UTF-8.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
                    String line = reader.readLine();
                    // One statement per line. Reading stops at end of file or at the first empty
                    // line, so statements after a blank line are never run.
                    while (!TextUtils.isEmpty(line)) {
                        db.execSQL(line);
                        line = reader.readLine();
                    }
                    is.close();
                }
            }
        } catch (Exception e) {
            AppLog.error(tag, "Error al cargar los datos en la BBDD: " + e);
            // Undoes the whole create or upgrade, so the next opening tries it again.
            throw new SQLException("Error al cargar los datos en la BBDD", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.error(tag, "Error al cerrar el Stream de datos: " + e);
                }
            }
        }
    }
}
