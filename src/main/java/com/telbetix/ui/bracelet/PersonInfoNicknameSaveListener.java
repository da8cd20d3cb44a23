/*
 * Forwards each click to the static SettingsPersonInfoNicknameActivity.saveNickname with the
 * stored activity, so the saving logic lives in that activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoNicknameSaveListener implements View.OnClickListener {
	final SettingsPersonInfoNicknameActivity activity;

	PersonInfoNicknameSaveListener(SettingsPersonInfoNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingsPersonInfoNicknameActivity.saveNickname(activity);
	}
}
