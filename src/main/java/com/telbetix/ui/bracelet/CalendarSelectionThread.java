/*
 * Background lookup for the month just shown: the day count from todayCal to gridStart is the
 * reminderMap key, and a hit copies the stored index into selectedIndex. A null map or a missing
 * key leaves it unchanged.
 */
package com.telbetix.ui.bracelet;

final class CalendarSelectionThread extends Thread {

  final CalendarPrevMonthListener listener;

  CalendarSelectionThread(CalendarPrevMonthListener listener) {
      super();
      this.listener = listener;
  }

  @Override
  public final void run() {
      int key = CalendarViewAcitivty.daysBetween(listener.activity.todayCal, listener.activity.gridStart);
      if (listener.activity.reminderMap != null && listener.activity.reminderMap.containsKey(key)) {
          int index = ((Integer) listener.activity.reminderMap.get(Integer.valueOf(key))).intValue();
          listener.activity.selectedIndex = index;
      }
  }
}
