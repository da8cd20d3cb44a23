/*
 * Holds the four text views and the chart container of one sleep row, stored as its tag so a
 * recycled row skips the view lookups.
 */
package com.telbetix.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class SleepViewHolder {
	public TextView getUpTime;
	public TextView wakeUpTime;
	public TextView lightSleepTime;
	public TextView deepSleepTime;
	public LinearLayout chart;
	final SleepDetailsAdapter owner;
	
	public SleepViewHolder(SleepDetailsAdapter owner){
		this.owner = owner;
	}
	
}
