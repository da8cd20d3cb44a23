/*
 * Shows one day's calorie summary. updateDayViews fills the date labels, resets the counters to
 * "0", and asks FrontiaHelper for that day's calorie summary with dataHandler attached. The
 * selected day is an index read from the launching intent's "dayIndex" extra and later from the
 * calendar screen's result, and every change goes through updateDayViews. calorieThresholds and
 * calorieStrings are parallel 17-entry tables: findNearestIndex picks one slot for both, and
 * getDrawableId turns the chosen threshold into a "calorie_icon_" drawable. The static time
 * helpers parse "yyyy-MM-dd HH:mm:ss" or "HH:mm" text.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.calendarview.AppUtils;
import com.telbetix.cloud.FrontiaHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalorieDetailsActivity extends Activity {
	
	CalorieBarChartView chartView;
	/**
	 * Day offset passed to AppUtils for every label and for the query. It stays 0 until onCreate
	 * reads the intent extra.
	 */
	private int dayIndex = 0;
	private Handler dataHandler = new CalorieChartHandler(this);
	/**
	 * Filled in onCreate from the string resources calorie_str0 to calorie_str16, before
	 * updateDayViews can index into it.
	 */
	String[] calorieStrings = null;
	/**
	 * Must keep the same length as calorieStrings (17), because one index from findNearestIndex is
	 * used in both arrays.
	 */
	int[] calorieThresholds = new int[] {1, 15, 25, 30, 54, 91, 127, 144, 181
			, 208, 220, 284, 312, 378, 526, 586, 1352};
	
	int findNearestIndex(final double calorie){
		int nearestIndex = 0;
		double nearestDiff = Math.abs(calorie - calorieThresholds[0]);
		{
			int index;
			// Linear scan with a strict less-than, so on a tie the lower index wins: 20 is 5 away
			// from both 15 and 25 and gives index 1. Any value below 1 gives index 0, and any
			// value above 1352 gives 16.
			for(index = 1; index < calorieThresholds.length; index++){
				if(Math.abs(calorie - calorieThresholds[index]) < nearestDiff){
					nearestIndex = index;
					nearestDiff = Math.abs(calorie - calorieThresholds[index]);
				}
			}
		}
		return nearestIndex;
	}
	
	// Parses "RRGGBB" or "AARRGGBB" hex text into a color; other lengths give 0
	static int parseColor(final String colorString){
		int color = 0;
		final int length = colorString.length();
		if(length == 6){
			// Each two-character pair is read as base 16, and non-hex text makes Integer.valueOf
			// throw NumberFormatException.
			color = Color.rgb(Integer.valueOf(colorString.substring(0, 2), 16).intValue(),
					Integer.valueOf(colorString.substring(2, 4), 16).intValue(),
					Integer.valueOf(colorString.substring(4, 6), 16).intValue());
		}else if(length == 8){
			// With eight characters the first pair is alpha: "80FF0000" gives alpha 128, red 255,
			// green 0, blue 0.
			color = Color.argb(Integer.valueOf(colorString.substring(0, 2), 16).intValue(),
					Integer.valueOf(colorString.substring(2, 4), 16).intValue(),
					Integer.valueOf(colorString.substring(4, 6), 16).intValue(),
					Integer.valueOf(colorString.substring(6, 8), 16).intValue());
		}
		return color;
	}
	
	// 根据步数和体重计算卡路里
	String calorieFromSteps(final int steps){
		DecimalFormat format = new DecimalFormat("0.00");
		// Weight comes from the "user_info" preferences and falls back to 70 when it was never
		// stored.
		SharedPreferences sharedPreferences = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		float weight = sharedPreferences.getFloat("weight", 70.0F);
		// Example: 10000 steps at weight 70 gives 10000 * 70 * 1e-05 = 7.0, formatted as "7.00".
		// DecimalFormat rounds half-even and uses the default locale's decimal sign.
		return format.format(steps * weight * 1e-05);
	}
	
	Handler refreshHandler = new CalorieDetailsTextHandler(this);
	
	private void updateDayViews(final int dayIndex){
		
		TextView dateDescText = (TextView) findViewById(R.id.text_change_day_tip);
		dateDescText.setText(AppUtils.dateFromToday(dayIndex));
		
		TextView dateText = (TextView) findViewById(R.id.calorie_details_top_date_text);
		dateText.setText(AppUtils.monthDayFromToday(dayIndex));
		
		TextView dayText = (TextView) findViewById(R.id.calorie_details_top_calorie_text);
		// Both counters restart at "0" for the new day, so the previous day's numbers do not stay
		// on screen.
		dayText.setText("0");
		
		TextView leftText = (TextView) findViewById(R.id.calorie_details_top_lin_maxstep_text);
		leftText.setText("0");
		
		// 设置最大值
		if(Double.valueOf("0") <= 0){
			ImageView maxImage = (ImageView) findViewById(R.id.img_calorie_details_bottom_icon);
			maxImage.setVisibility(View.GONE);
			
			TextView maxText = (TextView) findViewById(R.id.calorie_details_top_lin_maxdistance_text);
			maxText.setVisibility(View.GONE);
		}else{
			ImageView maxImage = (ImageView) findViewById(R.id.img_calorie_details_bottom_icon);
			maxImage.setVisibility(View.VISIBLE);
			
			TextView maxText = (TextView) findViewById(R.id.calorie_details_top_lin_maxdistance_text);
			maxText.setVisibility(View.VISIBLE);
			
			ImageView maxBottomImage = (ImageView) findViewById(R.id.img_calorie_details_bottom_icon);
			// The icon name is built from the threshold value itself; for example, index 4 gives
			// "calorie_icon_54".
			maxBottomImage.setImageResource(getDrawableId("calorie_icon_" + this.calorieThresholds[
			                                          this.findNearestIndex(Double.valueOf("0"))]));
			
			TextView maxBottomText = (TextView) findViewById(R.id.calorie_details_top_lin_maxdistance_text);
			maxBottomText.setText(this.calorieStrings[
			                this.findNearestIndex(Double.valueOf("0"))]);
		}
		
		// The query gets the same date string shown in the tip label, together with dataHandler.
		FrontiaHelper.getInstance().queryCalorieSummary(AppUtils.dateFromToday(dayIndex), this.dataHandler);
	}
	
	final int getDrawableId(final String name){
		final String packageName = getPackageName();
		// getIdentifier returns 0 when no drawable has that name.
		return this.getResources().getIdentifier(name, "drawable", packageName);
	}
	
	/**
	 * Shifts an "HH:mm" time by offset milliseconds. Only hour and minute are formatted, so it
	 * wraps past midnight: "23:30" plus 3600000 gives "00:30". A parse failure returns "".
	 * A leading date, as in the chart's "yyyy-MM-dd HH:mm:ss" start time, is skipped.
	 */
	static String addTimeOffset(final String timeString, final long offset){
		String String_startDay = "";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		try {
			// When there is no space, indexOf returns -1, so the substring starts at 0 and the
			// whole text is parsed as "HH:mm".
			Date date = sdf.parse(timeString.substring(timeString.indexOf(' ') + 1));
			date.setTime(date.getTime() + offset);
			String_startDay = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return String_startDay;
	}

	/**
	 * Returns str_standard minus str_new in milliseconds, which is positive when str_standard is
	 * later; two times one minute apart give 60000. If either string fails to parse, the result
	 * stays 0.
	 */
	static long diffMillis(String str_standard, String str_new) {
		long diff = 0;
		try {
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date standard_date = myFormatter.parse(str_standard);
			Date new_date = myFormatter.parse(str_new);
			diff = standard_date.getTime() - new_date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}
	
	/**
	 * Same calculation as diffMillis: the first argument minus the second, or 0 when parsing
	 * fails.
	 */
	static long diffMillisAlt(String str_standard, String str_new) {
		long diff = 0;
		try {
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Date standard_date = myFormatter.parse(str_standard);
			Date new_date = myFormatter.parse(str_new);
			diff = standard_date.getTime() - new_date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// Only a RESULT_OK reply moves to a new day, and a reply without the extra selects index
		// 0.
		if(resultCode == RESULT_OK){
			this.dayIndex = data.getIntExtra("dayIndex", 0);
			this.updateDayViews(this.dayIndex);
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calorie_details);
		
		final RelativeLayout rel_ctv_smtk_basic_title_right = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_right);
		rel_ctv_smtk_basic_title_right.setVisibility(View.GONE);
		final ImageView imgview_ctv_smtk_basic_title_title = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		imgview_ctv_smtk_basic_title_title.setImageResource(R.drawable.calorie_title);
		final RelativeLayout rel_ctv_smtk_basic_title_left = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rel_ctv_smtk_basic_title_left.setOnClickListener(new CalorieBackClickListener(this));
		rel_ctv_smtk_basic_title_right.setOnClickListener(new CalorieOpenOptionsClickListener(this));
		
		// 加载显示文本
		{
			// The loop reads calorie_str0 to calorie_str16. If one is absent, getIdentifier
			// returns 0 and getString throws Resources.NotFoundException.
			final String [] stringArray = new String[17];
			
			int i;
			for(i = 0; i < stringArray.length; i++){
				final String stringID = "calorie_str" + i;
				final int stringResID = this.getResources().getIdentifier(stringID, "string", this.getPackageName());
				final String stringValue = this.getString(stringResID);
				stringArray[i] = stringValue;
			}
			
			this.calorieStrings = stringArray;
		}
		
		// The strings are loaded first because updateDayViews can index calorieStrings.
		this.dayIndex = this.getIntent().getIntExtra("dayIndex", 0);
		this.updateDayViews(this.dayIndex);
	}
	
	@Override
	protected void onDestroy(){
		if(this.chartView != null){
			// The chart is released and cleared before super.onDestroy, so its resources go with
			// the activity.
			this.chartView.recycle();
			this.chartView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onStop(){
		// dateText lives on the shared MainActivityGroup instance, so leaving this screen hides it
		// for the whole group.
		MainActivityGroup.instance.dateText.setVisibility(View.GONE);
		super.onStop();
	}
	
	// 时间选择
	public void timeChoose(View v) {
		// Uses request code 1. The calendar's reply comes back through onActivityResult, which
		// reads its "dayIndex" extra.
		Intent intent = new Intent(this, CalendarViewAcitivty.class);
		this.startActivityForResult(intent, 1);
	}
}
