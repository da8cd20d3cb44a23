/*
 * Shows a calorie figure, sent as a String, on the calorie details screen. The text goes into two
 * views, and a positive value also picks an icon named calorie_icon_ plus the matching entry of
 * calorieThresholds, and a hint from calorieStrings.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CalorieDetailsTextHandler extends Handler {
  final CalorieDetailsActivity activity;

  /**
   * Bound to the looper of the thread that creates it, since no Looper is passed.
   */
  CalorieDetailsTextHandler(CalorieDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Every message is read the same way; what and arg1 are ignored.
   */
  public final void handleMessage(Message msg) {
    // obj must be a numeric String such as "12.50"; text Double.valueOf cannot parse throws
    // NumberFormatException.
    String str = (String)msg.obj;
    ((TextView)this.activity.findViewById(R.id.calorie_details_top_calorie_text)).setText(str);
    ((TextView)this.activity.findViewById(R.id.calorie_details_top_lin_maxstep_text)).setText(str);
    // At zero or below the icon and hint are hidden; otherwise both come from the same
    // findNearestIndex slot of calorieThresholds and calorieStrings.
    if (Double.valueOf(str).doubleValue() <= 0.0D) {
      ((ImageView)this.activity.findViewById(R.id.img_calorie_details_bottom_icon)).setVisibility(View.GONE);
      ((TextView)this.activity.findViewById(R.id.calorie_details_top_lin_maxdistance_text)).setVisibility(View.GONE);
      // Returning here only hides the icon and hint; their last image and text stay set.
      return;
    }
    ((ImageView)this.activity.findViewById(R.id.img_calorie_details_bottom_icon)).setVisibility(View.VISIBLE);
    ((TextView)this.activity.findViewById(R.id.calorie_details_top_lin_maxdistance_text)).setVisibility(View.VISIBLE);
    ((ImageView)this.activity.findViewById(R.id.img_calorie_details_bottom_icon)).setImageResource(this.activity.getDrawableId("calorie_icon_" + this.activity.calorieThresholds[this.activity.findNearestIndex(Double.valueOf(str).doubleValue())]));
    ((TextView)this.activity.findViewById(R.id.calorie_details_top_lin_maxdistance_text)).setText(this.activity.calorieStrings[this.activity.findNearestIndex(Double.valueOf(str).doubleValue())]);
  }
}
