/*
 * Closes the SettingsPersonInfoNicknameActivity when its view is clicked, by calling finish on the
 * activity it was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoNicknameFinishListener implements View.OnClickListener {
	final SettingsPersonInfoNicknameActivity activity;
	
	PersonInfoNicknameFinishListener(SettingsPersonInfoNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
