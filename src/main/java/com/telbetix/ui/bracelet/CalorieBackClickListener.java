/*
 * Closes the CalorieDetailsActivity it holds by calling finish whenever the view it listens to is
 * clicked.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class CalorieBackClickListener implements View.OnClickListener {
  final CalorieDetailsActivity activity;

  CalorieBackClickListener(CalorieDetailsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    this.activity.finish();
  }
}
