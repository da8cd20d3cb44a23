/*
 * Clears the bar chart's showAxis flag and invalidates it, so the next draw omits the indicator
 * line.
 */
package com.telbetix.ui.bracelet;

/**
 * 定时隐藏索引指示器
 */
final class HideIndicatorRunnable implements Runnable {
    final StepBarChartView chart;

    HideIndicatorRunnable(StepBarChartView c) {
        chart = c;
    }

    @Override
    public final void run() {
        chart.showAxis = false;
        chart.invalidate();
    }
}
