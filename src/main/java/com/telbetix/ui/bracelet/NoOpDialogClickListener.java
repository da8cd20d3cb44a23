/*
 * A dialog button handler for SynOptionsActivity that does nothing, so a press only closes the
 * dialog.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements
		DialogInterface.OnClickListener {
	final SynOptionsActivity activity;

	NoOpDialogClickListener(SynOptionsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
