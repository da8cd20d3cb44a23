/*
 * Broadcast receiver that reacts to Bluetooth link events for the activity. A disconnect stops the
 * sync animation, notifies the activity, dismisses any pending dialog and shows a message naming
 * the device. A connect restarts the animation and shows the device name and address. Bond-state
 * changes and disconnect requests are only logged. A name change updates the matching entry in the
 * discovered-device list so the adapter redraws it.
 */
package com.telbetix.ui.bracelet;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

final class ConnectionStateReceiver extends BroadcastReceiver {
	final SynDataActivity activity;

	ConnectionStateReceiver(SynDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		BluetoothDevice device;
		Log.d("isBluetoothDisconnectedBroad", action);

		// Actions are compared as literal strings. The first chain handles link up and down; the
		// second, separate chain handles bonding, disconnect requests and renames.
		if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
			if (activity.syncAnimation != null) {
				activity.syncAnimation.stop();
				activity.onSyncInterrupted();
			}

			device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			Log.d("isBluetoothDisconnectedBroad",
					"设备" + device.getName() + "断开");

			// The field is cleared after dismissing so later code sees no dialog to act on.
			if (activity.pendingDialog != null) {
				activity.pendingDialog.dismiss();
				activity.pendingDialog = null;
			}

			SynDataActivity.showFormattedMessage(activity, R.string.tip_device_disconnect, device.getName());
		} else if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
			// Stopping before starting makes the animation restart from its beginning.
			if (activity.syncAnimation != null) {
				activity.syncAnimation.stop();
				activity.syncAnimation.start();
			}

			device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			Log.d("isBluetoothDisconnectedBroad",
					"设备" + device.getName() + "连接");
			activity.showMessage("设备" + device.getName() + "---"
					+ device.getAddress() + "连接");
		}

		if (action
				.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
			device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			Log.d("isBluetoothDisconnectedBroad",
					"设备" + device.getName() + "--" + device.getAddress()
							+ "的当前状态：" + device.getBondState());
		} else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED")) {
			device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			Log.d("isBluetoothDisconnectedBroad", "设备" + device.getName()
					+ "请求断开连接");
		} else if (action.equals("android.bluetooth.device.action.NAME_CHANGED")) {
			device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (device != null) {
				// The entry is replaced at the same index, which keeps the list order. The loop
				// stops at the first entry whose mac equals the device address.
				for (int i = 0; i < activity.otherDevices.size(); i++) {
					if (device.getAddress().equals(
							activity.otherDevices.get(i).get("mac"))) {
						activity.otherDevices.remove(i);

						HashMap map = new HashMap();
						map.put("name", device.getName());
						map.put("mac", device.getAddress());
						activity.otherDevices.add(i, map);
						activity.deviceAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
}
