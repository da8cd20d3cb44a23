/*
 * Replaces the calorie chart whenever a message arrives; msg.obj must be the data Map that
 * CalorieBarChartView.setData reads. The new view gets its paint and its data before it is added,
 * so its first draw has both, and it becomes the only child of the chart container, filling it.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import java.util.Map;

final class CalorieChartHandler extends Handler {
  final CalorieDetailsActivity activity;

  CalorieChartHandler(CalorieDetailsActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message msg) {
    this.activity.chartView = null;
    this.activity.chartView = new CalorieBarChartView(this.activity, this.activity);
    this.activity.chartView.initPaint();
    this.activity.chartView.setData((Map)msg.obj);
    // removeAllViews first keeps a single chart in the container.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    ((LinearLayout)this.activity.findViewById(R.id.calorie_details_top_chart_lin)).removeAllViews();
    ((LinearLayout)this.activity.findViewById(R.id.calorie_details_top_chart_lin)).addView(this.activity.chartView, params);
  }
}
