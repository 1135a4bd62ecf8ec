/*
 * Closes the material dialog when either its positive or its negative button is pressed, and keeps
 * a reference to the delete-stops dialog it was created for.
 */
package com.alnoria.bussantander.ui.dialogs;

import com.afollestad.materialdialogs.MaterialDialog;

class DismissCallback extends MaterialDialog.ButtonCallback {

    final DeleteStopsDialog dialog;

    DismissCallback(DeleteStopsDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        // Cerramos el dialogo.
        materialDialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog materialDialog) {
        // Cerramos el dialogo.
        materialDialog.dismiss();
    }
}
