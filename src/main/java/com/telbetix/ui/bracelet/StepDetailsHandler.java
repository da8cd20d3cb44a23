/*
 * Rebuilds the step-details chart from a message whose obj is a Map of chart data. It sets the
 * bottom hint from whether the "step" list is empty, creates a fresh StepBarChartView, and puts it
 * into the chart container in place of the old one.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

final class StepDetailsHandler extends Handler {
  final StepDetailsActivity activity;
  
  StepDetailsHandler(StepDetailsActivity activity)
  {
  	this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
      Map stepData = (Map)msg.obj;
      // The Map must hold a List under "step"; a missing entry throws a NullPointerException here.
      if (((List)stepData.get("step")).size() <= 0)
      {
          ((TextView)activity.findViewById(R.id.text_calorie_details_bottom_title)).setText(R.string.step_bottom_info_no);
      }
      else
      {
          ((TextView)activity.findViewById(R.id.text_calorie_details_bottom_title)).setText(R.string.step_bottom_info_yes);
      }
      activity.chartView = null;
      // A new chart view is built for each message rather than reusing the previous one.
      activity.chartView = new StepBarChartView(activity, activity);
      activity.chartView.initPaint();
      activity.chartView.setData(stepData);
      // The chart fills the container in both width and height.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
      ((LinearLayout)activity.findViewById(R.id.calorie_details_top_chart_lin)).removeAllViews();
      ((LinearLayout)activity.findViewById(R.id.calorie_details_top_chart_lin)).addView(activity.chartView, lp);
  }
}
