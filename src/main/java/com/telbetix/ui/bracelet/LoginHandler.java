/*
 * Picks LoginActivity's next step from the sign-in result; any what other than 0 or 1 is ignored.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;

/**
 * what 0 opens the main group; what 1 shows the login form.
 */
final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.openMainActivity();
		} else if (msg.what == 1) {
			// The form replaces the whole content view.
			activity.setContentView(R.layout.login);
		}
	}
}
