/*
 * The left and right arrow views move the target activity's dayIndex down or up by one within -6
 * to 0, and loadDay is called with the new index. Clicks on any other view id are ignored. The
 * byte argument of the second constructor is not used.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class TargetDayChangeListener implements View.OnClickListener {
  final SettingsActivityTargetActivity activity;

  TargetDayChangeListener(SettingsActivityTargetActivity activity) {
    this.activity = activity;
  }

  TargetDayChangeListener(SettingsActivityTargetActivity activity, byte ignored) {
    this(activity);
  }

  public final void onClick(View view) {
    switch (view.getId()) {
    case R.id.img_change_day_left: {
      this.activity.dayIndex = this.activity.dayIndex - 1;
      // wraps around within the last seven days
      if (this.activity.dayIndex < -6)
        this.activity.dayIndex = 0;
      this.activity.loadDay(this.activity.dayIndex);
      break;
    }
    case R.id.img_change_day_right: {
      this.activity.dayIndex = this.activity.dayIndex + 1;
      // E.g. right at 0 gives 1, which becomes -6, and left at -6 gives -7, which becomes 0.
      if (this.activity.dayIndex > 0) {
        this.activity.dayIndex = -6;
      }
      this.activity.loadDay(this.activity.dayIndex);
      break;
    }
    default:
      break;
    }
  }
}
