/*
 * Closes the SleepDetailsActivity when its view is clicked, by calling finish on the activity it
 * was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class SleepDetailsFinishListener implements View.OnClickListener {
  final SleepDetailsActivity activity;
  
  SleepDetailsFinishListener(SleepDetailsActivity activity) {
  	this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.finish();
  }
}
