/*
 * Shows the option layout as a screen with no state of its own, dismissed by touch.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Any touch, including the first down, closes this screen.
 */
public class OptionInDetailsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Activity.onTouchEvent only gets touches that no view of the layout consumed.
		this.finish();
		
		// Consumes the event so no other handler receives it.
		return true;
	}
}
