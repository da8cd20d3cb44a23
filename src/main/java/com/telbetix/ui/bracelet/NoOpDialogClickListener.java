package com.telbetix.ui.bracelet;

import android.content.DialogInterface;

/**
 * Button clicks run no action here.
 */
final class NoOpDialogClickListener implements
		DialogInterface.OnClickListener {
	final SynOptionsActivity activity;

	NoOpDialogClickListener(SynOptionsActivity paramOptionsActivity) {
		this.activity = paramOptionsActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
	}
}
