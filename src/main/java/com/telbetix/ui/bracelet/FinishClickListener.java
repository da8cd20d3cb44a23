/*
 * Click listener that closes the held activity through finish, whichever view was clicked.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final StepDetailsActivity1 activity;

    FinishClickListener(StepDetailsActivity1 a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
