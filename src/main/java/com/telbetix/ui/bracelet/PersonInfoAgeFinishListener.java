/*
 * Closes the SettingsPersonInfoAgeActivity when its view is clicked, by calling finish on the
 * stored activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoAgeFinishListener implements View.OnClickListener {
	final SettingsPersonInfoAgeActivity activity;

	PersonInfoAgeFinishListener(SettingsPersonInfoAgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
