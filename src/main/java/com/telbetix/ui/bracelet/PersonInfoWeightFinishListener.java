/*
 * Closes the SettingsPersonInfoWeightActivity when its view is clicked, by calling finish on the
 * activity it was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoWeightFinishListener implements View.OnClickListener {
	final SettingsPersonInfoWeightActivity activity;
	
	PersonInfoWeightFinishListener(SettingsPersonInfoWeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
