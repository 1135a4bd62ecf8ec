package com.alnoria.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Construye consultas SQLite sobre una tabla (o un join): las condiciones de varias llamadas a
 * where se unen con AND y sus argumentos se mantienen en orden. Las columnas pedidas pueden
 * sustituirse por una expresión o por la columna de una tabla concreta.
 */
public class QueryBuilder {

    private String table;
    private final Map<String, String> projectionMap = new HashMap<String, String>();
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<String>();

    public QueryBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * Una selección vacía no añade nada, tampoco sus argumentos.
     */
    public QueryBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            Collections.addAll(this.selectionArgs, selectionArgs);
        }
        return this;
    }

    /**
     * La columna se selecciona como "expression AS column".
     */
    public QueryBuilder map(String column, String expression) {
        projectionMap.put(column, expression + " AS " + column);
        return this;
    }

    /**
     * La columna se selecciona como "table.column AS column".
     */
    public QueryBuilder mapToTable(String column, String table) {
        return map(column, table + "." + column);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return query(db, columns, null, null, orderBy, null);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy, String having, String orderBy, String limit) {
        return db.query(table, mapColumns(columns), getSelection(), getSelectionArgs(), groupBy, having, orderBy, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    // Se trabaja sobre una copia: las proyecciones de quien llama son constantes compartidas
    private String[] mapColumns(String[] columns) {
        if (columns == null) {
            return null;
        }
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String target = projectionMap.get(columns[i]);
            mapped[i] = target != null ? target : columns[i];
        }
        return mapped;
    }
}
