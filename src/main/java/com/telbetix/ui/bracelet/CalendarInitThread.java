/*
 * On its own thread, measures the days from todayCal to gridStart and, when reminderMap holds that
 * distance as a key, stores the mapped value as selectedIndex.
 */
package com.telbetix.ui.bracelet;

final class CalendarInitThread extends Thread {
	final CalendarViewAcitivty activity;

	CalendarInitThread(CalendarViewAcitivty activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		int index = CalendarViewAcitivty.daysBetween(this.activity.todayCal,
				this.activity.gridStart);
		if ((this.activity.reminderMap != null)
				&& (this.activity.reminderMap.containsKey(index))) {
			this.activity.selectedIndex = ((Integer) this.activity.reminderMap
					.get(index));
		}
	}
}
