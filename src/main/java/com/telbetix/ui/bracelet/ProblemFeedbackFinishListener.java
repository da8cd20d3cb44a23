/*
 * Closes the SettingsProblemFeedackActivity when its view is clicked, by calling finish on the
 * activity it was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class ProblemFeedbackFinishListener implements  View.OnClickListener{
    final SettingsProblemFeedackActivity activity;

    ProblemFeedbackFinishListener(SettingsProblemFeedackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
