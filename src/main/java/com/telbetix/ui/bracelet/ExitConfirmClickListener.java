package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

import com.telbetix.app.MainActivityGroup;

/**
 * Confirm button of the sync tab's exit dialog: closes the database, the screen, the group
 * and the process, as the group's own exit button does.
 */
final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final SynOptionsActivity activity;

	ExitConfirmClickListener(SynOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainActivityGroup.instance.database.close();
		activity.finish();
		MainActivityGroup.instance.finish();
		android.os.Process.killProcess(android.os.Process.myPid());

		System.exit(0);
	}
}
