package com.telbetix.ui.bracelet;

import android.view.View;

final class TargetDayChangeListener implements View.OnClickListener {
  final SettingsActivityTargetActivity activity;

  TargetDayChangeListener(SettingsActivityTargetActivity paramSettingsActivityTargetActivity) {
    this.activity = paramSettingsActivityTargetActivity;
  }

  /**
   * The byte argument is ignored; it only forwards to the private constructor.
   */
  TargetDayChangeListener(SettingsActivityTargetActivity paramSettingsActivityTargetActivity, byte ignored) {
    this(paramSettingsActivityTargetActivity);
  }

  public final void onClick(View paramView) {
    switch (paramView.getId()) {
    case R.id.img_change_day_left: {
      SettingsActivityTargetActivity localSettingsActivityTargetActivity1 = this.activity;
      // dayIndex stays within -6 to 0; stepping left from -6 lands on 0 and that day's targets are
      // reloaded.
      localSettingsActivityTargetActivity1.dayIndex = -1 + localSettingsActivityTargetActivity1.dayIndex;
      // wraps around within the last seven days
      if (this.activity.dayIndex < -6)
        this.activity.dayIndex = 0;
      this.activity.loadDay(this.activity.dayIndex);
      break;
    }
    case R.id.img_change_day_right: {
      SettingsActivityTargetActivity localSettingsActivityTargetActivity2 = this.activity;
      // Stepping right from 0 wraps to -6, so the steps run -1, 0, -6.
      localSettingsActivityTargetActivity2.dayIndex = 1 + localSettingsActivityTargetActivity2.dayIndex;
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
