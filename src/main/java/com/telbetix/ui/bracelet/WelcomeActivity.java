/*
 * Splash screen that hands over to LoginActivity through finishWelcome.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Start screen. It shows the welcome picture for a moment, then opens the login screen.
 */
public class WelcomeActivity extends Activity {

	static void finishWelcome(WelcomeActivity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		// Finishing drops this screen from the back stack, so Back from login does not return
		// here.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Delay of 2000 ms, on the looper of the thread running onCreate.
		new Handler().postDelayed(new WelcomeStartRunnable(this), 2000);
	}
}
