/*
 * Registered for date changes on a DatePicker for SynOptionsActivity, but the handler body is
 * empty, so a change updates nothing.
 */
package com.telbetix.ui.bracelet;

import android.widget.DatePicker;

final class DateChangedListener implements DatePicker.OnDateChangedListener {
	final SynOptionsActivity activity;

	DateChangedListener(SynOptionsActivity activity) {
		this.activity = activity;
	}

	public final void onDateChanged(DatePicker view,
			int year, int monthOfYear, int dayOfMonth) {
	}
}
