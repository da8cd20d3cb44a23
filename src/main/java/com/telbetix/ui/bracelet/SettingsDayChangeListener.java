package com.telbetix.ui.bracelet;

import android.view.View;

final class SettingsDayChangeListener implements View.OnClickListener {
  final SettingsActivity activity;

  SettingsDayChangeListener(SettingsActivity paramSettingsActivity) {
    this.activity = paramSettingsActivity;
  }

  /**
   * The byte argument is ignored; it only forwards to the private constructor.
   */
  SettingsDayChangeListener(SettingsActivity paramSettingsActivity, byte ignored) {
    this(paramSettingsActivity);
  }

  public final void onClick(View paramView) {
    switch (paramView.getId()) {
    case R.id.img_change_day_left: {
      SettingsActivity localSettingsActivity1 = this.activity;
      // dayIndex stays within -6 to 0; stepping left from -6 lands on 0.
      localSettingsActivity1.dayIndex = -1 + localSettingsActivity1.dayIndex;
      // wraps around within the last seven days
      if (this.activity.dayIndex < -6)
        this.activity.dayIndex = 0;
      this.activity.updateDayTip(this.activity.dayIndex);
      break;
    }
    case R.id.img_change_day_right: {
      SettingsActivity localSettingsActivity2 = this.activity;
      // Stepping right from 0 wraps to -6, so the steps run -1, 0, -6.
      localSettingsActivity2.dayIndex = 1 + localSettingsActivity2.dayIndex;
      if (this.activity.dayIndex > 0)
        this.activity.dayIndex = -6;
      this.activity.updateDayTip(this.activity.dayIndex);
      break;
    }
    default:
      break;
    }
  }
}
