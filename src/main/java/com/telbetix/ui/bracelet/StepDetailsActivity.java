/*
 * Shows one day's step details, where the day is an offset from today taken from the "dayIndex"
 * extra, default 0. refreshDay writes the date labels, resets the calorie text to "0" and starts a
 * FrontiaHelper query for that date's step summary. timeChoose opens the calendar screen under
 * request code 1, and an OK result carrying a new dayIndex refreshes the screen. Static helpers
 * parse hex colors and convert between "yyyy-MM-dd HH:mm:ss" strings and millisecond offsets.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StepDetailsActivity extends Activity{

	private int dayIndex=0;
	private Handler dataHandler=new StepDetailsHandler(this);
	StepBarChartView chartView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_details);
		
		((RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_right)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imgview_ctv_smtk_basic_title_title)).setImageResource(R.drawable.step_title);
		((RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_left)).setOnClickListener(new StepDetailsFinishListener(this));
		((RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_right)).setOnClickListener(new StepDetailsOpenOptionListener(this));
		
		dayIndex=this.getIntent().getIntExtra("dayIndex", 0);
		refreshDay(dayIndex);
	}
	
	// parses an "RRGGBB" or "AARRGGBB" hex string into a color value
	static int parseColor(String color)
	{
		// Any other length returns 0. For example, "f58c0c" gives rgb(245, 140, 12), and in the
		// 8-digit form the first pair is alpha.
		int value=0;
		int length=color.length();
		if(length==6)
		{
			value=Color.rgb(Integer.valueOf(color.substring(0,2),16).intValue(),
					Integer.valueOf(color.substring(2,4),16).intValue(),
					Integer.valueOf(color.substring(4,6),16).intValue());
		}
		else if(length==8)
		{
			value=Color.argb(Integer.valueOf(color.substring(0,2),16).intValue(),
					Integer.valueOf(color.substring(2,4),16).intValue(),
					Integer.valueOf(color.substring(4,6),16).intValue(),
					Integer.valueOf(color.substring(6,8),16).intValue());
		}
		return value;
	}
	
	private void refreshDay(int dayIndex)
	{
		String date=AppUtils.dateFromToday(dayIndex);
		((TextView)findViewById(R.id.text_change_day_tip)).setText(date);
		((TextView)findViewById(R.id.calorie_details_top_calorie_text)).setText("0");
		((TextView)findViewById(R.id.calorie_details_top_date_text)).setText(AppUtils.monthDayFromToday(dayIndex));
		
		// dataHandler, a StepDetailsHandler, is passed for the query to report through, rather
		// than a value being returned here.
		FrontiaHelper.getInstance().queryStepSummary(AppUtils.dateFromToday(dayIndex), dataHandler);
	}
	
	/**
	 * Parses recentTime as "yyyy-MM-dd HH:mm:ss" in the default time zone, adds acctime
	 * milliseconds and formats the result back. For example, 23:59:30 plus 60000 becomes 00:00:30
	 * of the next day. A parse failure returns an empty string.
	 */
	static String addMillis(String recentTime,long acctime){
		
		String str="";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		try {
			Date d1 = df.parse(recentTime);
			long timeStamp=d1.getTime()+acctime;
			d1.setTime(timeStamp);
			str= df.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Returns end minus start in milliseconds, which is negative when end is earlier. For example,
	 * 10:00:00 to 10:01:30 on one day gives 90000. If either string fails to parse the result is
	 * 0, the same as for equal times.
	 */
	static long timeDifference(String endTime,String startTime)
	{
		long diff=0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date end = format.parse(endTime);
			Date start = format.parse(startTime); 
			diff=end.getTime()-start.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}
	
	/**
	 * Same computation as timeDifference, including 0 on a parse failure.
	 */
	static long timeDifferenceAlt(String endTime,String startTime)
	{
		long diff=0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date end = format.parse(endTime);
			Date start = format.parse(startTime); 
			diff=end.getTime()-start.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}
	
	Handler updateHandler=new StepDetailsCalorieHandler(this);
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Request code 1 is the calendar opened by timeChoose. The picked dayIndex defaults to 0
		// when missing, and a cancelled result changes nothing.
		if(resultCode==RESULT_OK)
		{
			switch (requestCode) {
			case 1:
				int dayIndex=data.getIntExtra("dayIndex", 0);
				this.dayIndex=dayIndex;
				refreshDay(dayIndex);
				break;
			default:
				break;
			}
		}
	}
	
	public void timeChoose(View v)
	{
		Intent intent=new Intent(this,CalendarViewAcitivty.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the chart only when one is set, then drops the reference.
		if(chartView!=null){
			chartView.release();
			chartView=null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		// Hides the date text on the shared MainActivityGroup instance each time this screen
		// stops, so that instance must exist.
		MainActivityGroup.instance.dateText.setVisibility(View.GONE);
        super.onStop();
	}
	
}
