package com.alnoria.bussantander.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.model.CursorPair;
import com.alnoria.bussantander.ui.fragments.BusStopFavoritesFragment;

/**
 * Loads the main query and, optionally, the favorite stops as one CursorPair. Both cursors share
 * one observer, so a change to either forces a reload of both.
 */
public class StopCursorLoader extends AsyncTaskLoader<CursorPair> {

    String[] projection;

    final ForceLoadContentObserver observer;

    CursorPair result;

    Uri uri;

    String sortOrder;

    String selection;

    String[] selectionArgs;

    boolean includeFavorites;

    @Override
    public void deliverResult(CursorPair data) {
        // Publish the results
        publishResult(data);
    }

    @Override
    public CursorPair loadInBackground() {
        // Load the cursors
        return loadCursors();
    }

    /**
     * A result that finishes after cancellation is never delivered, so its cursors are closed
     * here.
     */
    @Override
    public void onCanceled(CursorPair cursors) {
        // Release both cursors
        releaseCursors(cursors);
    }

    public CursorPair loadCursors() {
        // perform the main query and register the observer
        Cursor cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // The query may return null. A null cursor is stored as-is and is never watched.
        if (cursor != null) {
            // ensure the cursor window is filled
            cursor.getCount();
            cursor.registerContentObserver(observer);
        }

        CursorPair result = new CursorPair();
        result.cursor = cursor;

        if (includeFavorites) {
            // perform the second query and register the observer
            Cursor favoritesCursor = getContext().getContentResolver().query(BusSantanderContract.FavoriteBusStops.contentUri,
                    BusStopFavoritesFragment.FavoriteStopsColumns.projection, null, null, "favorite_bus_stop ASC");
            result.favoritesCursor = favoritesCursor;
            if (favoritesCursor != null) {
                // ensure the cursor window is filled
                favoritesCursor.getCount();
                favoritesCursor.registerContentObserver(observer);
                result.favoritesCursor = favoritesCursor;
            }
        }

        return result;
    }

    public void publishResult(CursorPair result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (result.cursor != null) {
                result.cursor.close();
            }
            if (result.favoritesCursor != null) {
                result.favoritesCursor.close();
            }
            return;
        }
        // Old cursors are closed only after the new pair is delivered, so the client never holds a
        // closed cursor. Cursors shared with the new pair stay open.
        CursorPair oldResult = this.result;
        this.result = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        // Release the cursors of the previous result that are no longer in use
        if (oldResult != null && oldResult.cursor != null && oldResult.cursor != result.cursor && !oldResult.cursor.isClosed()) {
            oldResult.cursor.close();
        }
        if (oldResult != null && oldResult.favoritesCursor != null && oldResult.favoritesCursor != result.favoritesCursor
                && !oldResult.favoritesCursor.isClosed()) {
            oldResult.favoritesCursor.close();
        }
    }

    public StopCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            boolean includeFavorites) {
        super(context);
        observer = new ForceLoadContentObserver();
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.includeFavorites = includeFavorites;
    }

    @Override
    protected void onStartLoading() {
        // Redelivering the same pair closes nothing, because its cursors are identical to the old
        // ones.
        if (result != null) {
            // If we currently have a result available, deliver it
            // immediately.
            publishResult(result);
        }

        // With no result yet, or after the observer reported a change, a background load starts.
        if (takeContentChanged() || result == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Null-safe, so a pair with either cursor missing, or no pair at all, can be passed.
     */
    public void releaseCursors(CursorPair cursors) {
        if (cursors != null && cursors.cursor != null && !cursors.cursor.isClosed()) {
            cursors.cursor.close();
        }
        if (cursors != null && cursors.favoritesCursor != null && !cursors.favoritesCursor.isClosed()) {
            cursors.favoritesCursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Cursors are closed and result is dropped, so the next start runs a fresh load.
        if (result != null && result.cursor != null && !result.cursor.isClosed()) {
            result.cursor.close();
        }
        if (result != null && result.favoritesCursor != null && !result.favoritesCursor.isClosed()) {
            result.favoritesCursor.close();
        }
        if (result != null) {
            result.cursor = null;
            result.favoritesCursor = null;
            result = null;
        }
    }

}
