package com.alnoria.bussantander.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoria.bussantander.R;

/**
 * Lists favourite stop names for deletion. The arguments must hold "extra_fav_stops_numbers" and
 * "extra_fav_items"; both are read again each time the dialog is created.
 */
public class DeleteStopsDialog extends DialogFragment implements MaterialDialog.ListCallback {

    private MaterialDialog.ButtonCallback callback = new DismissCallback(this);
    int[] favoriteStopNumbers;
    private String[] favoriteStopNames;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Obtenemos los numeros de las paradas de autobus que nos han mandado en un
        // array de enteros.
        favoriteStopNumbers = getArguments().getIntArray("extra_fav_stops_numbers");

        // Obtenemos el nombre de las paradas que nos han mandado para mostrarlas en la
        // lista del dialogo.
        favoriteStopNames = getArguments().getStringArray("extra_fav_items");

        // With this set, the back key or an outside touch cannot close the dialog, so it closes
        // only through its buttons.
        setCancelable(false);
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.delete_favorite_stops_dialog_title)
                .items(favoriteStopNames)
                .positiveText(R.string.confirm_delete_favorite_stop)
                .negativeText(R.string.cancel_delete_favorite_stop)
                .autoDismiss(false)
                .cancelable(false)
                .callback(new RestoreFavoritesCallback(this))
                .build();
    }

    /**
     * This list callback has an empty body, so choosing an item changes nothing.
     */
    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

    }
}
