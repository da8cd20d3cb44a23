/*
 * Forwards each click to the static SettingsPersonInfoHeightActivity.saveHeight with the stored
 * activity, so the saving logic lives in that activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoHeightSaveListener implements View.OnClickListener {
	final SettingsPersonInfoHeightActivity activity;

	PersonInfoHeightSaveListener(SettingsPersonInfoHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingsPersonInfoHeightActivity.saveHeight(activity);
	}
}
