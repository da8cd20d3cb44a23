/*
 * When a device row is tapped, it closes any open dialog, stops Bluetooth discovery, and starts a
 * new BraceletSyncThread. It then starts a ConnectThread to that row's "mac" address. Without an
 * adapter, only the dialog step runs.
 */
package com.telbetix.ui.bracelet;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class DeviceItemClickListener implements
		AdapterView.OnItemClickListener {
	final SynDataActivity activity;

	private DeviceItemClickListener(SynDataActivity activity) {
		this.activity = activity;
	}

	DeviceItemClickListener(SynDataActivity activity,
			byte ignored) {
		this(activity);
	}

	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		if (this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog = null;
		}
		if (this.activity.bluetoothAdapter != null) {
			this.activity.bluetoothAdapter.cancelDiscovery();
			Map device = (Map) this.activity.pairedDevices.get(position);
			String address = (String) device.get("mac");
			// The reader thread starts before the connection thread; its loop only gets past the
			// null check once inputStream is set.
			this.activity.syncThread = new BraceletSyncThread(this.activity,
					this.activity);
			this.activity.syncThread.startSync();
			this.activity.connectThread = new ConnectThread(this.activity, address);
			this.activity.connectThread.start();
		}
	}
}
