/*
 * Moves the calendar back one month on click. It clears the hint and the selected date, rolls
 * currentMonth and currentYear back, sets the shared monthCalendar to midnight on day 1 of that
 * month and rebuilds gridStart and gridEnd from it. CalendarSelectionThread then looks up
 * selectedIndex in the background while bindDays runs at once, so the order of those two steps is
 * not fixed.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

import java.util.Calendar;

final class CalendarPrevMonthListener implements View.OnClickListener {
  final CalendarViewAcitivty activity;

  CalendarPrevMonthListener(CalendarViewAcitivty activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    this.activity.emptyHint.setText("");
    this.activity.selectedCal.setTimeInMillis(0L);
    this.activity.currentMonth = this.activity.currentMonth - 1;
    // January (0) becomes -1 here and wraps to December of the previous year.
    if (this.activity.currentMonth == -1) {
      this.activity.currentMonth = 11;
      this.activity.currentYear = this.activity.currentYear - 1;
    }
    // Day 1 keeps the date inside the target month.
    CalendarViewAcitivty.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
    CalendarViewAcitivty.monthCalendar.set(Calendar.MONTH, this.activity.currentMonth);
    CalendarViewAcitivty.monthCalendar.set(Calendar.YEAR, this.activity.currentYear);
    // Zeroing the time fields puts the month start at midnight.
    CalendarViewAcitivty.monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
    CalendarViewAcitivty.monthCalendar.set(Calendar.MINUTE, 0);
    CalendarViewAcitivty.monthCalendar.set(Calendar.SECOND, 0);
    CalendarViewAcitivty.monthCalendar.set(Calendar.MILLISECOND, 0);
    this.activity.refreshMonth();
    this.activity.gridStart = (Calendar) CalendarViewAcitivty.monthCalendar.clone();
    this.activity.gridEnd = CalendarViewAcitivty.getGridEnd(this.activity.gridStart);
    new CalendarSelectionThread(this).start();
    this.activity.bindDays();
  }
}
