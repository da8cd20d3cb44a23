/*
 * Closes the StepDetailsActivity when its view is clicked, by calling finish on the activity it
 * was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class StepDetailsFinishListener implements View.OnClickListener {
	final StepDetailsActivity activity;
	
	StepDetailsFinishListener(StepDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
