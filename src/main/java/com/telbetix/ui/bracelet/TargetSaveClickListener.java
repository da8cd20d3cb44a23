/*
 * Saves one target per item for the day that is shown. For each id in itemIds it parses that
 * item's edit field as an int and commits it to the private "activity_target" preferences under
 * dateFromToday(dayIndex) + "_" + index. The loop ends by returning once every id has been read.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telbetix.calendarview.AppUtils;

final class TargetSaveClickListener implements View.OnClickListener {
  final SettingsActivityTargetActivity activity;

  TargetSaveClickListener(SettingsActivityTargetActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    SharedPreferences preferences = this.activity.getSharedPreferences("activity_target", Context.MODE_PRIVATE);
    for (int i = 0; ; i++) {
      if (i >= this.activity.itemIds.length)
        return;
      int target;
      try {
        target = Integer.parseInt(((EditText)((RelativeLayout)this.activity.findViewById(this.activity.itemIds[i])).findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_content)).getText().toString());
      } catch (NumberFormatException e) {
        // Empty or non-numeric text keeps that item's stored target; the others are still saved.
        continue;
      }
      // Item 2 on the shown day is stored under that day's date string followed by "_2", and each
      // value is committed on its own.
      preferences.edit().putInt(AppUtils.dateFromToday(this.activity.dayIndex) + "_" + i, target).commit();
    }
  }
}
