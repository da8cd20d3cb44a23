/*
 * Closes the SettingsDeviceActivity it holds by calling finish whenever the view it listens to is
 * clicked.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class DeviceBackClickListener implements View.OnClickListener {

  final SettingsDeviceActivity activity;

  DeviceBackClickListener(SettingsDeviceActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onClick(View view) {
      activity.finish();
  }
}
