/*
 * Lets the user pick male or female and stores the choice as the boolean "isMale" in "user_info"
 * preferences. setMale and setFemale update the isMale field and swap which of two check marks is
 * visible. saveGender, called with the activity, writes that field and finishes. The left and
 * right title-bar areas get a finish listener and a save listener bound to this activity.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingsPersonInfoGenderActivity extends Activity {

	/**
	 * Holds the current choice. Only setMale and setFemale change it, and saveGender reads it.
	 */
	boolean isMale = true;

	// Stores the chosen gender and closes the screen.
	static void saveGender(SettingsPersonInfoGenderActivity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// commit() writes synchronously before finish().
		preferences.edit().putBoolean("isMale", activity.isMale).commit();
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_center_settings_persondata_gender);

		ImageView imgChooseOK = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		imgChooseOK.setImageResource(R.drawable.selector_tick);

		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rl_left.setOnClickListener(new PersonInfoGenderFinishListener(this));

		RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);
		rl_right.setOnClickListener(new PersonInfoGenderSaveListener(this));

		// The field still has its initial true here, so this branch runs and the screen opens with
		// the male mark shown.
		if (isMale) {
			ImageView imageViewMale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_male_checked);
			imageViewMale.setVisibility(View.VISIBLE);

			ImageView imageViewFemale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_female_checked);
			imageViewFemale.setVisibility(View.GONE);
		} else {
			ImageView imageViewMale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_male_checked);
			imageViewMale.setVisibility(View.GONE);

			ImageView imageViewFemale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_female_checked);
			imageViewFemale.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Public with a View parameter, which is the signature a layout's android:onClick attribute
	 * needs. The view argument itself is not read.
	 */
	public void setFemale(View v) {
		isMale = false;

		ImageView imageViewMale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_male_checked);
		imageViewMale.setVisibility(View.GONE);

		ImageView imageViewFemale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_female_checked);
		imageViewFemale.setVisibility(View.VISIBLE);
	}

	/**
	 * After this runs, exactly one of the two check marks is visible, the same invariant setFemale
	 * keeps.
	 */
	public void setMale(View v) {
		isMale = true;

		ImageView imageViewMale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_male_checked);
		imageViewMale.setVisibility(View.VISIBLE);

		ImageView imageViewFemale = (ImageView) findViewById(R.id.framework_center_settings_persondata_gender_female_checked);
		imageViewFemale.setVisibility(View.GONE);
	}
}
