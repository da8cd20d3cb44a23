/*
 * Dialog button handler that clears the activity's cancelled flag, records BINREQ as the pending
 * text, and sends that command to the device. It then refreshes the sync thread's activity
 * markers.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class BinRequestListener implements DialogInterface.OnClickListener {
	final SyncMessageHandler holder;

	BinRequestListener(SyncMessageHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		holder.activity.cancelled = false;
		holder.activity.pendingText = "BINREQ";
		SynDataActivity.sendCommand(holder.activity, "BINREQ");
		// Activity time is refreshed only when a sync thread exists.
		if (holder.activity.syncThread != null) {
			BraceletSyncThread.markActive(holder.activity.syncThread);
			holder.activity.syncThread.lastActiveTime = System.currentTimeMillis();
		}
	}
}
