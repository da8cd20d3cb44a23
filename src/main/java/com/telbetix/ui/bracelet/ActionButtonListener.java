/*
 * Click handler that starts a device scan on the owning activity whenever its view is tapped.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class ActionButtonListener implements View.OnClickListener {
	final SynDataActivity activity;

	ActionButtonListener(SynDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startScan();
	}
}
