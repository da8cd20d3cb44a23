/*
 * Forwards each click to the static SettingsPersonInfoAgeActivity.saveAge with the activity it was
 * built with, so the saving logic lives in the activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoAgeSaveListener implements View.OnClickListener {
	final SettingsPersonInfoAgeActivity activity;
	
	PersonInfoAgeSaveListener(SettingsPersonInfoAgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingsPersonInfoAgeActivity.saveAge(activity);
	}
}
