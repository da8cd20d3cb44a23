package com.telbetix.ui.bracelet;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Starts a sync with the tapped device, using the "mac" entry of pairedDevices at that position.
 */
final class DeviceItemClickListener implements
		AdapterView.OnItemClickListener {
	final SynDataActivity activity;

	private DeviceItemClickListener(SynDataActivity paramSysnDataActivity) {
		this.activity = paramSysnDataActivity;
	}

	/**
	 * The byte argument is ignored. It only selects this non-private constructor.
	 */
	DeviceItemClickListener(SynDataActivity paramSysnDataActivity,
			byte paramByte) {
		this(paramSysnDataActivity);
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		if (this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog = null;
		}
		// Without an adapter nothing happens. The reader thread starts before ConnectThread and
		// waits for the stream to appear.
		if (this.activity.bluetoothAdapter != null) {
			this.activity.bluetoothAdapter.cancelDiscovery();
			Map localMap = (Map) this.activity.pairedDevices.get(paramInt);
			String str = (String) localMap.get("mac");
			this.activity.syncThread = new BraceletSyncThread(this.activity,
					this.activity);
			this.activity.syncThread.startSync();
			this.activity.connectThread = new ConnectThread(this.activity, str);
			this.activity.connectThread.start();
		}
	}
}
