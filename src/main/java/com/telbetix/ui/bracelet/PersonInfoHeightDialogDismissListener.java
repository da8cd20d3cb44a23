/*
 * Click listener that dismisses the AlertDialog handed in at construction, leaving the owning
 * SettingsPersonInfoHeightActivity open, so only the dialog closes.
 */
package com.telbetix.ui.bracelet;

import android.app.AlertDialog;
import android.view.View;

final class PersonInfoHeightDialogDismissListener implements View.OnClickListener {
    final SettingsPersonInfoHeightActivity activity;
    private final AlertDialog dialog;

    PersonInfoHeightDialogDismissListener(SettingsPersonInfoHeightActivity activity, AlertDialog dialog) {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
