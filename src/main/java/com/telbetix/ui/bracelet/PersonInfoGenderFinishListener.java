/*
 * Closes the SettingsPersonInfoGenderActivity when its view is clicked, by calling finish on the
 * activity it was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoGenderFinishListener implements View.OnClickListener {
	 final SettingsPersonInfoGenderActivity activity;
	 
	 PersonInfoGenderFinishListener(SettingsPersonInfoGenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
