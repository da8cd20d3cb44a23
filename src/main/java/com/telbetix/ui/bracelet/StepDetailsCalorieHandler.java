/*
 * Shows the String carried in a message's obj as the top calorie text of the step-details screen,
 * without formatting; any other object type fails the cast.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class StepDetailsCalorieHandler extends Handler {
  final StepDetailsActivity activity;

   StepDetailsCalorieHandler(StepDetailsActivity activity) {
  	this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    String calorieText = (String)message.obj;
    ((TextView)activity.findViewById(R.id.calorie_details_top_calorie_text)).setText(calorieText);
  }
}
