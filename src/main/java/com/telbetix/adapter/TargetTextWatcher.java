/*
 * Saves the target typed into one row of ActivityTargetAdapter. After each change it parses the
 * whole field, commits the number to the "activity_target" preferences under the row's key and
 * copies it into the adapter's values, so a rebuilt row shows the saved target. Before each change
 * it records the old text in the adapter's lastText.
 */
package com.telbetix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.telbetix.calendarview.AppUtils;

final class TargetTextWatcher implements TextWatcher {	
	private final EditText editText;
	private final int index;
	final ActivityTargetAdapter owner;
	TargetTextWatcher(ActivityTargetAdapter activitytargetadapter, EditText edittext, int i) {
		owner = activitytargetadapter;
		editText = edittext;
		index = i;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		Log.d("editText", "afterTextChanged:s-" + editable);
		int target;
		try {
			// Parses the field, not the editable passed in. "1500" saves 1500, while "", "12a" or
			// a number past int range throws and saves nothing; a sign is accepted, so "-5" is
			// saved.
			target = Integer.parseInt(editText.getText().toString());
		} catch (NumberFormatException e) {
			// Empty or non-numeric input: keep the stored target.
			return;
		}
		owner.context.getSharedPreferences("activity_target", Context.MODE_PRIVATE).edit().
		putInt(AppUtils.dateFromToday(owner.userId) + "_"+index, target).commit();
		owner.values[index] = String.valueOf(target);
	}
	
	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
		Log.d("editText", "onTextChanged:" + charsequence + "_" + i + "_" + j);
		owner.lastText = charsequence.toString();
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		Log.d("editText", "onTextChanged:" + charsequence + "_" + i + "_" + j + "__" + k);
	}
}
