/*
 * Confirming the dialog starts the command at index 6 of SynOptionsActivity's list, whichever
 * button was pressed.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class OptionDialogClickListener implements
		DialogInterface.OnClickListener {
	final SynOptionsActivity activity;

	OptionDialogClickListener(SynOptionsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		this.activity.startSyncCommand(this.activity.commands[6]);
	}
}
