package com.telbetix.ui.bracelet;

/**
 * Ends the touch state and redraws the view. invalidate must run on the UI thread.
 */
final class SleepViewRedrawRunnable implements Runnable{
	final SleepView view;

	SleepViewRedrawRunnable(SleepView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.touchActive = false;
		view.invalidate();
	}

}
