/*
 * Posted by the chart three seconds after a touch release; clears labelVisible and redraws so the
 * cursor label disappears.
 */
package com.telbetix.ui.bracelet;

final class ChartTouchHideTask implements Runnable {

  final CalorieBarChartView chartView;

  ChartTouchHideTask(CalorieBarChartView chartView) {
      super();
      this.chartView = chartView;
  }

  @Override
  public final void run() {
      chartView.labelVisible = false;
      chartView.invalidate();
  }
}
