/*
 * Handler that writes each message's String payload straight into the held activity's calorie text
 * view, on the looper of the thread that created it.
 */
package com.telbetix.ui.bracelet;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 处理handler事务
 */
final class CalorieTextHandler extends Handler {
    final StepDetailsActivity1 activity;

    CalorieTextHandler(StepDetailsActivity1 a) {
        super();
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        String val = (String) msg.obj;

        TextView calorieTextView = (TextView) activity.findViewById(R.id.calorie_details_top_calorie_text);
        calorieTextView.setText(val);
    }
}
