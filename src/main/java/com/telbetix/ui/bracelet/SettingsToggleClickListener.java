/*
 * Flips the activity's changed flag on every click, so two clicks bring it back to its earlier
 * value.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class SettingsToggleClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  SettingsToggleClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    this.activity.changed = !this.activity.changed;
  }
}
