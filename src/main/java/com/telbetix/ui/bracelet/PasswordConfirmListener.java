/*
 * Dialog button handler for password entry. A four-character input is stored as the activity's
 * last password, sent as PSW followed by that input, and marks the sync thread active. Any other
 * input shows a toast and posts message 5 to the handler.
 */
package com.telbetix.ui.bracelet;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	final SyncMessageHandler holder;
	private final EditText passwordField;

	PasswordConfirmListener(SyncMessageHandler holder, EditText passwordField) {
		this.holder = holder;
		this.passwordField = passwordField;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		final String password = passwordField.getText().toString();
		// For example, input 1234 sends PSW1234, while 123 or 12345 take the else branch.
		if (password != null && !password.equals("") && password.length() == 4) {
			holder.activity.lastPassword = password;
			SynDataActivity.sendCommand(holder.activity, "PSW" + password);
			if (holder.activity.syncThread != null) {
				BraceletSyncThread.markActive(holder.activity.syncThread);
				holder.activity.syncThread.lastActiveTime = System.currentTimeMillis();
			}
		} else {
			Toast.makeText(holder.activity.getApplicationContext(),
					R.string.tip_input_valid_passward, Toast.LENGTH_SHORT).show();
			if (holder.activity.messageHandler != null) {
				holder.activity.messageHandler.sendEmptyMessage(5);
			}
		}
	}
}
