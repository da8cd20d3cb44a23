/*
 * Dialog button handler that ignores which button was pressed and disconnects the activity from
 * the device.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final SyncMessageHandler holder;

	DialogCancelListener(SyncMessageHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		holder.activity.disconnect();
	}
}
