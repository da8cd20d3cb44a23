/*
 * Callback for a day cell's tap or D-pad activation.
 */
package com.telbetix.calendarview;

public interface OnDayClickListener
{
    void onDayClick(DayCell dayCell);
}
