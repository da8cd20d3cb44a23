package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;

import com.telbetix.app.SmtekApplication;
import com.telbetix.calendarview.DayCell;
import com.telbetix.calendarview.OnDayClickListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Returns the tapped day as dayIndex, its daysBetween distance from today, with RESULT_OK, and
 * closes the calendar.
 */
final class CalendarDateSelectListener implements OnDayClickListener {
	final CalendarViewAcitivty activity;

	CalendarDateSelectListener(CalendarViewAcitivty paramCalendarViewAcitivty) {
		this.activity = paramCalendarViewAcitivty;
	}

	@Override
	public final void onDayClick(DayCell paramDayCell) {
		this.activity.selectedCal.setTimeInMillis(paramDayCell.getDate()
				.getTimeInMillis());

		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTime(new Date());
		// The same distance is also stored in SmtekApplication.instance.selectedDayIndex.
		int i = CalendarViewAcitivty.daysBetween(this.activity.selectedCal,
				localCalendar);
		SmtekApplication.instance.selectedDayIndex = i;
		paramDayCell.setSelected(true);
		this.activity.bindDays();

		Intent localIntent = new Intent();
		localIntent.putExtra("dayIndex", i);
		this.activity.setResult(Activity.RESULT_OK, localIntent);
		this.activity.finish();
	}
}
