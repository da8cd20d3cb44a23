/*
 * Broadcast receiver for discovery results. Each newly seen device is added, by name and MAC, to
 * the activity's other-device list, unless its address already appears in the paired list or the
 * other list. The list view is then resized if needed and its adapter refreshed.
 */
package com.telbetix.ui.bracelet;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.telbetix.app.MainActivityGroup;

import java.util.HashMap;
import java.util.Map;

final class DeviceFoundReceiver extends BroadcastReceiver {
	final SynDataActivity activity;

	DeviceFoundReceiver(SynDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final BluetoothDevice discoveredDevice = (BluetoothDevice) intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		boolean alreadyPaired = false;
		boolean alreadyListed = false;

		// Both loops scan their whole list without stopping early, and a null device never counts
		// as a match.
		for (Map<String, String> device : activity.pairedDevices) {
			if (discoveredDevice != null
					&& discoveredDevice.getAddress().equals(
							device.get("mac"))) {
				alreadyPaired = true;
			}
		}

		for (Map<String, String> device : activity.otherDevices) {
			if (discoveredDevice != null
					&& discoveredDevice.getAddress().equals(
							device.get("mac"))) {
				alreadyListed = true;
			}
		}

		if (!alreadyPaired && !alreadyListed) {
			// Entries use the keys name and mac, the same keys that the duplicate checks here and
			// the rename handler read.
			HashMap<String, String> map = new HashMap();
			map.put("name", discoveredDevice.getName());
			map.put("mac", discoveredDevice.getAddress());
			activity.otherDevices.add(map);

			// From the fifth entry on, the list height is fixed at 20% of the screen height, e.g.
			// a 1920 px screen gives 384 px.
			if (activity.otherDevices.size() >= 5) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (1.0F * MainActivityGroup.screenHeight * 0.2F));
				activity.otherDevicesList.setLayoutParams(params);
			}
			activity.deviceAdapter.notifyDataSetChanged();
		}
	}
}
