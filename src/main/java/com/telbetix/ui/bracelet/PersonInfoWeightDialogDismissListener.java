/*
 * Click listener that dismisses the AlertDialog handed in at construction, leaving the owning
 * SettingsPersonInfoWeightActivity open, so only the dialog closes.
 */
package com.telbetix.ui.bracelet;

import android.app.AlertDialog;
import android.view.View;

final class PersonInfoWeightDialogDismissListener implements View.OnClickListener {
    final SettingsPersonInfoWeightActivity activity;
    private final AlertDialog dialog;

    PersonInfoWeightDialogDismissListener(SettingsPersonInfoWeightActivity activity, AlertDialog dialog) {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
