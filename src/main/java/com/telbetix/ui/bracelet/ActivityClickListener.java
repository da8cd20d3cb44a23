/*
 * Click handler that forwards every tap on its view to the activity's finishIfIdle method.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
	final SynDataActivity activity;

	ActivityClickListener(SynDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finishIfIdle();
	}
}
