package com.alnoria.bussantander.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.alnoria.bussantander.database.BusSantanderContract.BusLines;
import com.alnoria.bussantander.database.BusSantanderContract.BusLinesWithBusStops;
import com.alnoria.bussantander.database.BusSantanderContract.BusStops;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.bussantander.database.BusSantanderContract.Routes;
import com.alnoria.bussantander.database.BusSantanderContract.RoutesWithBusStops;
import com.alnoria.bussantander.database.BusSantanderContract.TypeOfLines;
import com.alnoria.utils.QueryBuilder;

public class BusSantanderProvider extends ContentProvider {
    //Configuracion de una UriMatcher para validar las uris a las que el Content Provider
    //da acceso
    private static final UriMatcher uriMatcher = buildUriMatcher();

    //Codigo de referencia para las uris solicitadas al ContentProvider
    public static final int BUS_LINE = 100;  //Obtener todas las líneas
    public static final int BUS_LINE_WITH_ID = 101;  //Obtener una línea con id específica
    public static final int BUS_LINE_TYPE = 102;
    public static final int BUS_LINE_WITH_ROUTES = 103;
    /**
     * Codes are grouped by hundreds: 1xx lines, 2xx stops, 3xx line–stop relations, 5xx
     * favourites, 6xx line types, 7xx routes, 800 the stop search without segments. Values only
     * need to be distinct.
     */
    public static final int BUS_STOP = 200;
    public static final int BUS_STOP_WITH_NUM = 201;
    public static final int BUS_STOP_WITH_BUS_LINES = 202;
    public static final int BUS_LINES_BUS_STOPS = 300;
    public static final int BUS_LINE_WITH_BUS_STOP = 301;
    public static final int BUS_STOP_WITH_BUS_LINE_NUM = 302;
    public static final int BUS_LINES_WITH_BUS_STOP = 303;
    public static final int BUS_STOP_WITH_BUS_LINE = 304;
    public static final int FAVORITE_BUS_STOP = 500;
    public static final int FAVORITE_BUS_STOP_WITH_NUM = 501;
    public static final int TYPES_OF_LINE = 600;
    public static final int TYPE_OF_LINE_WITH_NAME = 601;
    public static final int ROUTES_WITH_BUS_LINE_ID = 700;
    public static final int ROUTES_WITH_BUS_STOPS_NUM_ID = 701;
    public static final int BUS_LINES_WITH_BUS_STOP_NO_SEGMENT = 800;

    private DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;

