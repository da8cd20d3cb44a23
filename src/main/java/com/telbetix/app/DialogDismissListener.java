/*
 * Click handler that dismisses the AlertDialog it was built with; MainActivityGroup.onKeyDown uses
 * it for the cancel button of the exit dialog.
 */
package com.telbetix.app;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener
{
        final MainActivityGroup group;
        private final AlertDialog dialog;
        
        DialogDismissListener(MainActivityGroup group, AlertDialog dialog){
                this.group = group;
                this.dialog = dialog;
        }

        @Override
        public final void onClick(View view)
        {
                dialog.dismiss();
        }
}
