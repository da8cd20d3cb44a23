/*
 * Opens OptionInDetailsActivity from the calorie details screen on each click, using an explicit
 * intent with no extras and leaving the current activity running.
 */
package com.telbetix.ui.bracelet;

import android.content.Intent;
import android.view.View;

final class CalorieOpenOptionsClickListener implements View.OnClickListener {
  final CalorieDetailsActivity activity;

  CalorieOpenOptionsClickListener(CalorieDetailsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    Intent intent = new Intent(this.activity, OptionInDetailsActivity.class);
    this.activity.startActivity(intent);
  }
}
