/*
 * Closes the SettingsLanguageActivity when its view is clicked, by calling finish on the activity
 * it was built with.
 */
package com.telbetix.ui.bracelet;

import android.view.View;

final class SettingsLanguageFinishListener implements View.OnClickListener {
    final SettingsLanguageActivity activity;

    SettingsLanguageFinishListener(SettingsLanguageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
