package com.telbetix.ui.bracelet;

/**
 * Re-initialises the view and redraws it. invalidate must run on the UI thread.
 */
final class SleepViewRedrawRunnable implements Runnable{
	final SleepView view;

	SleepViewRedrawRunnable(SleepView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		SleepView.init(view);
		view.invalidate();
	}

}
