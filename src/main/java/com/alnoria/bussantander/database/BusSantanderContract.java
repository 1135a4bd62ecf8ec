package com.alnoria.bussantander.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class BusSantanderContract {
    //Configuracion del Content Provider. Aqui se indican las rutas base y específicas para cada tabla
    public static final String CONTENT_AUTHORITY = "com.alnoria.bussantander";
    /**
     * Must name the same authority as CONTENT_AUTHORITY; the provider's matcher finds no code for
     * Uris with any other authority.
     */
    public static final Uri baseUri = Uri.parse("content://com.alnoria.bussantander");

    /**
     * Constructor por defecto de la clase.
     */
    public BusSantanderContract() {
    }

    /**
     * line_id is the key used in Uris and by routes, separate from the row _id. routes_number is
     * not stored; the provider computes it per query.
     */
    public static class BusLines implements BaseColumns {
        public static final String TABLE_NAME = "bus_lines";
        public static final String LINE_ID = "line_id";
        public static final String LINE_NAME = "line_name";
        public static final String LINE_NUMBER = "line_number";
        public static final String ORDER_NUMBER = "order_number";
        public static final String TYPE_ID = "type_id";
        public static final String ROUTES_NUMBER = "routes_number";

        /**
         * dir types describe a set of rows and item types a single row; getType returns one or the
         * other per Uri code.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.alnoria.busline";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.alnoria.busline";

        /**
         * Ruta específica para la tabla bus_lines
         */
        public static final Uri contentUri = baseUri.buildUpon().appendPath("bus_lines").build();

        /**
         * A partir de una uri devuelve el segmento especificado como líne_id
         * @param uri Uri de bus_lines
         * @return Numero de linea de la ruta o uri proporcionada
         */
        public static String lineIdFromUri(Uri uri) {
            // Returns the second path segment: bus_lines/12 gives "12". It throws
            // IndexOutOfBoundsException for a Uri with fewer than two segments, so it is only
            // called after the matcher has checked the shape.
            return uri.getPathSegments().get(1);
        }

        /**
         * Crea una uri que apunta a los registros de bus_lines que tienen relacionada un parada con id.
         * @param id del bus_stop a buscar
         * @return uri con la dirección donde encontrar los datos indicados
         */
        public static Uri uriForBusStops(int id) {
            // Builds bus_lines/bus_stops/{id}. The provider reads id as a stop number and answers
            // with the lines passing that stop.
            return contentUri.buildUpon().appendPath("bus_stops").appendPath(""+id).build();
        }

        /**
         * Obtiene una uri que realiza una query para mostrar la información de las líneas
         * con su relación de rutas
         * @return Uri generada.
         */
        public static Uri typeOfLinesWithRoutesUri() {
            // Must stay in step with the BUS_LINE_WITH_ROUTES pattern in the provider.
            return contentUri.buildUpon()
                    .appendPath("type_of_lines")
                    .appendPath("with")
                    .appendPath("routes")
                    .build();
        }

    }

    /**
     * Clase para acceder a los datos indicados sobre las paradas que tiene cada linea de autobús.
     */
    public static class BusStops implements BaseColumns {
        public static final String TABLE_NAME = "bus_stops";
        public static final String BUS_STOP_NUMBER = "bus_stop_number";
        public static final String BUS_STOP_NAME = "bus_stop_name";
        public static final String BUS_STOP_LATITUDE = "bus_stop_latitude";
        public static final String BUS_STOP_LONGITUDE = "bus_stop_longitude";
        /**
         * Not a stored column: the name under which the provider returns the bus lines subquery.
         */
        public static final String BUS_LINES_STOP = "bus_lines_by_bus_stop";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.alnoria.busstop";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.alnoria.busstop";

        public final static Uri contentUri = baseUri.buildUpon().appendPath("bus_stops").build();

        /**
         * Obtiene una uri de gestión de los datos de las paradas con la información de
         * sus líneas correspondientes.
         * @return uri construida
         */
        public static Uri uriWithBusLines() {
            // "with" is not numeric, so this Uri cannot be taken for a single stop.
            return contentUri.buildUpon()
                    .appendPath("with")
                    .appendPath("bus_lines")
                    .build();
        }

        public static String busStopNumberFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /*
        Devuelve la subquery para obtener las líneas de una parada.
         */
        public static String busLinesSubquery() {
            /*
            Query que se utiliza como subquery en la búsqueda de paradas con las líneas que pasan por la misma.
            El group_concat se utiliza en sqlite para agrupar en una única cadena resultados de varias filas.
            */
            return "(SELECT group_concat(" + BusLines.LINE_NUMBER + ", \" | \") FROM (SELECT "
                    + BusLines.TABLE_NAME + "." + BusLines.LINE_NUMBER + ", " + RoutesWithBusStops.TABLE_NAME + "." + RoutesWithBusStops.BUS_STOP_NUMBER
                    + " FROM " + BusLines.TABLE_NAME
                    + " LEFT OUTER JOIN " + Routes.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.LINE_ID + "=" + Routes.TABLE_NAME + "." + Routes.LINE_ID //join que relacione las rutas con bus_lines gracias a line_id
                    + " LEFT OUTER JOIN " + RoutesWithBusStops.TABLE_NAME + " ON " + Routes.TABLE_NAME + "." + Routes.ROUTE_ID + "=" + RoutesWithBusStops.TABLE_NAME + "." + RoutesWithBusStops.ROUTE_ID //join que relacione las rutas con las paradas gracias a route_id
                    + " LEFT OUTER JOIN " + TypeOfLines.TABLE_NAME + " ON " + BusLines.TABLE_NAME + "." + BusLines.TYPE_ID + " = " + TypeOfLines.TABLE_NAME + "." + TypeOfLines.TYPE_ID //join que relacione los tipos de las líneas con las líneas gracias al tipo_id
                    + " WHERE " + RoutesWithBusStops.TABLE_NAME + "." + RoutesWithBusStops.BUS_STOP_NUMBER + " = " + BusStops.TABLE_NAME + "." + BusStops.BUS_STOP_NUMBER //Obtenemos las filas que coinciden con la parada de la consulta principal
                    + " GROUP BY " + BusLines.TABLE_NAME + "." + BusLines.LINE_NUMBER //evitamos repetidos el numero de la linea
                    + " ORDER BY " + BusLines.TABLE_NAME + "." + BusLines.ORDER_NUMBER + ")" //Ordena el group_concat
                    + ")";
        }
    }

    public static class BusLinesWithBusStops implements BaseColumns {
        public static final String TABLE_NAME = "bus_lines_with_bus_stops";
        public static final String LINE_ID = "line_id";
        public static final String BUS_STOP_NUMBER = "bus_stop_number";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.alnoria.buslinebybusstop";

        public static final Uri contentUri = baseUri.buildUpon().appendPath("bus_lines_with_bus_stops").build();
        public static final Uri busStopsUri = contentUri.buildUpon().appendPath("bus_stops").build();
        public static final Uri busLinesUri = contentUri.buildUpon().appendPath("bus_lines").build();

        /**
         * Both helpers read the second segment, and which id it holds depends on the Uri.
         * bus_stops/15/bus_lines gives the stop "15"; bus_lines/7/bus_stops gives the line "7".
         */
        public static String busStopNumberFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static String lineIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class FavoriteBusStops implements BaseColumns {
        public static final String TABLE_NAME = "favorite_bus_stops";
        public static final String FAVORITE_BUS_STOP = "favorite_bus_stop";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.alnoria.favoritebusstop";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.alnoria.favoritebusstop";

        public static final Uri contentUri = baseUri.buildUpon().appendPath("favorite_bus_stops").build();

        /**
         * The provider passes the favourite's stop number, so the result matches a
         * single-favourite Uri.
         */
        public static Uri uriForId(int idPost) {
            return contentUri.buildUpon().appendPath(""+idPost).build();
        }

        public static String favoriteBusStopFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class TypeOfLines implements BaseColumns {
        public static final String TABLE_NAME = "type_of_lines";
        public static final String TYPE_ID = "type_id";
        public static final String TYPE_OF_LINE = "type_of_line";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.alnoria.typeofline";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.alnoria.typeofline";

        public static final Uri contentUri = baseUri.buildUpon().appendPath("type_of_lines").build();

        public static String typeOfLineFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class RoutesWithBusStops implements BaseColumns {
        public static final String TABLE_NAME = "routes_with_bus_stops";
        public static final String ROUTE_ID = "route_id";
        public static final String BUS_STOP_NUMBER = "bus_stop_number";

        public static Uri contentUri = baseUri.buildUpon().appendPath("routes_with_bus_stops").build();

        /**
         * Builds routes_with_bus_stops/{route_id}, answered with the stops of that route.
         */
        public static Uri uriForId(int idPost) {
            return contentUri.buildUpon().appendPath("" + idPost).build();
        }

        public static String routeIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static class Routes implements BaseColumns {
        public static final String TABLE_NAME = "routes";
        public static final String ROUTE_ID = "route_id";
        public static final String ROUTE_NAME = "route_name";
        public static final String LINE_ID = "line_id";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.alnoria.route";

        public static Uri contentUri = baseUri.buildUpon().appendPath("routes").build();

        public static Uri uriForId(int idPost) {
            // The provider reads the number in routes/{n} as a line_id, not a route_id.
            return contentUri.buildUpon().appendPath("" + idPost).build();
        }

        public static String routeIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }
}
