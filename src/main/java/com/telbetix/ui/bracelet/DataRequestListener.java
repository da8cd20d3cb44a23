/*
 * Dialog button handler that sets the activity's cancelled flag, records DATREQ as pending and
 * waits 50 ms on the calling thread. It then sends the command and refreshes the sync thread's
 * activity time when a thread exists.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class DataRequestListener implements DialogInterface.OnClickListener {
	final SyncMessageHandler holder;

	DataRequestListener(SyncMessageHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		holder.activity.cancelled = true;
		holder.activity.pendingText = "DATREQ";
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SynDataActivity.sendCommand(holder.activity, "DATREQ");
		if (holder.activity.syncThread != null) {
			BraceletSyncThread.markActive(holder.activity.syncThread);
			holder.activity.syncThread.lastActiveTime = System.currentTimeMillis();
		}
	}
}
