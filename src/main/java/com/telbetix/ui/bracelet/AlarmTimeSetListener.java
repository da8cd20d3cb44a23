/*
 * When the alarm dialog is confirmed, it reads the picked date and time, stores them under the
 * "user_info" alarmtime_* keys, and starts the command at index 5 of the activity's list.
 * BraceletSyncThread reads those same keys when it builds the alarm frame.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

final class AlarmTimeSetListener implements
		DialogInterface.OnClickListener {
	final SynOptionsActivity activity;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	AlarmTimeSetListener(SynOptionsActivity activity,
			DatePicker datePicker, TimePicker timePicker) {
		this.activity = activity;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		int year = this.datePicker.getYear();
		// DatePicker months run 0 to 11 and are stored unchanged, so March is saved as 2.
		int month = this.datePicker.getMonth();
		int day = this.datePicker.getDayOfMonth();
		int hour = this.timePicker.getCurrentHour();
		int minute = this.timePicker.getCurrentMinute();
		SharedPreferences preferences = this.activity
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);

		// commit() writes synchronously, so the keys are saved before the sync command starts
		// below.
		preferences.edit()
				.putInt("alarmtime_year", year).putInt(
						"alarmtime_month", month).putInt("alarmtime_day", day)
				.putInt("alarmtime_hour", hour).putInt("alarmtime_minute", minute)
				.commit();
		this.activity.startSyncCommand(this.activity.commands[5]);
	}
}
