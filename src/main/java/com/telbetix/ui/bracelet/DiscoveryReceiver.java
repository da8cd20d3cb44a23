/*
 * Broadcast receiver that tracks discovery progress. On start it shows the progress bar. On finish
 * it shows a completion message, reveals the other-device list, prompts for a choice and hides the
 * progress bar. Other actions are ignored.
 */
package com.telbetix.ui.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DiscoveryReceiver extends BroadcastReceiver {
	final SynDataActivity activity;

	DiscoveryReceiver(SynDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			activity.showMessage(R.string.tip_complete_search);
			activity.otherDevicesList.setVisibility(View.VISIBLE);
			activity.tipText.setText(R.string.tip_choose_device);
			activity.progressBar.setVisibility(View.INVISIBLE);
		} else if (intent.getAction().equals(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
