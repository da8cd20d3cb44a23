/*
 * Dialog button handler that calls the activity's disconnect, whatever button index it receives.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final SyncMessageHandler holder;

	DialogDismissListener(SyncMessageHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		holder.activity.disconnect();
	}
}
