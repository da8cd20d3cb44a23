/*
 * Edits the user's age, stored as the int "age" in the private "user_info" preferences. onCreate
 * shows the stored age as the field's hint, with 1 when none is stored. It gives the left
 * title-bar area a finish listener and the right one a save listener, both holding this activity.
 * saveAge either shows a tip dialog and keeps the screen open, or commits and finishes.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingsPersonInfoAgeActivity extends Activity {

	// Hides the keyboard, validates the entered age and stores it;
	// an empty field keeps the stored value.
	static void saveAge(SettingsPersonInfoAgeActivity activity) {
		EditText editTextAge = (EditText) activity.findViewById(R.id.framework_center_settings_persondata_age_edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		String ageText = editTextAge.getText().toString();
		if (!ageText.equals("")) {
			// The radix is given explicitly as 10, so "25" gives 25.
			int age = Integer.parseInt(ageText, 10);
			// Accepts 1 through 149. For example, 0 and 150 show the tip and 25 passes.
			if (age <= 0 || age >= 150) {
				// The dialog is shown first, then its content is replaced by tip_dialog, whose
				// confirm button gets a dismiss listener. The early return skips both the save and
				// finish().
				AlertDialog dialog = new AlertDialog.Builder(activity).show();
				dialog.setContentView(R.layout.tip_dialog);
				TextView tipContent = (TextView) dialog.findViewById(R.id.tip_content);
				tipContent.setText(R.string.age_illegal_tip);
				Button tipConfirm = (Button) dialog.findViewById(R.id.tip_config);
				tipConfirm.setOnClickListener(new PersonInfoAgeDialogDismissListener(activity, dialog));
				return;
			}
			SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// commit() writes synchronously, so the value is stored before finish() runs.
			preferences.edit().putInt("age", age).commit();
		}
		// Reached both after a valid save and when the field was left empty.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_center_settings_persondata_age);

		ImageView imgChooseOK = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		imgChooseOK.setImageResource(R.drawable.selector_tick);

		ImageView imgTitle = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		imgTitle.setImageResource(R.drawable.age_title);

		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rl_left.setOnClickListener(new PersonInfoAgeFinishListener(this));

		RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);
		rl_right.setOnClickListener(new PersonInfoAgeSaveListener(this));

		EditText editTextAge = (EditText) findViewById(R.id.framework_center_settings_persondata_age_edit);
		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// This is set as a hint, not as text, so an untouched field stays empty and saveAge then
		// keeps the stored age.
		int age = preferences.getInt("age", 1);
		editTextAge.setHint(String.valueOf(age));
	}
}
