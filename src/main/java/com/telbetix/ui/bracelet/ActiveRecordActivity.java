/*
 * Shows one day's activity record. On create it applies the app language to the locale and wires a
 * click listener to each of five selector rows. It then shows, hides and relabels rows according
 * to the device id, and fills a timed image carousel that swipes through onFling. Last,
 * loadActivityTargets puts the day's stored targets into three progress bar maxima, and showDay
 * sends the step, sleep and calorie queries for that date to the handler. A calendar result with
 * request code 1 changes dayIndex and repeats those two calls in the same order, because the
 * targets are stored per date.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.app.SmtekApplication;
import com.telbetix.calendarview.AppUtils;
import com.telbetix.cloud.FrontiaHelper;

import java.util.Locale;

public class ActiveRecordActivity extends Activity implements
		GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector;
	private ViewFlipper productFlipper;
	/**
	 * The five tappable rows; onCreate gives each its own listener bound to this activity, and the
	 * device branches below hide some of them by the same ids.
	 */
	private int[] selectorIds = { R.id.selector_ctv_smtk_calorie,
			R.id.selector_ctv_smtk_environment, R.id.selector_ctv_smtk_pulse,
			R.id.selector_ctv_smtk_movement, R.id.selector_ctv_smtk_sleepmonitor };
	private SmtekApplication app = null;
	/**
	 * Offset passed to AppUtils.dateFromToday to get the date string used for both the preference
	 * keys and the cloud queries.
	 */
	int dayIndex = 0;
	/**
	 * Receives the results of the three FrontiaHelper queries sent by showDay.
	 */
	private Handler handler = new ActiveRecordHandler(this);
	/**
	 * Per-day maxima, by the progress bars they feed below: 0 steps, 1 calorie, 2 sleep, the rows of
	 * the target settings screen that writes them.
	 */
	private int[] activityTargets = new int[3];

	/**
	 * Reads keys of the form date string + "_" + row index from the "activity_target" preferences,
	 * where a missing key gives 100 for steps and calories and 8 for sleep. For a date string D,
	 * row 1 reads "D_1", and the calorie bar's maximum becomes 100 if nothing was saved for D. It
	 * uses findViewById, so it must run after setContentView.
	 */
	private void loadActivityTargets() {
		SharedPreferences sp = getSharedPreferences(
				"activity_target", MODE_PRIVATE);
		for (int i = 0; i < activityTargets.length; i++) {
			// The loop visits 0, 1 and 2, so the else branch handles only the sleep row.
			if (i == 0 || i == 1) {
				int ret = sp.getInt(AppUtils.dateFromToday(dayIndex) + "_" + i,
						100);
				activityTargets[i] = ret;
			} else {
				int ret = sp
						.getInt(AppUtils.dateFromToday(dayIndex) + "_2",
								8);
				activityTargets[2] = ret;
			}
		}
		for (int i = 0; i < activityTargets.length; i++) {
			Log.d("activityTargetMaxValue",
					String.valueOf(activityTargets[i]));
		}
		// Index 1 feeds the calorie bar, 0 the step bar and 2 the sleep bar, which is not the
		// order of the array.
		ProgressBar calorieProgressBar = (ProgressBar) findViewById(R.id.progressbar_ctv_smtek_calorieValue);
		calorieProgressBar.setMax(activityTargets[1]);
		ProgressBar stepsProgressBar = (ProgressBar) findViewById(R.id.progressbar_ctv_smtek_stepValue);
		stepsProgressBar.setMax(activityTargets[0]);
		ProgressBar sleepProgressBar = (ProgressBar) findViewById(R.id.progressbar_ctv_smtek_sleepValue);
		sleepProgressBar.setMax(activityTargets[2]);
	}

	/**
	 * Sends all three queries with one date string to one handler, then writes that date string
	 * into the tip text above the records.
	 */
	private void showDay(int dayIndex) {
		String dateString = AppUtils.dateFromToday(dayIndex);
		FrontiaHelper.getInstance().queryStepData(dateString, handler);
		FrontiaHelper.getInstance().querySleepData(dateString, handler);
		FrontiaHelper.getInstance().queryCalorieData(dateString, handler);
		TextView selectedDayView = (TextView) findViewById(R.id.text_activity_tip_day);
		selectedDayView.setText(AppUtils.dateFromToday(dayIndex));
	}

	/**
	 * Each id becomes one ViewFlipper page: a full-size centred layout holding a wrap-content
	 * framed layout that holds the image. An empty array adds no pages, and productFlipper must
	 * already be found.
	 */
	private void addProductImages(int[] imageIds) {
		ViewGroup.LayoutParams frameLayoutParam = null;
		for (int i = 0; i < imageIds.length; i++) {
			RelativeLayout frameLayout = new RelativeLayout(this);
			frameLayoutParam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			frameLayout.setLayoutParams(frameLayoutParam);
			frameLayout.setGravity(Gravity.CENTER);

			RelativeLayout frameLayoutInLayout = new RelativeLayout(this);
			frameLayoutParam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			frameLayoutInLayout.setLayoutParams(frameLayoutParam);
			// The one-pixel padding leaves the picture_box background visible as a thin frame
			// around the image.
			frameLayoutInLayout.setPadding(1, 1, 1, 1);
			frameLayoutInLayout
					.setBackgroundResource(R.drawable.picture_box);

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(imageIds[i]);
			frameLayoutInLayout.addView(imageView);

			frameLayout.addView(frameLayoutInLayout);

			productFlipper.addView(frameLayout);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1, the code timeChoose uses, changes the day; if the
		// "dayIndex" extra is absent the day falls back to 0.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				dayIndex = data.getIntExtra("dayIndex", 0);
				// Targets are reloaded before the queries because both depend on the new date.
				loadActivityTargets();
				showDay(dayIndex);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the group's configuration, including its locale, into this activity's resources
		// before the layout is inflated, so its strings come out in that language.
		getResources().updateConfiguration(MainActivityGroup.instance.getResources().getConfiguration(), getResources().getDisplayMetrics());
		setContentView(R.layout.ctv_smtek_activerecord);
		app = (SmtekApplication) this.getApplication();
		RelativeLayout selector = null;
		// Language 0 maps to simplified Chinese and 1 to US English; any other value leaves the
		// locale as it is.
		if (app.language == 0) {
			MainActivityGroup.instance.setLocale(Locale.SIMPLIFIED_CHINESE);
		} else if (app.language == 1) {
			MainActivityGroup.instance.setLocale(Locale.US);
		}
		for (int i = 0; i < selectorIds.length; i++) {
			selector = (RelativeLayout) findViewById(selectorIds[i]);
			selector.setOnClickListener(new ActiveRecordClickListener(this));
		}
		// First device id: hides the environment row and divider, uses the step and sleep icons,
		// and labels the rows temperature, steps, heart rate and sleep.
		if (MainActivityGroup.deviceId.equals("$DEVID01^")) {
			RelativeLayout temperature = (RelativeLayout) findViewById(R.id.selector_ctv_smtk_environment);
			temperature.setVisibility(View.GONE);
			findViewById(R.id.activerecord_divider).setVisibility(View.GONE);

			ImageView stepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_step);
			stepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_step));
			ImageView sleepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_sleepmonitor);
			sleepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_sleep));

			((TextView) findViewById(R.id.text_ctv_smtek_temperature))
					.setText(getString(R.string.activerecord_temperature));
			((TextView) findViewById(R.id.text_ctv_smtek_step))
					.setText(getString(R.string.activerecord_steps));
			((TextView) findViewById(R.id.text_ctv_smtek_pulse))
					.setText(getString(R.string.activerecord_heartrate));
			((TextView) findViewById(R.id.text_ctv_smtek_sleep))
					.setText(getString(R.string.activerecord_sleep));

		} else if (MainActivityGroup.deviceId.equals("$DEVID02^")) {
			// Second device id: makes the calorie row, divider and environment row visible and
			// labels the first and second rows environment and sport.
			RelativeLayout calorie = (RelativeLayout) findViewById(R.id.selector_ctv_smtk_calorie);
			calorie.setVisibility(View.VISIBLE);
			findViewById(R.id.activerecord_divider).setVisibility(View.VISIBLE);

			RelativeLayout environment = (RelativeLayout) findViewById(R.id.selector_ctv_smtk_environment);
			environment.setVisibility(View.VISIBLE);
			ImageView sleepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_sleepmonitor);
			sleepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_sleep));

			((TextView) findViewById(R.id.text_ctv_smtek_temperature))
					.setText(getString(R.string.activerecord_environment));
			((TextView) findViewById(R.id.text_ctv_smtek_step))
					.setText(getString(R.string.activerecord_sport));
			((TextView) findViewById(R.id.text_ctv_smtek_pulse))
					.setText(getString(R.string.activerecord_heartrate));
			((TextView) findViewById(R.id.text_ctv_smtek_sleep))
					.setText(getString(R.string.activerecord_sleep));

		} else if (MainActivityGroup.deviceId
				.equals("$DEVID03^")) {
			// Third device id: hides the environment, pulse and sleep rows, leaving only the
			// calorie and movement rows of the five; any other id keeps the layout as inflated.
			RelativeLayout temperature = (RelativeLayout) findViewById(R.id.selector_ctv_smtk_environment);
			temperature.setVisibility(View.GONE);

			RelativeLayout selectorPulse = (RelativeLayout) findViewById(R.id.selector_ctv_smtk_pulse);
			selectorPulse.setVisibility(View.GONE);
			RelativeLayout selectorSleepMonitor = (RelativeLayout) findViewById(R.id.selector_ctv_smtk_sleepmonitor);
			selectorSleepMonitor.setVisibility(View.GONE);

			findViewById(R.id.activerecord_divider).setVisibility(View.GONE);

			ImageView stepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_step);
			stepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_step));
			ImageView sleepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_sleepmonitor);
			sleepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_sleep));

			((TextView) findViewById(R.id.text_ctv_smtek_temperature))
					.setText(getString(R.string.activerecord_temperature));
			((TextView) findViewById(R.id.text_ctv_smtek_step))
					.setText(getString(R.string.activerecord_steps));
			((TextView) findViewById(R.id.text_ctv_smtek_pulse))
					.setText(getString(R.string.activerecord_heartrate));
			((TextView) findViewById(R.id.text_ctv_smtek_sleep))
					.setText(getString(R.string.activerecord_sleep));
		}
		// Applies the same language-to-locale mapping once more after the device-specific setup.
		app = (SmtekApplication) this.getApplication();
		if (app.language == 0) {
			MainActivityGroup.instance.setLocale(Locale.SIMPLIFIED_CHINESE);
		} else if (app.language == 1) {
			MainActivityGroup.instance.setLocale(Locale.US);
		}

		if (MainActivityGroup.deviceId.equals("$DEVID01^")) {
			ImageView stepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_step);
			stepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_step));
			ImageView sleepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_sleepmonitor);
			sleepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_sleep));
		} else if (MainActivityGroup.deviceId.equals("$DEVID02^")) {
			ImageView sleepImageView = (ImageView) findViewById(R.id.img_ctv_smtk_sleepmonitor);
			sleepImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_sleep));
		}

		// Fed by onTouchEvent; of its callbacks, only onFling acts.
		gestureDetector = new GestureDetector(this);

		productFlipper = (ViewFlipper) findViewById(R.id.vf_activity_product_info);
		int[] imageIds = new int[] { R.drawable.activity_fliper_bracelet,
				R.drawable.activity_fliper_button,
				R.drawable.activity_fliper_watch };
		addProductImages(imageIds);

		// 自动滚动显示
		productFlipper.setFlipInterval(3000);
		// Pages change every 3000 ms. showPrevious wraps from the first page to the last, so with
		// the three images the carousel opens on the watch image.
		productFlipper.startFlipping();
		productFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		productFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		productFlipper.showPrevious();

		// Runs after dayIndex takes the day picked in the calendar, so targets are read for that day.
		dayIndex = SmtekApplication.instance.selectedDayIndex;
		loadActivityTargets();
		showDay(dayIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back only shows the dialog and is consumed there, so the default back handling does not
	 * close the screen before the user chooses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.exit_app_tip)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setCancelable(false)
					.setNegativeButton(R.string.exit_app_cancel,
							new ActiveRecordDialogListener(this))
					.setPositiveButton(R.string.exit_app_confirm,
							new ConfirmExitListener(this)).show();
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Touches that child views do not consume reach here, and each one goes to the gesture
	 * detector, whose answer is returned.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * Returning true claims the touch, so the detector keeps receiving the rest of the gesture and
	 * can report a fling.
	 */
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	/**
	 * Compares only the horizontal start and end positions and ignores velocity. A finger moving
	 * from x=300 to x=200 gives 100 > 60, so the next page slides in from the left; from 200 to
	 * 300 gives -100 < -60, so the previous page shows. A move of 60 px or less returns false. The
	 * animations set here stay in place for the automatic flipping that follows.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > 60) {
			this.productFlipper.setInAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_left_in));
			this.productFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_left_out));
			this.productFlipper.showNext();
			return true;
		} else if (e1.getX() - e2.getX() < -60) {
			this.productFlipper.setInAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_right_in));
			this.productFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_right_out));
			this.productFlipper.showPrevious();
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Opens the calendar with request code 1, the code onActivityResult checks.
	 */
	public void timeChoose(View v) {
		Intent intent = new Intent(this, CalendarViewAcitivty.class);
		startActivityForResult(intent, 1);
	}
}
