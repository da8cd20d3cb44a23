/*
 * Collects free-text feedback and passes it to FrontiaHelper's uploadFeedback, then closes the
 * screen. onCreate hides the right title image and gives the left title-bar area a
 * ProblemFeedbackFinishListener bound to this activity.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbetix.cloud.FrontiaHelper;

public class SettingsProblemFeedackActivity extends Activity {

	// An empty field sends nothing and the screen stays.
	public void feedbackSend(View tv) {
		// trim() makes whitespace-only input count as empty, so "   " becomes "" and nothing is
		// sent.
		String content = ((EditText) findViewById(R.id.ext_feedback_content)).getText().toString().trim();
		if (!content.equals("")) {
			FrontiaHelper.getInstance().uploadFeedback(content);
			// The screen closes right after the call returns. No result from the upload is checked
			// here.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctv_smtek_settings_problem_feedback);
		setImageViewBar();
		setRelativeLayoutBar();
	}

	private void setImageViewBar() {
		ImageView right = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		// Only the right image is hidden, and the title image keeps the layout's own resource.
		right.setVisibility(View.GONE);
	}

	private void setRelativeLayoutBar() {
		RelativeLayout left = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		left.setOnClickListener(new ProblemFeedbackFinishListener(this));
	}
}
