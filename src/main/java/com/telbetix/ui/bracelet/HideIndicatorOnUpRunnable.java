/*
 * Posted after a finger lifts: hides the bar chart's indicator line and requests a redraw.
 */
package com.telbetix.ui.bracelet;

final class HideIndicatorOnUpRunnable implements Runnable {
    final StepBarChartView chart;

    HideIndicatorOnUpRunnable(StepBarChartView c) {
        chart = c;
    }

    @Override
    public final void run() {
        chart.showAxis = false;
        chart.invalidate();
    }
}
