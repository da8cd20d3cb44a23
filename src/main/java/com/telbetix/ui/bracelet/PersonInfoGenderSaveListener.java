/*
 * Forwards each click to the static SettingsPersonInfoGenderActivity.saveGender with the stored
 * activity, so the saving logic lives in that activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoGenderSaveListener implements View.OnClickListener {
	final SettingsPersonInfoGenderActivity activity;
	
	PersonInfoGenderSaveListener(SettingsPersonInfoGenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingsPersonInfoGenderActivity.saveGender(activity);
	}
}
