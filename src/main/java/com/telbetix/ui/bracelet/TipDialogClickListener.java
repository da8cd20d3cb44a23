/*
 * Handles the tip dialog's confirm view. A ticked checkbox saves isCloseTip as true; then the
 * dialog closes and the command at optionIndex starts.
 */
package com.telbetix.ui.bracelet;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

final class TipDialogClickListener implements View.OnClickListener {
	final SynOptionsActivity activity;
	private final CheckBox checkBox;
	private final AlertDialog dialog;
	private final int optionIndex;

	TipDialogClickListener(SynOptionsActivity activity,
			CheckBox checkBox, AlertDialog dialog,
			int optionIndex) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.dialog = dialog;
		this.optionIndex = optionIndex;
	}

	public final void onClick(View view) {
		// An unticked box writes nothing, so a value saved earlier stays as it was.
		if (this.checkBox.isChecked()) {
			this.activity.context
					.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
					.putBoolean("isCloseTip", true).commit();
		}
		this.dialog.dismiss();
		// optionIndex must be a valid index into commands; an out-of-range value throws here,
		// after the dialog has already closed.
		this.activity.startSyncCommand(this.activity.commands[this.optionIndex]);
	}
}
