package com.telbetix.ui.bracelet;

import android.widget.DatePicker;

/**
 * Date changes have no effect here.
 */
final class DateChangedListener implements DatePicker.OnDateChangedListener {
	final SynOptionsActivity activity;

	DateChangedListener(SynOptionsActivity paramOptionsActivity) {
		this.activity = paramOptionsActivity;
	}

	public final void onDateChanged(DatePicker paramDatePicker,
			int paramInt1, int paramInt2, int paramInt3) {
	}
}
