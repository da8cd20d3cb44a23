/*
 * Posted by setData three seconds after loading; clears the chart's labelVisible flag and redraws
 * so the cursor label disappears.
 */
package com.telbetix.ui.bracelet;

final class ChartHintHideTask implements Runnable {

  final CalorieBarChartView chartView;

  ChartHintHideTask(CalorieBarChartView chartView) {
      super();
      this.chartView = chartView;
  }

  @Override
  public final void run() {
      chartView.labelVisible = false;
      chartView.invalidate();
  }
}
