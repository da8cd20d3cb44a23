/*
 * Receives check-state changes from a compound button in SynOptionsActivity, but the body is
 * empty, so toggling changes nothing.
 */
package com.telbetix.ui.bracelet;

import android.widget.CompoundButton;

final class OptionsCheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	final SynOptionsActivity activity;

	OptionsCheckedChangeListener(SynOptionsActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	}
}
