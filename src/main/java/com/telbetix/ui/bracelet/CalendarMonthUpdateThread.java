package com.telbetix.ui.bracelet;

final class CalendarMonthUpdateThread extends Thread {

  final CalendarNextMonthListener listener;

  CalendarMonthUpdateThread(CalendarNextMonthListener listener) {
      super();
      this.listener = listener;
  }

  @Override
  public final void run() {
      // Runs off the UI thread. Only when reminderMap has key 5 does its value replace
      // selectedIndex.
      if (listener.activity.reminderMap != null)
          if (listener.activity.reminderMap.containsKey(5)) {
              int i = ((Integer) listener.activity.reminderMap.get(Integer.valueOf(5))).intValue();
              listener.activity.selectedIndex = i;
          }
  }
}
