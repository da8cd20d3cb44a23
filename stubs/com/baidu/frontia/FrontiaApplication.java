/*
 * Stand-in for the Baidu Frontia SDK (the real service and SDK can't be had): the application base
 * class, which hands the application context to the stand-in storage and sign-in.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
	static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
