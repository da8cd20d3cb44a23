/*
 * Click listener that opens OptionInDetailsActivity on top of the held activity through an
 * explicit intent with no extras; the clicked view is not used.
 */
package com.telbetix.ui.bracelet;

import android.content.Intent;
import android.view.View;

final class OpenOptionsClickListener implements View.OnClickListener {
    final StepDetailsActivity1 activity;

    OpenOptionsClickListener(StepDetailsActivity1 a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, OptionInDetailsActivity.class);
        activity.startActivity(intent);
    }
}
