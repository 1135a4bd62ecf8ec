/*
 * Holds a main query cursor and an optional favourites cursor together.
 */
package com.alnoria.bussantander.model;

import android.database.Cursor;

public class CursorPair {

    public Cursor cursor;

    public Cursor favoritesCursor;

}
