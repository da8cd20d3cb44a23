/*
 * Routes taps on the record screen's items. Movement, calorie and sleep open their detail activity
 * with the activity's dayIndex, the environment item switches the main tab group, and unmatched
 * view ids do nothing.
 */
package com.telbetix.ui.bracelet;

import android.content.Intent;
import android.view.View;

import com.telbetix.app.MainActivityGroup;

final class ActiveRecordClickListener implements View.OnClickListener {
	final ActiveRecordActivity activity;

	ActiveRecordClickListener(
			ActiveRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is never read; this overload only delegates to the one-argument
	 * constructor.
	 */
	ActiveRecordClickListener(
			ActiveRecordActivity activity, byte ignored) {
		this(activity);
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.selector_ctv_smtk_movement:
			Intent stepIntent = new Intent(this.activity,
					StepDetailsActivity.class);
			// The day held by ActiveRecordActivity goes along as the "dayIndex" extra, and each
			// detail item repeats this same pattern.
			stepIntent.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(stepIntent);
			break;
		case R.id.selector_ctv_smtk_pulse:
			// no target activity is set for this item, so the intent is null
			Intent pulseIntent = null;
			pulseIntent.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(pulseIntent);
			break;
		case R.id.selector_ctv_smtk_calorie:
			Intent calorieIntent = new Intent(this.activity,
					CalorieDetailsActivity.class);
			calorieIntent.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(calorieIntent);
			break;
		case R.id.selector_ctv_smtk_sleepmonitor:
			Intent sleepIntent = new Intent(this.activity,
					SleepDetailsActivity.class);
			sleepIntent.putExtra("dayIndex",
					this.activity.dayIndex);
			this.activity.startActivity(sleepIntent);
			break;
		case R.id.selector_ctv_smtk_environment:
			// Unlike the other items, this opens no activity and passes no day; it switches the
			// shared MainActivityGroup instance to tab 1.
			MainActivityGroup.instance.switchTab(1);
		}
	}
}
