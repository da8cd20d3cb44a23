/*
 * Click listener that dismisses the AlertDialog it was built with. The owning
 * SettingsPersonInfoAgeActivity stays open, so only the dialog closes.
 */
package com.telbetix.ui.bracelet;

import android.app.AlertDialog;
import android.view.View;

final class PersonInfoAgeDialogDismissListener implements View.OnClickListener {
    final SettingsPersonInfoAgeActivity activity;
    private final AlertDialog dialog;

    PersonInfoAgeDialogDismissListener(SettingsPersonInfoAgeActivity activity, AlertDialog dialog) {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
