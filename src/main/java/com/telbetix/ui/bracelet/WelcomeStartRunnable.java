package com.telbetix.ui.bracelet;

/**
 * Posted task that calls WelcomeActivity.finishWelcome.
 */
final class WelcomeStartRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeStartRunnable(WelcomeActivity paramWelcomeActivity) {
		this.activity = paramWelcomeActivity;
	}

	public final void run() {
		WelcomeActivity.finishWelcome(this.activity);
	}
}
