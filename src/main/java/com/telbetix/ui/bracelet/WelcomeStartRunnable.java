/*
 * When run, ends the welcome screen by passing its activity to WelcomeActivity.finishWelcome.
 */
package com.telbetix.ui.bracelet;

final class WelcomeStartRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeStartRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		WelcomeActivity.finishWelcome(this.activity);
	}
}
