/*
 * Previews a photo named by the caller's "photoUri" extra and lets the user accept or cancel it.
 * Accepting copies takenPicture into SmtekApplication.instance.cachedBitmap, starts
 * SettingsPersonInfoActivity through MainActivityGroup.instance.startSubActivity, then finishes.
 * Cancelling only finishes.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.app.SmtekApplication;

public class SettingsPersonInfoHeadSetTakedPictureActivity extends Activity
		implements View.OnClickListener {

	/**
	 * This field is the value copied into the application's cachedBitmap when the setup button is
	 * pressed.
	 */
	private Bitmap takenPicture;

	@Override
	public void onClick(View tv) {
		Intent intent;
		switch (tv.getId()) {
		case R.id.btn_ctv_smtek_takedpicture_setup:
			SmtekApplication.instance.cachedBitmap = takenPicture;
			intent = new Intent(this,
					SettingsPersonInfoActivity.class);
			MainActivityGroup.instance.startSubActivity(intent);
			this.finish();
			break;
		case R.id.btn_ctv_smtek_takedpicture_cancel:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ctv_smtek_settings_personinfo_headset_takedpicture);
		Uri photoUri = getIntent().getParcelableExtra("photoUri");

		ImageView iv = (ImageView) this
				.findViewById(R.id.img_ctv_smtek_personinfo_headset_takedpicture);
		iv.setImageURI(photoUri);

		Button btnCancel = (Button) findViewById(R.id.btn_ctv_smtek_takedpicture_cancel);
		// Both buttons share this activity as their listener, and onClick separates them by id.
		btnCancel.setOnClickListener(this);
		Button btnSetup = (Button) findViewById(R.id.btn_ctv_smtek_takedpicture_setup);
		btnSetup.setOnClickListener(this);
	}
}
