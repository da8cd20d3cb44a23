/*
 * Moves the calendar forward one month on click. It clears the hint and the selected date, rolls
 * currentMonth and currentYear forward, points the shared monthCalendar at day 1 of that month and
 * rebuilds gridStart and gridEnd from it. It then starts CalendarMonthUpdateThread to update
 * selectedIndex and calls bindDays without waiting, so bindDays may run before that update lands.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

import java.util.Calendar;

final class CalendarNextMonthListener implements View.OnClickListener {
  final CalendarViewAcitivty activity;

  CalendarNextMonthListener(CalendarViewAcitivty activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    this.activity.emptyHint.setText("");
    this.activity.selectedCal.setTimeInMillis(0L);
    this.activity.currentMonth = this.activity.currentMonth + 1;
    // December (11) becomes 12 here and wraps to January of the next year.
    if (this.activity.currentMonth == 12) {
      this.activity.currentMonth = 0;
      this.activity.currentYear = this.activity.currentYear + 1;
    }
    // Day 1 keeps a date like the 31st from spilling into a later month.
    CalendarViewAcitivty.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
    CalendarViewAcitivty.monthCalendar.set(Calendar.MONTH, this.activity.currentMonth);
    CalendarViewAcitivty.monthCalendar.set(Calendar.YEAR, this.activity.currentYear);
    this.activity.refreshMonth();
    this.activity.gridStart = (Calendar) CalendarViewAcitivty.monthCalendar.clone();
    this.activity.gridEnd = CalendarViewAcitivty.getGridEnd(this.activity.gridStart);
    new CalendarMonthUpdateThread(this).start();
    this.activity.bindDays();
  }
}
