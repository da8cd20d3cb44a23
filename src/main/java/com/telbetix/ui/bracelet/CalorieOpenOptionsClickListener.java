package com.telbetix.ui.bracelet;

import android.content.Intent;
import android.view.View;

final class CalorieOpenOptionsClickListener implements View.OnClickListener {
  final CalorieDetailsActivity activity;

  CalorieOpenOptionsClickListener(CalorieDetailsActivity paramCalorieDetailsActivity) {
    this.activity = paramCalorieDetailsActivity;
  }

  /**
   * Starts OptionInDetailsActivity without finishing this one, so going back returns here.
   */
  public final void onClick(View paramView) {
    Intent localIntent = new Intent(this.activity, OptionInDetailsActivity.class);
    this.activity.startActivity(localIntent);
  }
}
