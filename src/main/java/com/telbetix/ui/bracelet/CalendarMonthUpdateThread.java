package com.telbetix.ui.bracelet;

final class CalendarMonthUpdateThread extends Thread {

  final CalendarNextMonthListener listener;

  CalendarMonthUpdateThread(CalendarNextMonthListener listener) {
      super();
      this.listener = listener;
  }

  @Override
  public final void run() {
      // Runs off the UI thread. The day count from todayCal to the new gridStart is the
      // reminderMap key; no entry or a null map leaves selectedIndex as it was.
      int key = CalendarViewAcitivty.daysBetween(listener.activity.todayCal, listener.activity.gridStart);
      if (listener.activity.reminderMap != null)
          if (listener.activity.reminderMap.containsKey(key)) {
              int index = ((Integer) listener.activity.reminderMap.get(Integer.valueOf(key))).intValue();
              listener.activity.selectedIndex = index;
          }
  }
}
