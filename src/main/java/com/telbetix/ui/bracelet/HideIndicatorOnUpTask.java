/*
 * Posted after a finger lifts: hides the list chart's indicator line and requests a redraw.
 */
package com.telbetix.ui.bracelet;

final class HideIndicatorOnUpTask implements Runnable {
    final StepBarListChartView chart;

    HideIndicatorOnUpTask(StepBarListChartView c) {
        chart = c;
    }

    @Override
    public final void run() {
        chart.showAxis = false;
        chart.invalidate();
    }
}
