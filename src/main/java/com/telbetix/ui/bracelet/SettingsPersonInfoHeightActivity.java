/*
 * Edits the user's height, stored as the int "height" in the private "user_info" preferences.
 * onCreate shows the stored height as the field's hint, with 173 when none is stored, and binds
 * finish and save listeners to the title bar. saveHeight hides the keyboard and reads the field.
 * Then, as on the age screen, it either shows a tip dialog and returns, or commits and finishes.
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

public class SettingsPersonInfoHeightActivity extends Activity {

	// Hides the keyboard, validates the entered height and stores it;
	// an empty field keeps the stored value.
	static void saveHeight(SettingsPersonInfoHeightActivity activity) {
		EditText editTextHeight = (EditText) activity.findViewById(R.id.framework_center_settings_persondata_height_edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		String heightText = editTextHeight.getText().toString();
		if (!heightText.equals("")) {
			// The radix is 10, so "180" parses to 180.
			int height = Integer.parseInt(heightText, 10);
			// Accepts 1 through 299. For example, 0 and 300 show the tip and 173 passes.
			if (height <= 0 || height >= 300) {
				// The dialog shows first, then takes the tip_dialog layout, and the return keeps
				// the activity open for another try.
				AlertDialog dialog = new AlertDialog.Builder(activity).show();
				dialog.setContentView(R.layout.tip_dialog);
				TextView tipContent = (TextView) dialog.findViewById(R.id.tip_content);
				tipContent.setText(R.string.height_illegal_tip);
				Button tipConfirm = (Button) dialog.findViewById(R.id.tip_config);
				tipConfirm.setOnClickListener(new PersonInfoHeightDialogDismissListener(activity, dialog));
				return;
			}
			SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// commit() completes the write synchronously, before finish().
			preferences.edit().putInt("height", height).commit();
		}
		// Reached both after a valid save and when the field was empty.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_center_settings_persondata_height);

		ImageView imgChooseOK = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		imgChooseOK.setImageResource(R.drawable.selector_tick);

		ImageView imgTitle = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		imgTitle.setImageResource(R.drawable.height_title);

		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rl_left.setOnClickListener(new PersonInfoHeightFinishListener(this));

		RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);
		rl_right.setOnClickListener(new PersonInfoHeightSaveListener(this));

		EditText editTextHeight = (EditText) findViewById(R.id.framework_center_settings_persondata_height_edit);
		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// This is a hint only, so leaving the field untouched keeps the stored value.
		int height = preferences.getInt("height", 173);
		editTextHeight.setHint(String.valueOf(height));
	}
}
