/*
 * Activity that adds nothing to MainActivityGroup; its onCreate only calls the base one.
 */
package com.telbetix.ui.bracelet;

import android.os.Bundle;

import com.telbetix.app.MainActivityGroup;

public class SmtekBasicActivity extends MainActivityGroup {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
}
