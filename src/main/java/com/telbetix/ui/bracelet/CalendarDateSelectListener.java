/*
 * Handles a day tap in the calendar. It copies the day into selectedCal and works out its day
 * distance from today with daysBetween, then stores that distance app-wide and rebinds the cells.
 * Finally it finishes with RESULT_OK and returns the distance as "dayIndex".
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;

import com.telbetix.app.SmtekApplication;
import com.telbetix.calendarview.DayCell;
import com.telbetix.calendarview.OnDayClickListener;

import java.util.Calendar;
import java.util.Date;

final class CalendarDateSelectListener implements OnDayClickListener {
	final CalendarViewAcitivty activity;

	CalendarDateSelectListener(CalendarViewAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onDayClick(DayCell dayCell) {
		this.activity.selectedCal.setTimeInMillis(dayCell.getDate()
				.getTimeInMillis());

		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		// The same distance is also stored in SmtekApplication.instance.selectedDayIndex.
		int dayIndex = CalendarViewAcitivty.daysBetween(this.activity.selectedCal,
				today);
		SmtekApplication.instance.selectedDayIndex = dayIndex;
		dayCell.setSelected(true);
		this.activity.bindDays();

		Intent intent = new Intent();
		intent.putExtra("dayIndex", dayIndex);
		// setResult must come before finish for the caller to receive the chosen day.
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
	}
}
