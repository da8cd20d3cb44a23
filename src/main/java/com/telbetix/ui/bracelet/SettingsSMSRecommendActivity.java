/*
 * Shows the fixed SMS recommendation layout. No views are looked up and no listeners are set.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.os.Bundle;

public class SettingsSMSRecommendActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctv_smtek_settings_sms_recommend);
	}
}
