/*
 * Refreshes the active-record screen from messages handled on this handler's looper: arg1 picks
 * the metric and obj carries its Integer value. Steps and sleep go straight to their text and
 * progress bar. Calories are derived from the value and the weight saved in the user_info
 * preferences.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetix.calendarview.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class ActiveRecordHandler extends Handler {
final ActiveRecordActivity activity;

ActiveRecordHandler(ActiveRecordActivity recordActivity) {
activity = recordActivity;
}

  @Override
  public final void handleMessage(Message message)
  {
    // arg1 0 is steps, 1 is sleep and 2 is calories; obj must be a non-null Integer or the cast or
    // unboxing throws. Any other arg1 updates nothing.
    if (message.arg1 == 0)
    {
      int steps = (Integer)message.obj;
      ((TextView)activity.findViewById(R.id.text_ctv_smtek_stepValue)).setText(String.valueOf(steps));
      ((ProgressBar)activity.findViewById(R.id.progressbar_ctv_smtek_stepValue)).setProgress(steps);
    } else if (message.arg1 == 1) {
      // Sleep progress is in whole hours (integer division by 3600), like the sleep target.
      int sleepValue = ((Integer)message.obj).intValue();
      TextView sleepText = (TextView)activity.findViewById(R.id.text_ctv_smtek_sleepValue);
      String formatted = AppUtils.formatHours(sleepValue);
      sleepText.setText(formatted);

      ((ProgressBar)activity.findViewById(R.id.progressbar_ctv_smtek_sleepValue)).setProgress(sleepValue / 3600);
      return;
    } else if (message.arg1 == 2) {
        SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
      // A weight of 70.0 is used when none has been saved.
      float weight = preferences.getFloat("weight", 70.0F);
      int value = ((Integer)message.obj).intValue();
      ((TextView)activity.findViewById(R.id.text_ctv_smtek_calorieValue)).setText(new DecimalFormat("0.00").format(value * weight * 0.00001d));
      ProgressBar calorieBar = (ProgressBar)activity.findViewById(R.id.progressbar_ctv_smtek_calorieValue);
        // the formatted text is parsed back, so it must not depend on the device locale
        Double roundedValue = Double.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(weight * value * 0.00001d));
        // Adding 0.5 before truncating rounds non-negative values to the nearest whole number, so
        // 8.64 becomes a progress of 9.
        calorieBar.setProgress((int)(0.5D + roundedValue.doubleValue()));
        return;
    }
  }
}
