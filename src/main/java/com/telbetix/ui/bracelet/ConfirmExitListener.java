/*
 * Ends the whole app when a dialog button is clicked; which is ignored, so any button wired to
 * this listener exits.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.DialogInterface;

import com.telbetix.app.MainActivityGroup;

/**
 * Confirm button of a tab screen's own exit dialog (activity record, sync tab): closes the
 * database, the screen, the group and the process, as the group's own exit button does.
 */
final class ConfirmExitListener implements DialogInterface.OnClickListener {
	final Activity activity;

	ConfirmExitListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// MainActivityGroup.instance must be set, or this throws before anything is closed.
		MainActivityGroup.instance.database.close();
		activity.finish();
		MainActivityGroup.instance.finish();
		android.os.Process.killProcess(android.os.Process.myPid());

		System.exit(0);
	}
}
