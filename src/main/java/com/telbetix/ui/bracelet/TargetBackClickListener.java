package com.telbetix.ui.bracelet;

import android.view.View;

final class TargetBackClickListener implements View.OnClickListener {
  final SettingsActivityTargetActivity activity;

  TargetBackClickListener(SettingsActivityTargetActivity paramSettingsActivityTargetActivity) {
    this.activity = paramSettingsActivityTargetActivity;
  }

  public final void onClick(View paramView) {
    // Closes the target screen by finishing its activity.
    this.activity.finish();
  }
}
