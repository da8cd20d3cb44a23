/*
 * Edits the user's nickname, stored as the string "nickname" in the private "user_info"
 * preferences. onCreate shows the stored nickname as the field's hint and gives the title bar a
 * finish listener on the left and a save listener on the right, both bound to this activity.
 * saveNickname reads the field, stores its text and finishes.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingsPersonInfoNicknameActivity extends Activity {

	// Hides the keyboard and stores the entered nickname.
	static void saveNickname(SettingsPersonInfoNicknameActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the field is read and the screen closes.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		EditText editTextName = (EditText) activity.findViewById(R.id.framework_center_settings_persondata_nickname_edit);
		String name = editTextName.getText().toString();
		SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The key matches the one onCreate reads back, so the next visit shows this name as the
		// hint. commit() writes before finish().
		preferences.edit().putString("nickname", name).commit();
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_center_settings_persondata_nickname);

		ImageView imgChooseOK = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		imgChooseOK.setImageResource(R.drawable.selector_tick);

		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rl_left.setOnClickListener(new PersonInfoNicknameFinishListener(this));

		RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);
		rl_right.setOnClickListener(new PersonInfoNicknameSaveListener(this));

		EditText editTextName = (EditText) findViewById(R.id.framework_center_settings_persondata_nickname_edit);
		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// "TelbeTix" is shown only while no nickname has been stored.
		String name = preferences.getString("nickname", "TelbeTix");
		// The hint is shown as placeholder text and is not part of what getText() returns.
		editTextName.setHint(name);
	}
}
