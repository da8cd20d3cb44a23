/*
 * Shows the personal-info settings screen and opens a separate editor screen for height, weight,
 * age, nickname or gender when the matching row is tapped. onCreate sets the layout, then sets up
 * the title bar, then registers this activity as the click listener of six rows. Every onResume
 * asks FrontiaHelper to fetch user info and passes updateHandler, so the fetch repeats each time
 * the screen returns from an editor. A result with request code 0 replaces the head image, taking
 * a photo URI before a bitmap.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbetix.cloud.FrontiaHelper;

public class SettingsPersonInfoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Built with this activity when the object is constructed, then handed to each user-info fetch
	 * in onResume.
	 */
	private Handler updateHandler = new PersonInfoHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the only result this screen handles, and it only swaps the head image
		// shown.
		if (resultCode == RESULT_OK && requestCode == 0) {
			ImageView userIcon = (ImageView) findViewById(R.id.img_ctv_smtek_head);
			// The URI extra is tried first, and the "photo" bitmap is read only when no URI came
			// back. If neither is present, the current image stays.
			Uri photoUri = data.getParcelableExtra("photoUri");
			if (photoUri != null) {
				userIcon.setImageURI(photoUri);
			} else {
				Bitmap photo = data.getParcelableExtra("photo");
				if (photo != null) {
					userIcon.setImageBitmap(photo);
				}
			}
		}
	}

	@Override
	public void onClick(View tv) {
		// Each case starts its screen with plain startActivity, so these screens send no result
		// back to onActivityResult.
		Intent intent = null;
		switch (tv.getId()) {
		case R.id.rel_ctv_smtek_height:
			intent = new Intent(SettingsPersonInfoActivity.this,
					SettingsPersonInfoHeightActivity.class);
			SettingsPersonInfoActivity.this.startActivity(intent);
			break;
		case R.id.rel_ctv_smtek_weight:
			intent = new Intent(SettingsPersonInfoActivity.this,
					SettingsPersonInfoWeightActivity.class);
			SettingsPersonInfoActivity.this.startActivity(intent);
			break;
		case R.id.rel_ctv_smtek_age:
			intent = new Intent(SettingsPersonInfoActivity.this,
					SettingsPersonInfoAgeActivity.class);
			SettingsPersonInfoActivity.this.startActivity(intent);
			break;
		case R.id.rel_ctv_smtek_name:
			intent = new Intent(SettingsPersonInfoActivity.this,
					SettingsPersonInfoNicknameActivity.class);
			SettingsPersonInfoActivity.this.startActivity(intent);
			break;
		case R.id.rel_ctv_smtek_gender:
			intent = new Intent(SettingsPersonInfoActivity.this,
					SettingsPersonInfoGenderActivity.class);
			SettingsPersonInfoActivity.this.startActivity(intent);
			break;
		// R.id.rel_ctv_smtek_head is registered in initialPersonInfoViews but has no case, so its
		// clicks end here.
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the three setup calls, since each of them looks views up by id in this
		// layout.
		setContentView(R.layout.ctv_smtek_settings_personinfo);
		setRelativeLayoutBar();
		setImageViewBar();
		initialPersonInfoViews();
	}

	@Override
	protected void onResume() {
		Log.d("SettingsPersonInfoActivity", "onResume");
		// Runs on every resume, including the return from an editor screen.
		FrontiaHelper.getInstance().fetchUserInfo(this, updateHandler);
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d("SettingsPersonInfoActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d("SettingsPersonInfoActivity", "onStop");
		super.onStop();
	}

	/**
	 * All six rows share one listener, and onClick tells them apart by view id.
	 */
	private void initialPersonInfoViews() {

		RelativeLayout rl_change_head = (RelativeLayout) findViewById(R.id.rel_ctv_smtek_head);
		rl_change_head.setOnClickListener(this);

		RelativeLayout rl_change_name = (RelativeLayout) findViewById(R.id.rel_ctv_smtek_name);
		rl_change_name.setOnClickListener(this);

		RelativeLayout rl_change_gender = (RelativeLayout) findViewById(R.id.rel_ctv_smtek_gender);
		rl_change_gender.setOnClickListener(this);

		RelativeLayout rl_change_age = (RelativeLayout) findViewById(R.id.rel_ctv_smtek_age);
		rl_change_age.setOnClickListener(this);

		RelativeLayout rl_change_height = (RelativeLayout) findViewById(R.id.rel_ctv_smtek_height);
		rl_change_height.setOnClickListener(this);

		RelativeLayout rl_change_weight = (RelativeLayout) findViewById(R.id.rel_ctv_smtek_weight);
		rl_change_weight.setOnClickListener(this);

	}

	private void setImageViewBar() {
		// The right image of the shared title bar is hidden on this screen.
		ImageView right = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		right.setVisibility(View.GONE);

		ImageView title = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		title.setImageResource(R.drawable.persondata_title);
	}

	private void setRelativeLayoutBar() {
		RelativeLayout left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		// The listener holds this activity so the left title-bar area can act on it.
		left.setOnClickListener(new PersonInfoFinishListener(this));

	}

}
