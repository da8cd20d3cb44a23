package com.telbetix.ui.bracelet;

import android.content.Intent;
import android.view.View;

final class StepDetailsOpenOptionListener implements View.OnClickListener {
	final StepDetailsActivity activity;

	StepDetailsOpenOptionListener(StepDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
	    // The options screen opens on top, and this activity stays on the back stack.
	    Intent intent = new Intent(activity, OptionInDetailsActivity.class);
	    activity.startActivity(intent);
	  }
}
