/*
 * Closes the SettingsAboutSoftWareActivity it holds by calling finish whenever the view it listens
 * to is clicked.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class AboutBackClickListener implements View.OnClickListener {

  final SettingsAboutSoftWareActivity activity;

  AboutBackClickListener(SettingsAboutSoftWareActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onClick(View view) {
      activity.finish();
  }
}
