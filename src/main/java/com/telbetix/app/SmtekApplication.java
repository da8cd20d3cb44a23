/*
 * Application subclass that publishes itself through the static instance field. It loads the saved
 * language code, default 0, from the private "settings" preferences, the same key
 * MainActivityGroup.onCreate reads.
 */
package com.telbetix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;

/**
 * 应用程序入口
 * 
 */
public class SmtekApplication extends FrontiaApplication implements Thread.UncaughtExceptionHandler {
	
	public static SmtekApplication instance;
	public int language = 0;
	public int selectedDayIndex = 0;
	
	public Bitmap cachedBitmap;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("SmtekApplication", newConfig.toString());
		super.onConfigurationChanged(newConfig);		
	}
	@Override
	public void onCreate() {
		// instance is assigned before super.onCreate, so it is already set while the superclass's
		// startup runs.
		instance = this;
		super.onCreate();
		SharedPreferences setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		this.language = setting.getInt("language", 0);
    }
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
}
