package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingsProblemFeedackActivity extends Activity {

	public void feedbackSend(View tv) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctv_smtek_settings_problem_feedback);
		setImageViewBar();
		setRelativeLayoutBar();
	}

	private void setImageViewBar() {
		// Only the left title area acts on this screen, so the right one is hidden.
		ImageView right = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		right.setVisibility(View.GONE);
	}

	private void setRelativeLayoutBar() {
		RelativeLayout left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		left.setOnClickListener(new ProblemFeedbackFinishListener(this));
	}
}
