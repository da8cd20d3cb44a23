/*
 * Closes the SettingsPersonInfoActivity when its view is clicked, by calling finish on the stored
 * activity.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class PersonInfoFinishListener implements View.OnClickListener {
	final SettingsPersonInfoActivity activity;
	
	PersonInfoFinishListener(SettingsPersonInfoActivity activity) {
		this.activity = activity;
	}
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
