/*
 * Receives dialog button clicks for the ActiveRecordActivity it stores; onClick ignores both the
 * dialog and the button index and changes nothing.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

final class ActiveRecordDialogListener implements DialogInterface.OnClickListener {
final ActiveRecordActivity activity;

ActiveRecordDialogListener(ActiveRecordActivity recordActivity) {
activity = recordActivity;
}

@Override
public final void onClick(DialogInterface dialog, int which)
{
}
}
