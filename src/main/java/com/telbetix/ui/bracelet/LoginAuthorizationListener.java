/*
 * Reduces sign-in callbacks to two empty messages, dropping the user and the error details.
 */
package com.telbetix.ui.bracelet;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorizationListener;

/**
 * Passes the authorization result to LoginActivity's handler: what 0 on success, what 1 on
 * failure.
 */
final class LoginAuthorizationListener implements FrontiaAuthorizationListener.AuthorizationListener {
	final LoginActivity activity;

	LoginAuthorizationListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(FrontiaUser user) {
		// Posting rather than calling LoginActivity directly lets a synchronous callback, as
		// authorize gives, be handled later on the handler's looper.
		activity.loginHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onFailure(int errCode, String errMsg) {
		activity.loginHandler.sendEmptyMessage(1);
	}
}
