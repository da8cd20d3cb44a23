package com.telbetix.ui.bracelet;

import android.view.View;

import java.util.Calendar;

final class CalendarPrevMonthListener implements View.OnClickListener {
  final CalendarViewAcitivty activity;

  CalendarPrevMonthListener(CalendarViewAcitivty paramCalendarViewAcitivty) {
    this.activity = paramCalendarViewAcitivty;
  }

  public final void onClick(View paramView) {
    this.activity.emptyHint.setText("");
    this.activity.selectedCal.setTimeInMillis(0L);
    CalendarViewAcitivty localCalendarViewAcitivty1 = this.activity;
    localCalendarViewAcitivty1.currentMonth = (-1 + localCalendarViewAcitivty1.currentMonth);
    // Stepping back from January (0) gives -1, which wraps to December (11) of the previous year.
    if (this.activity.currentMonth == -1) {
      this.activity.currentMonth = 11;
      CalendarViewAcitivty localCalendarViewAcitivty2 = this.activity;
      localCalendarViewAcitivty2.currentYear = (-1 + localCalendarViewAcitivty2.currentYear);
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
    CalendarViewAcitivty localCalendarViewAcitivty3 = this.activity;
    CalendarViewAcitivty localCalendarViewAcitivty4 = this.activity;
    // Cloned so later edits to the static monthCalendar leave gridStart unchanged.
    localCalendarViewAcitivty3.gridStart = ((Calendar)CalendarViewAcitivty.monthCalendar.clone());
    CalendarViewAcitivty localCalendarViewAcitivty5 = this.activity;
    Calendar localCalendar = this.activity.gridStart;
    localCalendarViewAcitivty5.gridEnd = CalendarViewAcitivty.getGridEnd(localCalendar);
    new CalendarSelectionThread(this).start();
    this.activity.bindDays();
  }
}
