/*
 * Runnable that waits for the adapter to be enabled, restarts discovery and posts message 7 to the
 * activity's handler.
 */
package com.telbetix.ui.bracelet;

final class DiscoveryStarter implements Runnable {
	final SynDataActivity activity;

	DiscoveryStarter(SynDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Busy-wait until the Bluetooth adapter has been enabled
		while (activity.active
				&& activity.bluetoothAdapter != null
				&& !activity.bluetoothAdapter.isEnabled()) {
		}
		// The wait also ends if the activity goes inactive or the adapter is null, so the adapter
		// is checked again here.
		if (activity.bluetoothAdapter != null
				&& activity.bluetoothAdapter.isDiscovering()) {
			activity.bluetoothAdapter.cancelDiscovery();
		}
		if (activity.bluetoothAdapter != null) {
			activity.bluetoothAdapter.startDiscovery();
		}
		if (activity.messageHandler != null) {
			activity.messageHandler.sendEmptyMessage(7);
		}
	}
}
