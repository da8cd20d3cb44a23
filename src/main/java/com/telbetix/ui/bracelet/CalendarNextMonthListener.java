package com.telbetix.ui.bracelet;

import android.view.View;

import java.util.Calendar;

final class CalendarNextMonthListener implements View.OnClickListener {
  final CalendarViewAcitivty activity;

  CalendarNextMonthListener(CalendarViewAcitivty paramCalendarViewAcitivty) {
    this.activity = paramCalendarViewAcitivty;
  }

  public final void onClick(View paramView) {
    this.activity.emptyHint.setText("");
    // Parks the selected date at the epoch, clearing the previous selection.
    this.activity.selectedCal.setTimeInMillis(0L);
    CalendarViewAcitivty localCalendarViewAcitivty = this.activity;
    localCalendarViewAcitivty.currentMonth = (1 + localCalendarViewAcitivty.currentMonth);
    // currentMonth runs 0 to 11; 11 plus one gives 12, which wraps to 0 and advances the year.
    if (this.activity.currentMonth == 12) {
      this.activity.currentMonth = 0;
      CalendarViewAcitivty localCalendarViewAcitivty2 = this.activity;
      localCalendarViewAcitivty2.currentYear = (1 + localCalendarViewAcitivty2.currentYear);
    }
    // Day 1 keeps a date like the 31st from spilling into a later month.
    CalendarViewAcitivty.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
    CalendarViewAcitivty.monthCalendar.set(Calendar.MONTH, this.activity.currentMonth);
    CalendarViewAcitivty.monthCalendar.set(Calendar.YEAR, this.activity.currentYear);
    this.activity.refreshMonth();
    CalendarViewAcitivty localCalendarViewAcitivty3 = this.activity;
    CalendarViewAcitivty localCalendarViewAcitivty4 = this.activity;
    // Cloned so later edits to the static monthCalendar leave gridStart unchanged.
    localCalendarViewAcitivty3.gridStart = ((Calendar)CalendarViewAcitivty.monthCalendar.clone());
    CalendarViewAcitivty localCalendarViewAcitivty5 = this.activity;
    Calendar localCalendar1 = this.activity.gridStart;
    localCalendarViewAcitivty5.gridEnd = CalendarViewAcitivty.getGridEnd(localCalendar1);
    new CalendarMonthUpdateThread(this).start();
    this.activity.bindDays();
  }
}
