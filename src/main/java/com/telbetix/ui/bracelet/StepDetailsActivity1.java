/*
 * Shows one day's step details read from the local HealthStore and drawn as a
 * StepBarListChartView. The day is an offset from today, taken from the "dayIndex" extra or from
 * the calendar screen's result under request code 1, and each change calls refreshDay. refreshDay
 * resets the labels, queries that date's step rows in time order and hands them to a new chart
 * that replaces the old one in the layout. It then picks the bottom message by whether the day has
 * any counted steps. onDestroy releases the current chart, and onStop hides the group's date text.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.calendarview.AppUtils;
import com.telbetix.database.HealthStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepDetailsActivity1 extends Activity{

	private int dayIndex=0;
	private StepBarListChartView chartView;
	
	Handler dataHandler=new CalorieTextHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_details);
		
		((RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_right)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imgview_ctv_smtk_basic_title_title)).setImageResource(R.drawable.step_title);
		((RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_left)).setOnClickListener(new FinishClickListener(this));
		((RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_right)).setOnClickListener(new OpenOptionsClickListener(this));
		
		dayIndex=this.getIntent().getIntExtra("dayIndex", 0);
		refreshDay(dayIndex);
		
		
	}
	
	// parses an "RRGGBB" or "AARRGGBB" hex string into a color value
	static int parseColor(String color)
	{
		// Only lengths 6 and 8 are converted; any other length yields 0, e.g. "0c7ab9" gives
		// rgb(12, 122, 185).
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
		
		// Each refresh builds a new chart and points chartView at it, so onDestroy releases only
		// the latest one.
		chartView=null;
		chartView=new StepBarListChartView(this,this);
		chartView.initPaint();
		StepBarListChartView dv=chartView;
		
		List<Map<String, Object>> listData=new ArrayList<Map<String, Object>>();
		
		// The query uses the field this.dayIndex while the labels use the parameter; both callers
		// set the field first, so they name the same day.
		String date2=AppUtils.dateFromToday(this.dayIndex);
		// The LIKE pattern is the date plus "%", a prefix match, so it selects rows whose time
		// text begins with that date. The date is bound as an argument rather than spliced into
		// the SQL.
		String queryRawData="select * from step where time like ? order by time";
		HealthStore db=HealthStore.getInstance(getApplicationContext());
		Cursor c=db.rawQuery(queryRawData, new String[]{date2+"%"});
		
		// With no rows the list stays empty, and the chart is still given that empty list.
		if(c.getCount()>0)
		{
			while(c.moveToNext())
			{
				Map map=new HashMap();

				// Columns are read by position from select *, skipping column 0, so they depend on
				// the step table's column order: 1 start, 2 end, 3 step count, 4 time.
				map.put("starttime",c.getString(1));
				map.put("endtime",c.getString(2));
				map.put("step", c.getInt(3));
				map.put("time", c.getString(4));
				
				listData.add(map);
			}
		}
		c.close();
		
		dv.setData(listData);
		
		// Clearing the container first keeps exactly one chart in it across refreshes.
		LinearLayout.LayoutParams paramsChart = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		((LinearLayout)findViewById(R.id.calorie_details_top_chart_lin)).removeAllViews();
		((LinearLayout)findViewById(R.id.calorie_details_top_chart_lin)).addView(dv, paramsChart);
		
		
		 db=HealthStore.getInstance(getApplicationContext());
		
		// Counts steps from this day's date up to the next day's date; a count of zero or less
		// shows the no-data message.
		if(db.countSteps(AppUtils.dateFromToday(dayIndex), AppUtils.dateFromToday(dayIndex+1))<=0)
			((TextView)findViewById(R.id.text_calorie_details_bottom_title)).setText(R.string.step_bottom_info_no);
		else
			((TextView)findViewById(R.id.text_calorie_details_bottom_title)).setText(R.string.step_bottom_info_yes);
	
	}
	
	
	/**
	 * End minus start in milliseconds; returns 0 when either string fails to parse.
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
	 * Adds acctime milliseconds to a "yyyy-MM-dd HH:mm:ss" time, rolling into the next day as
	 * needed, and returns an empty string when recentTime fails to parse.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only an OK result for request code 1 changes the day; the day defaults to 0 if the extra
		// is missing.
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
		// Releases only the chart from the most recent refresh, then clears the reference.
		if(chartView!=null){
			chartView.release();
			chartView=null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		// Relies on MainActivityGroup.instance being set whenever this screen stops.
		MainActivityGroup.instance.dateText.setVisibility(View.GONE);
        super.onStop();
	}
	
}
