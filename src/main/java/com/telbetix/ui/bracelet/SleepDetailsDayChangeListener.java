/*
 * Moves the sleep-details view one day back or forward on arrow clicks. It changes the activity's
 * shared dayIndex, then asks the activity to show that day.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class SleepDetailsDayChangeListener implements View.OnClickListener {
  final SleepDetailsActivity activity;
  
  SleepDetailsDayChangeListener(SleepDetailsActivity activity) {
  	this.activity = activity;
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the single-argument one.
   */
  SleepDetailsDayChangeListener(SleepDetailsActivity activity, byte ignored) {
  	this(activity);
  }
  
  // cycles the day offset through -6..0
  @Override
  public final void onClick(View view) {
	  // Clicks from views with any other id change nothing.
	  switch (view.getId()) {
	  case R.id.img_change_day_left:
          activity.dayIndex = activity.dayIndex - 1;
          // Going left from -6 reaches -7, which wraps to today (0).
          if(activity.dayIndex < -6)
          	activity.dayIndex = 0;
          activity.showDay(activity.dayIndex);
	  	break;
	  case R.id.img_change_day_right:
          activity.dayIndex = activity.dayIndex + 1;
          // Going right from 0 reaches 1, which wraps to -6.
          if(activity.dayIndex > 0)
              activity.dayIndex = -6;
          activity.showDay(activity.dayIndex);
	  	break;
	  }
  }
}
