/*
 * Edits the user's weight, stored as the float "weight" in the private "user_info" preferences so
 * fractions are kept. onCreate shows the stored weight as the field's hint, with 70.0 when none is
 * stored, and binds finish and save listeners to the title bar. saveWeight parses the field as a
 * float and accepts values strictly between 0 and 300. Out-of-range input shows a tip dialog and
 * keeps the screen open, and valid input is committed before finishing.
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

public class SettingsPersonInfoWeightActivity extends Activity {

	// Hides the keyboard, validates the entered weight and stores it;
	// an empty field keeps the stored value.
	static void saveWeight(SettingsPersonInfoWeightActivity activity) {
		EditText editTextWeight = (EditText) activity.findViewById(R.id.framework_center_settings_persondata_weight_edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		String weightText = editTextWeight.getText().toString();
		if (!weightText.equals("")) {
			// Float.parseFloat also accepts text such as "NaN", which the range check below has to
			// catch; text that is no number at all, such as ".", is taken as NaN too.
			float weight;
			try {
				// For example, "72.5" gives 72.5, and "1e2" gives 100.0, which passes.
				weight = Float.parseFloat(weightText);
			} catch (NumberFormatException e) {
				weight = Float.NaN;
			}
			// written negated so that NaN is rejected as well
			if (!(weight > 0.0f) || !(weight < 300.0f)) {
				// The dialog is shown before its content is set to tip_dialog, and the return
				// skips the save and finish().
				AlertDialog dialog = new AlertDialog.Builder(activity).show();
				dialog.setContentView(R.layout.tip_dialog);
				TextView tipContent = (TextView) dialog.findViewById(R.id.tip_content);
				tipContent.setText(R.string.weight_illegal_tip);
				Button tipConfirm = (Button) dialog.findViewById(R.id.tip_config);
				tipConfirm.setOnClickListener(new PersonInfoWeightDialogDismissListener(activity, dialog));
				return;
			}
			SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// putFloat keeps fractional values, unlike the int keys used by the age and height
			// screens.
			preferences.edit().putFloat("weight", weight).commit();
		}
		// Reached both after a valid save and when the field was left empty.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_center_settings_persondata_weight);

		ImageView imgChooseOK = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		imgChooseOK.setImageResource(R.drawable.selector_tick);

		ImageView imgTitle = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		imgTitle.setImageResource(R.drawable.weight_title);

		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rl_left.setOnClickListener(new PersonInfoWeightFinishListener(this));

		RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);
		rl_right.setOnClickListener(new PersonInfoWeightSaveListener(this));

		// This variable, named editTextAge, holds the weight field.
		EditText editTextAge = (EditText) findViewById(R.id.framework_center_settings_persondata_weight_edit);
		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		float weight = preferences.getFloat("weight", 70.0f);
		// String.valueOf on a float always includes a decimal part, so the default is shown as
		// "70.0".
		editTextAge.setHint(String.valueOf(weight));
	}

}
