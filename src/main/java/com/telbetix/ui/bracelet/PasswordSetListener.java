/*
 * Dialog button handler that sends PSWSET plus a four-character password; for example, 5678 gives
 * PSWSET5678. Inputs of any other length show a toast and post message 16 to the activity's
 * handler.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordSetListener implements DialogInterface.OnClickListener {
	final SyncMessageHandler holder;
	private final EditText passwordField;

	PasswordSetListener(SyncMessageHandler holder, EditText passwordField) {
		this.holder = holder;
		this.passwordField = passwordField;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		final String password = passwordField.getText().toString();
		// Unlike the confirm dialog, a valid entry here is not saved to lastPassword and does not
		// refresh the sync thread.
		if (password != null && !password.equals("") && password.length() == 4) {
			SynDataActivity.sendCommand(holder.activity, "PSWSET" + password);
		} else {
			Toast.makeText(holder.activity.getApplicationContext(),
					"请输入四位有效密码", Toast.LENGTH_SHORT).show();
			if (holder.activity.messageHandler != null) {
				holder.activity.messageHandler.sendEmptyMessage(16);
			}
		}
	}
}