        // This path takes the bus_lines line number and order number instead of the caller's
        // sortOrder. It registers no notification Uri, so its cursor is not told about later
        // changes.
        if (uriMatcher.match(uri) == BUS_LINES_WITH_BUS_STOP_NO_SEGMENT) //Se genera un Query especial con SubQueries cuando se realiza la búsqueda sin segmentos
            cursor = buildQuery(uri)
                    .where(selection, selectionArgs)
                    .query(db, projection, BusLines.TABLE_NAME + "." + BusLines.LINE_NUMBER, null, BusLines.TABLE_NAME + "." + BusLines.ORDER_NUMBER, null);
        else { //Para la búsqueda con segmentos se utiliza el Query por defecto
            cursor = buildQuery(uri)
                    .where(selection, selectionArgs)
                    .query(db, projection, sortOrder); //Se realiza la query
            cursor.setNotificationUri(getContext().getContentResolver(), uri); //Se indica al Cursor que notifique cuando cualquier alteración se realiza sobre la tabla
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri returnedUri;

        //Se obtiene el identificador de la Uri para realizar el INSERT
        switch (uriMatcher.match(uri)) {
            case FAVORITE_BUS_STOP:
                // favorite_bus_stop is NOT NULL UNIQUE. A missing value, or a stop already marked
                // as favourite, throws SQLException here and no change is notified.
                db.insertOrThrow(FavoriteBusStops.TABLE_NAME, null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned Uri carries the stop number, not the generated _id, and matches
                // FAVORITE_BUS_STOP_WITH_NUM.
                returnedUri = FavoriteBusStops.uriForId(contentValues.getAsInteger(FavoriteBusStops.FAVORITE_BUS_STOP));

                break;
            default:
                // Only favourites accept inserts; every other table is filled from the asset
                // scripts in DatabaseHelper.
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }

        return returnedUri;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count = buildModifyQuery(uri)
                .where(selection, selectionArgs)
                .update(db, contentValues);

        // The change is signalled even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = buildModifyQuery(uri)
                .where(selection, selectionArgs)
                .delete(db);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Only the codes listed here have a MIME type. Any other matched code, such as the stop
        // search without segments, reaches the default and throws.
        switch (uriMatcher.match(uri)) {
            case BUS_LINE:
                return BusLines.CONTENT_TYPE;
            case BUS_LINE_WITH_ID:
                return BusLines.CONTENT_ITEM_TYPE;
            case BUS_LINE_TYPE:
                return BusLines.CONTENT_TYPE;
            case BUS_LINE_WITH_ROUTES:
                return BusLines.CONTENT_TYPE;
            case BUS_STOP:
                return BusStops.CONTENT_TYPE;
            case BUS_STOP_WITH_NUM:
                return BusStops.CONTENT_ITEM_TYPE;
            case BUS_STOP_WITH_BUS_LINES:
                return BusStops.CONTENT_TYPE;
            case BUS_LINES_WITH_BUS_STOP:
                return BusLinesWithBusStops.CONTENT_TYPE;
            case BUS_STOP_WITH_BUS_LINE:
                return BusLinesWithBusStops.CONTENT_TYPE;
            case FAVORITE_BUS_STOP:
                return FavoriteBusStops.CONTENT_TYPE;
            case FAVORITE_BUS_STOP_WITH_NUM:
                return FavoriteBusStops.CONTENT_ITEM_TYPE;
            case TYPES_OF_LINE:
                return TypeOfLines.CONTENT_TYPE;
            case TYPE_OF_LINE_WITH_NAME:
                return TypeOfLines.CONTENT_ITEM_TYPE;
            case ROUTES_WITH_BUS_LINE_ID:
                return Routes.CONTENT_TYPE;
            case ROUTES_WITH_BUS_STOPS_NUM_ID:
                return Routes.CONTENT_TYPE;
            default:
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }
    }

    /**
     * Método que genera un UriMatcher para validar las Uri que se reciben por parámetro
     * @return UriMatcher creado.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        //Tabla bus_lines y sus fragmentos
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusLines.TABLE_NAME, BUS_LINE);
        // "#" only matches digits, so bus_lines/type_of_lines reaches BUS_LINE_TYPE and
        // bus_lines/bus_stops/15 is not taken for a line id.
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusLines.TABLE_NAME + "/#", BUS_LINE_WITH_ID);
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusLines.TABLE_NAME + "/" + TypeOfLines.TABLE_NAME, BUS_LINE_TYPE);

        //Query especial para devolver las líneas con número de rutas
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusLines.TABLE_NAME + "/" + TypeOfLines.TABLE_NAME + "/with/routes", BUS_LINE_WITH_ROUTES);

        //Tabla bus_stops y sus fragmentos
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusStops.TABLE_NAME, BUS_STOP);
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusStops.TABLE_NAME + "/#", BUS_STOP_WITH_NUM);

        //Query especial para devolver las paradas con número de líneas
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusStops.TABLE_NAME + "/with/bus_lines", BUS_STOP_WITH_BUS_LINES);

        //Join entre las tablas bus_lines - bus_stops
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusLines.TABLE_NAME + "/#/bus_stops", BUS_STOP_WITH_BUS_LINE);
        // Segment 1 is the stop number here and the line id in the pattern above; the shared
        // index-1 helpers rely on this.
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusStops.TABLE_NAME + "/#/bus_lines", BUS_LINES_WITH_BUS_STOP);

        //Queries y Joins para las paradas marcadas como favoritas
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, FavoriteBusStops.TABLE_NAME, FAVORITE_BUS_STOP);
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, FavoriteBusStops.TABLE_NAME + "/#", FAVORITE_BUS_STOP_WITH_NUM);

        //Tabla type_of_lines para los tipos de línea
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, TypeOfLines.TABLE_NAME, TYPES_OF_LINE);
        // "*" matches any single segment, so a line type is addressed by its text name.
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, TypeOfLines.TABLE_NAME + "/*", TYPE_OF_LINE_WITH_NAME);
        // For routes the number is a line_id (see buildQuery), while for routes_with_bus_stops it
        // is a route_id.
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, Routes.TABLE_NAME + "/#", ROUTES_WITH_BUS_LINE_ID);
        matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, RoutesWithBusStops.TABLE_NAME + "/#", ROUTES_WITH_BUS_STOPS_NUM_ID);

        //Query especial para las líneas que pasan por una parada
	    matcher.addURI(BusSantanderContract.CONTENT_AUTHORITY, BusLines.TABLE_NAME + "/" + BusStops.TABLE_NAME + "/#", BUS_LINES_WITH_BUS_STOP_NO_SEGMENT);

        return matcher;
    }

    /**
     * Método que genera un QueryBuilder para realizar SELECT sobre el sistema
     * @param uri Uri del Content Provider.
     * @return QueryBuilder generado.
     */
    private QueryBuilder buildQuery(Uri uri) {
        String segment;
        QueryBuilder q = new QueryBuilder();
        switch (uriMatcher.match(uri)) {
            // bus_lines and type_of_lines both have _id and type_id, so these must be mapped to
            // one table or SQLite rejects the projection as ambiguous. The LEFT OUTER JOIN keeps
            // lines whose type_id has no type row, with null type columns.
            case BUS_LINE: //Obtener todas las líneas
                //Los campos _id y type_id se toman de la tabla bus_lines
                q.table(BusLines.TABLE_NAME + " LEFT OUTER JOIN " + TypeOfLines.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.TYPE_ID + " = " + TypeOfLines.TABLE_NAME + "." + TypeOfLines.TYPE_ID)
                        .mapToTable(BaseColumns._ID, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.TYPE_ID, BusLines.TABLE_NAME);

                break;

            case BUS_LINE_WITH_ID: //Obtener una línea con id específico
                //Segmento de la uri que identifica la línea
                segment = BusLines.lineIdFromUri(uri);
                // The segment is the line_id column, not _id: bus_lines/12 selects line_id 12.
                q.table(BusLines.TABLE_NAME + " LEFT OUTER JOIN " + TypeOfLines.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.TYPE_ID + " = " + TypeOfLines.TABLE_NAME + "." + TypeOfLines.TYPE_ID)
                        .mapToTable(BaseColumns._ID, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.TYPE_ID, BusLines.TABLE_NAME)
                        .where(BusLines.LINE_ID + "=?", new String[]{segment});
                break;

            case BUS_LINE_TYPE: //Obtener las líneas con su tipo de línea
                q.table(BusLines.TABLE_NAME + " LEFT OUTER JOIN " + TypeOfLines.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.TYPE_ID + " = " + TypeOfLines.TABLE_NAME + "." + TypeOfLines.TYPE_ID)
                        .mapToTable(BaseColumns._ID, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.TYPE_ID, BusLines.TABLE_NAME);
                break;

            case BUS_LINE_WITH_ROUTES: //Obtener las líneas con su tipo y su número de rutas
                // The correlated COUNT gives 0 for a line with no routes and 2 for a line with two
                // routes rows. It is evaluated per line, so the join does not inflate it.
                q.table(BusLines.TABLE_NAME + " LEFT OUTER JOIN " + TypeOfLines.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.TYPE_ID + " = " + TypeOfLines.TABLE_NAME + "." + TypeOfLines.TYPE_ID)
                        .map(BusLines.ROUTES_NUMBER, "(SELECT COUNT(*) FROM " + Routes.TABLE_NAME + " WHERE " + Routes.TABLE_NAME + "." + Routes.LINE_ID + " = " + BusLines.TABLE_NAME + "." + BusLines.LINE_ID + ")") //Subquery para obtener el número de rutas
                        .mapToTable(BaseColumns._ID, BusLines.TABLE_NAME) //El campo _id se toma de la tabla bus_lines
                        .mapToTable(BusLines.TYPE_ID, BusLines.TABLE_NAME); //El campo type_id se toma de la tabla bus_lines
                break;

            case BUS_STOP: //Obtener todas las parades
                q.table(BusStops.TABLE_NAME);
                break;

            case BUS_STOP_WITH_NUM:  //Obtener una parada con número de parada específico
                segment = BusStops.busStopNumberFromUri(uri);
                q.table(BusStops.TABLE_NAME)
                        .where(BusStops.BUS_STOP_NUMBER + "=?", new String[]{segment});
                break;

            case BUS_STOP_WITH_BUS_LINES: //Obtener todas las paradas con la lista de líneas que pasan por dicha parada
                q.table(BusStops.TABLE_NAME)
                        .map(BusStops.BUS_LINES_STOP, BusStops.busLinesSubquery()); //Subquery para obtener las líneas que pasan por la parada
                break;

            case BUS_LINES_WITH_BUS_STOP: //Obtener las líneas que pasan por una parada
                segment = BusLinesWithBusStops.busStopNumberFromUri(uri);
                // The WHERE tests the joined relation table, so lines with no row for this stop
                // are dropped despite the outer join.
                q.table(BusLines.TABLE_NAME + " LEFT OUTER JOIN " + BusLinesWithBusStops.TABLE_NAME
                        + " ON " + BusLines.TABLE_NAME + "." + BusLines.LINE_ID + " = " + BusLinesWithBusStops.TABLE_NAME + "." + BusLinesWithBusStops.LINE_ID) //Join para relacionar las líneas con sus paradas desde la tabla bus_lines_with_bus_stops
                        .mapToTable(BaseColumns._ID, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.LINE_ID, BusLines.TABLE_NAME)
                        .where(BusLinesWithBusStops.TABLE_NAME + "." + BusLinesWithBusStops.BUS_STOP_NUMBER + "=?", new String[]{segment});
                break;

            case BUS_STOP_WITH_BUS_LINE: //Obtener todas las paradas con un número de línea específica
                // Read from bus_lines/7/bus_stops, so the segment is a line_id.
                segment = BusLinesWithBusStops.lineIdFromUri(uri);

                // _id and bus_stop_number exist in both tables; without these mappings SQLite
                // reports them as ambiguous.
                q.table(BusStops.TABLE_NAME + " LEFT OUTER JOIN " + BusLinesWithBusStops.TABLE_NAME
                        + " ON " + BusStops.TABLE_NAME + "." + BusStops.BUS_STOP_NUMBER + " = " + BusLinesWithBusStops.TABLE_NAME + "." + BusLinesWithBusStops.BUS_STOP_NUMBER) //Join para obtener todas las paradas de dicha línea desde la tabla bus_lines_with_bus_stops
                        .mapToTable(BaseColumns._ID, BusLinesWithBusStops.TABLE_NAME) //El campo _id se toma de la tabla bus_lines_with_bus_stops
                        .mapToTable(BusStops.BUS_STOP_NUMBER, BusLinesWithBusStops.TABLE_NAME) //El campo bus_stop_number se toma de la tabla bus_lines_with_bus_stops
                        .mapToTable(BusLinesWithBusStops.LINE_ID, BusLinesWithBusStops.TABLE_NAME) //El campo line_id se toma de la tabla bus_lines_with_bus_stops
                        .where(BusLinesWithBusStops.LINE_ID + "=?", new String[]{segment});
                break;

            case FAVORITE_BUS_STOP: //Obtener todas las paradas marcadas como favoritas
                // The outer join keeps favourites whose stop is no longer in bus_stops; their stop
                // columns and bus lines come back null. onUpgrade in DatabaseHelper deletes such
                // rows.
                q.table(FavoriteBusStops.TABLE_NAME + " LEFT OUTER JOIN " + BusStops.TABLE_NAME + " ON " + FavoriteBusStops.TABLE_NAME + "." + FavoriteBusStops.FAVORITE_BUS_STOP + " = " + BusStops.TABLE_NAME + "." + BusStops.BUS_STOP_NUMBER) //Se realiza el join con la tabla BUS_STOP para obtener las paradas almacenadas
                        .map(BusStops.BUS_LINES_STOP, BusStops.busLinesSubquery()) //Subquery para obtener las líneas que pasan por la parada
                        .mapToTable(BaseColumns._ID, FavoriteBusStops.TABLE_NAME) //El campo _id se toma de la tabla favorite_bus_stops
                        .mapToTable(FavoriteBusStops.FAVORITE_BUS_STOP, FavoriteBusStops.TABLE_NAME); //El campo favorite_bus_stop se toma de la tabla favorite_bus_stops
                break;

            case FAVORITE_BUS_STOP_WITH_NUM: //Obtener una parada marcada como favorita con número de parada específico
                segment = FavoriteBusStops.favoriteBusStopFromUri(uri);
                // Unlike the favourites list, this single-favourite query does not add the bus
                // lines column.
                q.table(FavoriteBusStops.TABLE_NAME + " LEFT OUTER JOIN " + BusStops.TABLE_NAME + " ON " + FavoriteBusStops.TABLE_NAME + "." + FavoriteBusStops.FAVORITE_BUS_STOP + " = " + BusStops.TABLE_NAME + "." + BusStops.BUS_STOP_NUMBER) //Se realiza el join con la tabla BUS_STOP para obtener las paradas almacenadas
                        .mapToTable(BaseColumns._ID, FavoriteBusStops.TABLE_NAME) //El campo _id se toma de la tabla favorite_bus_stops
                        .mapToTable(FavoriteBusStops.FAVORITE_BUS_STOP, FavoriteBusStops.TABLE_NAME) //El campo favorite_bus_stop se toma de la tabla favorite_bus_stops
                        .where(FavoriteBusStops.FAVORITE_BUS_STOP + "=?", new String[]{segment});
                break;

            case ROUTES_WITH_BUS_LINE_ID: //Obtener todas las rutas de una línea de autobús que se introduce por parámetro
                segment = Routes.routeIdFromUri(uri);
                q.table(Routes.TABLE_NAME).where(Routes.LINE_ID + "=?", new String[]{segment});
                break;
            case ROUTES_WITH_BUS_STOPS_NUM_ID: //Obtener todas paradas de una ruta determinada.
                segment = RoutesWithBusStops.routeIdFromUri(uri);
                // Starting from bus_stops keeps the stop columns; the WHERE on route_id drops
                // stops that are not on the route.
                q.table(BusStops.TABLE_NAME + " LEFT OUTER JOIN " + RoutesWithBusStops.TABLE_NAME
                        + " ON " + BusStops.TABLE_NAME + "." + BusStops.BUS_STOP_NUMBER + " = " + RoutesWithBusStops.TABLE_NAME + "." + RoutesWithBusStops.BUS_STOP_NUMBER) //Join para obtener todas las paradas de dicha ruta desde la tabla routes_with_bus_stops
                        .map(BusStops.BUS_LINES_STOP, BusStops.busLinesSubquery()) //Subquery para obtener las líneas que pasan por la parada
                        .mapToTable(BaseColumns._ID, RoutesWithBusStops.TABLE_NAME) //El campo _id se toma de la tabla routes_with_bus_stops
                        .mapToTable(RoutesWithBusStops.BUS_STOP_NUMBER, RoutesWithBusStops.TABLE_NAME) //El campo bus_stop_number se toma de la tabla routes_with_bus_stops
                        .where(RoutesWithBusStops.ROUTE_ID + "=?", new String[]{segment});
                break;
	        // Every bus_lines column is qualified because _id, line_id and type_id also exist in
	        // routes, routes_with_bus_stops or type_of_lines. Unqualified, SQLite would reject
	        // them as ambiguous.
	        case BUS_LINES_WITH_BUS_STOP_NO_SEGMENT: //Obtener las líneas que pasan por una parada determinada.
		        // The stop number is the third segment (bus_lines/bus_stops/15 gives "15"), so the
		        // contract's index-1 helpers would return "bus_stops" here.
		        segment = uri.getLastPathSegment();
                // Each line row repeats once per route and once per stop of that route. The WHERE
                // on routes_with_bus_stops keeps only rows for the requested stop, so a line with
                // two routes through the stop still gives two rows. That is why query() passes the
                // bus_lines line number on this path.
                q.table(BusLines.TABLE_NAME + " LEFT OUTER JOIN " + Routes.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.LINE_ID + "=" +Routes.TABLE_NAME + "." + Routes.LINE_ID //join que relacione routes con bus_lines gracias a line_id
		                + " LEFT OUTER JOIN " + RoutesWithBusStops.TABLE_NAME + " ON " + Routes.TABLE_NAME + "." + Routes.ROUTE_ID + "=" + RoutesWithBusStops.TABLE_NAME + "." + RoutesWithBusStops.ROUTE_ID //join que relacione routes con routes_with_bus_stops gracias a route_id
				        + " LEFT OUTER JOIN " + TypeOfLines.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.TYPE_ID + " = " + TypeOfLines.TABLE_NAME + "." + TypeOfLines.TYPE_ID) // join que relacione los tipos de linea con las lineas
                        .map(BusLines.ROUTES_NUMBER, "(SELECT COUNT(*) FROM " + Routes.TABLE_NAME + " WHERE " + Routes.TABLE_NAME + "." + Routes.LINE_ID + " = " + BusLines.TABLE_NAME + "." + BusLines.LINE_ID + ")") //Subquery para obtener el número de rutas
                        .mapToTable(BaseColumns._ID, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.LINE_ID, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.LINE_NUMBER, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.ORDER_NUMBER, BusLines.TABLE_NAME)
                        .mapToTable(BusLines.TYPE_ID, BusLines.TABLE_NAME)
				        .where(RoutesWithBusStops.TABLE_NAME + "." + RoutesWithBusStops.BUS_STOP_NUMBER + "=?", new String[]{segment});
		        break;
            default:
                // Matched codes with no case here, such as those handled only by buildModifyQuery,
                // throw.
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }

        return q;
    }

    /**
     * Método que genera un QueryBuilder para realizar UPDATE y DELETE sobre el sistema.
     *
     * @param uri Uri del Content Provider.
     * @return QueryBuilder que será devuelto por el Content Provider.
     */
    private QueryBuilder buildModifyQuery(Uri uri) {
        QueryBuilder q = new QueryBuilder();
        String segment;

        // Only single tables without joins are accepted, since SQLite UPDATE and DELETE act on one
        // table. Joined or computed query codes throw here.
        switch (uriMatcher.match(uri)) {
            case BUS_LINE: //Obtenido todas las líneas
                q.table(BusLines.TABLE_NAME);
                break;

            case BUS_LINE_WITH_ID: //Obtenida una línea con ID especifico
                segment = BusLines.lineIdFromUri(uri);
                q.table(BusLines.TABLE_NAME).where(BusLines.LINE_ID + "=?", new String[]{segment});
                break;

            case BUS_STOP: //Obtenidas todas las paradas
                q.table(BusStops.TABLE_NAME);
                break;

            case BUS_STOP_WITH_NUM: //Obtenida una parada con número de parada específico
                segment = BusStops.busStopNumberFromUri(uri);
                q.table(BusStops.TABLE_NAME).where(BusStops.BUS_STOP_NUMBER + "=?", new String[]{segment});
                break;

            case BUS_LINES_BUS_STOPS: //Todas las relaciones entre líneas y paradas
                q.table(BusLinesWithBusStops.TABLE_NAME);
                break;

            case BUS_LINE_WITH_BUS_STOP: //Obtener todas las paradas de una línea con id especifico
                segment = BusLinesWithBusStops.lineIdFromUri(uri);
                q.table(BusLinesWithBusStops.TABLE_NAME).where(BusLinesWithBusStops.LINE_ID + "=?", new String[]{segment});
                break;

            case BUS_STOP_WITH_BUS_LINE_NUM: //Obtener las líneas de una parada con número específico
                segment = BusLinesWithBusStops.busStopNumberFromUri(uri);
                q.table(BusLinesWithBusStops.TABLE_NAME).where(BusLinesWithBusStops.BUS_STOP_NUMBER + "=?", new String[]{segment});
                break;

            case FAVORITE_BUS_STOP: //Obtener todas parades marcadas como favoritas
                q.table(FavoriteBusStops.TABLE_NAME);
                break;

            case FAVORITE_BUS_STOP_WITH_NUM: //Obtener una parada con número de parada específico y que esté marcada como favorita
                segment = FavoriteBusStops.favoriteBusStopFromUri(uri);
                // Keyed by stop number, the same value insert returns in its Uri.
                q.table(FavoriteBusStops.TABLE_NAME).where(FavoriteBusStops.FAVORITE_BUS_STOP + "=?", new String[]{segment});
                break;

            case TYPES_OF_LINE:
                q.table(TypeOfLines.TABLE_NAME);
                break;

            case TYPE_OF_LINE_WITH_NAME:
                segment = TypeOfLines.typeOfLineFromUri(uri);
                // Filters by the type_of_line text, not type_id.
                q.table(TypeOfLines.TABLE_NAME).where(TypeOfLines.TYPE_OF_LINE + "=?", new String[]{segment});
                break;
            default:
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }

        return q;
    }
}
