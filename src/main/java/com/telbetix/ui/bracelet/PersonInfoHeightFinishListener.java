/*
 * Closes the SettingsPersonInfoHeightActivity when its view is clicked, by calling finish on the
 * activity it was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoHeightFinishListener implements View.OnClickListener {
	final SettingsPersonInfoHeightActivity activity;
	
	PersonInfoHeightFinishListener(SettingsPersonInfoHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
