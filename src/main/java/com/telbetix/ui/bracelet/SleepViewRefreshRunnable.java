package com.telbetix.ui.bracelet;

/**
 * Re-initialises the view and redraws it. invalidate must run on the UI thread.
 */
final class SleepViewRefreshRunnable implements Runnable {
	final SleepView view;

    SleepViewRefreshRunnable(SleepView sleepView) {
        this.view = sleepView;
    }

    @Override
    public final void run() {
        SleepView.init(view);
        view.invalidate();
    }
}
