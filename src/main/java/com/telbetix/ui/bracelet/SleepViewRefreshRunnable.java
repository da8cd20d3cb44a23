package com.telbetix.ui.bracelet;

/**
 * Ends the touch state and redraws the view. invalidate must run on the UI thread.
 */
final class SleepViewRefreshRunnable implements Runnable {
	final SleepView view;

    SleepViewRefreshRunnable(SleepView sleepView) {
        this.view = sleepView;
    }

    @Override
    public final void run() {
        view.touchActive = false;
        view.invalidate();
    }
}
