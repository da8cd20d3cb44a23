/*
 * Closes the SettingsActivityTargetActivity it holds by calling finish whenever the view it
 * listens to is clicked.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class TargetBackClickListener implements View.OnClickListener {
  final SettingsActivityTargetActivity activity;

  TargetBackClickListener(SettingsActivityTargetActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    this.activity.finish();
  }
}
