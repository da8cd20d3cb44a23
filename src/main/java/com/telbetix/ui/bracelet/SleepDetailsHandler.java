/*
 * Sets the hint under the sleep chart from a message whose obj is an Integer: one hint for no data
 * and another when data exists.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class SleepDetailsHandler extends Handler {
	final SleepDetailsActivity activity;

	SleepDetailsHandler(SleepDetailsActivity activity) {
		this.activity = activity;
	}

  @Override
  public final void handleMessage(Message message)
  {
	    // Zero and negative values both count as having no data; a null or non-Integer obj throws
	    // here.
	    if (((Integer)message.obj).intValue() <= 0) {
	        ((TextView)activity.findViewById(R.id.text_calorie_details_bottom_title)).setText(R.string.sleep_detial_hint_no);
	      return;
	    }
	    ((TextView)activity.findViewById(R.id.text_calorie_details_bottom_title)).setText(R.string.sleep_detial_hint_yes);
  }
}
