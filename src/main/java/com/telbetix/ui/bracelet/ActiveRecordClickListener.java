package com.telbetix.ui.bracelet;

import android.content.Intent;
import android.view.View;

import com.telbetix.app.MainActivityGroup;

/**
 * Opens the detail screen for the tapped item and passes the activity's dayIndex. The environment
 * item switches to tab 1 instead.
 */
final class ActiveRecordClickListener implements View.OnClickListener {
	final ActiveRecordActivity activity;

	ActiveRecordClickListener(
			ActiveRecordActivity paramActiveRecordActivity) {
		this.activity = paramActiveRecordActivity;
	}

	/**
	 * The byte argument is ignored. It only selects this non-private constructor.
	 */
	ActiveRecordClickListener(
			ActiveRecordActivity paramActiveRecordActivity, byte paramByte) {
		this(paramActiveRecordActivity);
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		// Ids not listed here do nothing.
		default:
			break;
		case R.id.selector_ctv_smtk_movement:
			Intent localIntent5 = new Intent(this.activity,
					StepDetailsActivity.class);
			localIntent5.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(localIntent5);
			break;
		case R.id.selector_ctv_smtk_pulse:
			// no target activity is set for this item, so the intent is null
			Intent localIntent3 = null;
			localIntent3.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(localIntent3);
			break;
		case R.id.selector_ctv_smtk_calorie:
			Intent localIntent4 = new Intent(this.activity,
					CalorieDetailsActivity.class);
			localIntent4.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(localIntent4);
			break;
		case R.id.selector_ctv_smtk_sleepmonitor:
			Intent localIntent2 = new Intent(this.activity,
					SleepDetailsActivity.class);
			localIntent2.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(localIntent2);
			break;
		// This item passes no dayIndex.
		case R.id.selector_ctv_smtk_environment:
			MainActivityGroup.instance.switchTab(1);
		}
	}
}
