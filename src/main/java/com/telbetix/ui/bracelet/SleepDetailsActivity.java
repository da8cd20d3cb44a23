/*
 * Shows sleep details for one day, picked by dayIndex, which AppUtils.dateFromToday turns into a
 * date label. showDay sets that label, gives the list a fresh SleepDetailsAdapter for the index
 * and queries FrontiaHelper for that date's sleep summary, with replies going to dataHandler. The
 * first index comes from the launching intent's "dayIndex" extra, defaulting to 0. timeChoose
 * opens CalendarViewAcitivty with request code 1, and its returned "dayIndex" replaces the current
 * one.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.adapter.SleepDetailsAdapter;
import com.telbetix.calendarview.AppUtils;
import com.telbetix.cloud.FrontiaHelper;

public class SleepDetailsActivity extends Activity {

	/**
	 * Package-private, so classes in this package can read and change it. It is set from the
	 * intent and from calendar results before each showDay.
	 */
	int dayIndex = 0;
	private Handler dataHandler = new SleepDetailsHandler(this);

	/**
	 * Each call builds a new adapter rather than updating the old one, and sends a new summary
	 * query. The date comes from the same index both times, so the label and the query agree.
	 */
	final void showDay(int dayIndex) {

		TextView dayTips = (TextView) findViewById(R.id.text_change_day_tip);
		dayTips.setText(AppUtils.dateFromToday(dayIndex));

		ListView listView = (ListView) findViewById(R.id.listview_sleep_details_bottom);

		SleepDetailsAdapter sleepTodayDetailsAdapter = new SleepDetailsAdapter(
				this, dayIndex);
		listView.setAdapter(sleepTodayDetailsAdapter);

		FrontiaHelper.getInstance().querySleepSummary(
				AppUtils.dateFromToday(dayIndex), dataHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled results and any request code other than the 1 that timeChoose uses.
		if (resultCode != RESULT_OK || requestCode != 1) {
			return;
		}

		// Falls back to 0 when the calendar result has no "dayIndex" extra.
		dayIndex = data.getIntExtra("dayIndex", 0);
		showDay(dayIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("SleepDetailsActivity", "onCreate");

		setContentView(R.layout.sleep_details);

		// hide the right button
		RelativeLayout imgRight = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);
		// The right title-bar area is set GONE and stays that way in this class.
		imgRight.setVisibility(View.GONE);

		ImageView sleep_details_title_img = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		sleep_details_title_img.setImageResource(R.drawable.sleep_title);

		RelativeLayout left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		left.setOnClickListener(new SleepDetailsFinishListener(this));

		RelativeLayout right = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);

		right.setOnClickListener(new SleepDetailsOpenOptionListener(this));

		ImageView left_day_change = (ImageView) findViewById(R.id.img_change_day_left);
		ImageView right_day_change = (ImageView) findViewById(R.id.img_change_day_right);

		// Each arrow gets its own listener instance, and both hold this activity.
		left_day_change.setOnClickListener(new SleepDetailsDayChangeListener(this));
		right_day_change.setOnClickListener(new SleepDetailsDayChangeListener(this));

		Intent intent = getIntent();
		// Without the extra, the screen starts at index 0.
		dayIndex = intent.getIntExtra("dayIndex", 0);

		showDay(dayIndex);
	}

	@Override
	protected void onDestroy() {
		Log.d("SleepDetailsActivity", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d("SleepDetailsActivity", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("SleepDetailsActivity", "onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d("SleepDetailsActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d("SleepDetailsActivity", "onStop");
		super.onStop();
	}

	/**
	 * Public with a View parameter to suit a layout's android:onClick attribute. Request code 1 is
	 * the one onActivityResult accepts.
	 */
	public void timeChoose(View tv) {
		Intent i = new Intent(this, CalendarViewAcitivty.class);
		SleepDetailsActivity.this.startActivityForResult(i, 1);
	}
}
