/*
 * Stand-in for the Baidu Frontia SDK (sign-in is a service that is not rebuilt): signing in with a
 * platform succeeds at once as a plain user of that platform (a name, no avatar), who is remembered
 * in the app's own preferences until sign-out.
 */
package com.baidu.frontia;

import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaAuthorizationListener;

public class FrontiaAuthorization {
	private static final FrontiaAuthorization instance = new FrontiaAuthorization();

	public static FrontiaAuthorization getInstance() {
		return instance;
	}

	private static SharedPreferences preferences() {
		return FrontiaApplication.context.getSharedPreferences("frontia_user", 0);
	}

	public void authorize(String platform, FrontiaAuthorizationListener.AuthorizationListener listener) {
		preferences().edit().putString("platform", platform).putString("name", platform + " user").commit();
		listener.onSuccess(getCurrentUser());
	}

	/** The signed-in user, or null when nobody is signed in. */
	public FrontiaUser getCurrentUser() {
		SharedPreferences preferences = preferences();
		String platform = preferences.getString("platform", null);
		return platform == null ? null
				: new FrontiaUser(platform, preferences.getString("name", ""), null);
	}

	/** Signs out; true when somebody was signed in. */
	public boolean logout() {
		boolean signedIn = getCurrentUser() != null;
		preferences().edit().clear().commit();
		return signedIn;
	}
}
