/*
 * Button callback for the delete-stops dialog: confirming only closes the dialog, while cancelling
 * writes each stop number from the dialog's favoriteStopNumbers back into the favorite stops
 * provider and then closes it.
 */
package com.alnoria.bussantander.ui.dialogs;

import android.content.ContentValues;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoria.bussantander.database.BusSantanderContract;

class RestoreFavoritesCallback  extends MaterialDialog.ButtonCallback {

    final DeleteStopsDialog dialog;

    RestoreFavoritesCallback(DeleteStopsDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        materialDialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog materialDialog) {
        super.onNegative(materialDialog);

        // One insert per stop number, each carrying only the favorite_bus_stop column; an empty
        // array inserts nothing and the dialog still closes.
        for (int i = 0; i < dialog.favoriteStopNumbers.length; i++) {
            ContentValues values = new ContentValues();
            values.put("favorite_bus_stop",
                    dialog.favoriteStopNumbers[i]);
            dialog.getActivity().getContentResolver().insert(
                    BusSantanderContract.FavoriteBusStops.contentUri, values);
        }
        materialDialog.dismiss();
    }

}
