package com.telbetix.ui.bracelet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Saves the picked alarm date and time to user_info, then runs commands[5].
 */
final class AlarmTimeSetListener implements
		DialogInterface.OnClickListener {
	final SynOptionsActivity activity;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	AlarmTimeSetListener(SynOptionsActivity paramOptionsActivity,
			DatePicker paramDatePicker, TimePicker paramTimePicker) {
		this.activity = paramOptionsActivity;
		this.datePicker = paramDatePicker;
		this.timePicker = paramTimePicker;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		int i = this.datePicker.getYear();
		// DatePicker months start at 0 and are stored unchanged.
		int j = this.datePicker.getMonth();
		int k = this.datePicker.getDayOfMonth();
		int m = this.timePicker.getCurrentHour();
		int n = this.timePicker.getCurrentMinute();
		SharedPreferences localSharedPreferences = this.activity
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);

		// commit() finishes before the command runs, so anything the command reads from user_info
		// sees the new alarm.
		localSharedPreferences.edit()
				.putInt("alarmtime_year", i).putInt(
						"alarmtime_month", j).putInt("alarmtime_day", k)
				.putInt("alarmtime_hour", m).putInt("alarmtime_minute", n)
				.commit();
		this.activity.startSyncCommand(this.activity.commands[5]);
	}
}
