/*
 * Forwards each click to the static SettingsPersonInfoWeightActivity.saveWeight with the stored
 * activity, so the saving logic lives in that activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoWeightSaveListener implements View.OnClickListener {
	final SettingsPersonInfoWeightActivity activity;

	PersonInfoWeightSaveListener(SettingsPersonInfoWeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingsPersonInfoWeightActivity.saveWeight(activity);
	}
}
