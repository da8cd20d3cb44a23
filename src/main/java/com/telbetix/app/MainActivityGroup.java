/*
 * Hosts the app's tabbed main screen: a title bar, a bottom row of tab buttons and a content area
 * that shows one embedded child activity at a time. onCreate applies the saved language, inflates
 * the layout, wires the tab buttons to onClick and opens tab 0. Each tab click then calls
 * updateTitleBar and switchTab, and recolors the tab labels and icons. The static instance field
 * and the public database and view fields are shared with other classes such as ExitAppListener.
 * onKeyDown catches the back key: on a main tab screen it shows an exit dialog, and otherwise it
 * hands the key to the current child.
 */
package com.telbetix.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.database.HealthStore;
import com.telbetix.ui.bracelet.ActiveRecordActivity;
import com.telbetix.ui.bracelet.R;
import com.telbetix.ui.bracelet.SettingsActivity;
import com.telbetix.ui.bracelet.SynOptionsActivity;

import java.util.Locale;

/**
 * 主activity
 * 
 * */
public class MainActivityGroup extends ActivityGroup implements
		View.OnClickListener {
	/**
	 * Display size in pixels, recorded in every onCreate. It is static, so other classes can read
	 * it once the group has been created.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/** 当前系统里唯一的MainActivityGroup对象 **/
	public static MainActivityGroup instance = null;

	public Locale locale = null;
	
	/** 当前连接设备的ID **/
	public static String deviceId = "$DEVID01^";
	
	/** ContentLayout，用于切换各个子页面 **/
	LinearLayout contentLayout;
	
	/**
	 * Title bar views are looked up in onCreate and stay null until then, so updateTitleBar must
	 * not run earlier.
	 */
	public TextView dateText;
	public ImageView titleIcon;
	public ImageView leftIcon;
	public ImageView rightIcon;

	/** 标题栏左部和右部按键的响应热区 **/
	public RelativeLayout rightTitleLayout;
	public RelativeLayout leftTitleLayout;
	/** 底部Tab标签的颜色 **/
	private int colorNormal = Color.rgb(150, 150, 150);
	private int colorSelected = Color.rgb(255, 255, 255);

	/**
	 * Shared HealthStore obtained in onCreate. ExitAppListener closes it when the user confirms
	 * exit.
	 */
	public HealthStore database;

	
	/** 根据当前的Tab更新标题栏图标 **/
	private void updateTitleBar(int activityId) {
		// Only ids 0, 4, 5, 9 and 10 change the bar, and any other id leaves it as it was. Every
		// handled case hides the left and right icons, so only the centre title image varies.
		switch (activityId) {
		case 0: // ActiveRecord
			leftIcon.setImageResource(R.drawable.selector_back);
			leftIcon.setVisibility(View.GONE);
			titleIcon.setImageResource(R.drawable.txt_activerecord);
			rightIcon.setVisibility(View.GONE);
			break;
		case 4: // Settings
			leftIcon.setVisibility(View.GONE);
			titleIcon.setImageResource(R.drawable.settings_title);
			rightIcon.setVisibility(View.GONE);
			break;
		case 5: // Sync
			leftIcon.setVisibility(View.GONE);
			titleIcon.setImageResource(R.drawable.sync_title);
			rightIcon.setVisibility(View.GONE);
			break;
		case 9: // History
			leftIcon.setVisibility(View.GONE);
			titleIcon.setImageResource(R.drawable.sync_title);
			rightIcon.setVisibility(View.GONE);
			break;
		case 10: // Achievement
			leftIcon.setVisibility(View.GONE);
			titleIcon.setImageResource(R.drawable.sync_title);
			rightIcon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	/**
	 * 打开子Activity
	 * 
	 * @param activityId
	 *            Activity的Id,用于封装打开的Intent
	 * 
	 * */
	public final void switchTab(int activityId) {
		// Each call empties the content area and builds an Intent for the chosen tab. Ids 0, 4 and
		// 5 open ActiveRecordActivity, SettingsActivity and SynOptionsActivity.
		Intent intent = null;
		// The previous child's decor view is removed first. Without this the new page would be
		// appended below the old one in this LinearLayout.
		contentLayout.removeAllViews();
		Bundle data = new Bundle();
		switch (activityId) {
		
		case 0:// ActiveRecordActivity
			intent = new Intent(this, ActiveRecordActivity.class);
			// Only tab 0 updates the title bar from inside switchTab. For the other tabs the
			// caller must call updateTitleBar itself, as onClick does.
			updateTitleBar(0);
			break;
		case 1:
			data.putInt("Activity_id", 1);
			intent.putExtras(data);
			break;
		case 3:
			data.putInt("Activity_id", 3);
			intent.putExtras(data);
			break;
		case 4: // SettingsActivity
			intent = new Intent(this, SettingsActivity.class);
			break;
		case 5: // SynOptionsActivity
			intent = new Intent(this, SynOptionsActivity.class);
			break;
		case 7:
			if (deviceId.equals("$DEVID01^")) {	
				data.putInt("Activity_id", 7);
				intent.putExtras(data);
				
			} else if (deviceId.equals("$DEVID02^")) {
				data.putInt("Activity_id", 7);
				intent.putExtras(data);
			}
			break;
		case 8:
			data.putInt("Activity_id", 8);
			intent.putExtras(data);
			break;
		default:
			break;
		}
		// With FLAG_ACTIVITY_CLEAR_TOP, LocalActivityManager destroys a child already held under
		// the same id and starts a new one, so a tab page is rebuilt each time it is selected.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// All tabs share the id "subActivity", so the manager holds at most one child at a time.
		// Starting a different class under that id replaces the old child.
		final Window subActivity = getLocalActivityManager().startActivity(
				"subActivity", intent);
		// The child's decor view is embedded in contentLayout and fills it in both directions.
		// This is how the child appears inside this screen.
		final View subView = subActivity.getDecorView();
		contentLayout.addView(subView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 启动子Activity
	 * 
	 * @param intent
	 *            启动子Activity的Intent
	 * 
	 * */
	public final void startSubActivity(final Intent intent) {
		// Uses the same hosting steps as switchTab but takes a caller-built Intent, for example
		// one carrying extras. The new page replaces the current one under the shared
		// "subActivity" id.
		contentLayout.removeAllViews();
		// The flag is added to the caller's own Intent object, so reusing that Intent later keeps
		// CLEAR_TOP.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final Window subActivity = getLocalActivityManager().startActivity(
				"subActivity", intent);
		final View subView = subActivity.getDecorView();
		contentLayout.addView(subView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public final void setLocale(Locale lc) {
		// Writes the locale into the app's Resources configuration in place. Only resources loaded
		// after this call use the new language, which is why onCreate calls it before
		// setContentView.
		Resources sysResources = getResources();
		Configuration sysConfiguration = sysResources.getConfiguration();
		DisplayMetrics dm = sysResources.getDisplayMetrics();
		sysConfiguration.locale = lc;
		sysResources.updateConfiguration(sysConfiguration, dm);
	}

	/**
	 * 底部TAB的点击事件响应
	 */
	@Override
	public void onClick(View view) {
		// Each tab case follows the same order: title bar, then switchTab, then every one of the
		// five labels is set to grey except the chosen one, which is set to white. Only the
		// activity record, settings and sync tabs swap icons, each to its pressed or normal
		// drawable. Ids that are not tab buttons fall through and do nothing.
		switch (view.getId()) {
		case R.id.framework_bottom_activerecord_lin:
			updateTitleBar(0);
			switchTab(0);
			((TextView) findViewById(R.id.framework_bottom_synchronous_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_activerecord_lin_text))
					.setTextColor(colorSelected);
			((TextView) findViewById(R.id.framework_bottom_settings_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_history_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_achieve_lin_text))
					.setTextColor(colorNormal);

			((ImageView) findViewById(R.id.framework_bottom_settings_lin_img))
					.setImageResource(R.drawable.set_normal);
			((ImageView) findViewById(R.id.framework_bottom_activerecord_lin_img))
					.setImageResource(R.drawable.activity_press);
			((ImageView) findViewById(R.id.framework_bottom_synchronous_lin_img))
					.setImageResource(R.drawable.sync_normal);
			break;
		case R.id.framework_bottom_settings_lin:
			Log.d("ONCLICK", "framework_bottom_settings_lin");
			updateTitleBar(4);
			switchTab(4);
			((TextView) findViewById(R.id.framework_bottom_synchronous_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_activerecord_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_settings_lin_text))
					.setTextColor(colorSelected);
			((TextView) findViewById(R.id.framework_bottom_history_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_achieve_lin_text))
			.setTextColor(colorNormal);

			((ImageView) findViewById(R.id.framework_bottom_settings_lin_img))
					.setImageResource(R.drawable.set_press);
			((ImageView) findViewById(R.id.framework_bottom_activerecord_lin_img))
					.setImageResource(R.drawable.activity_normal);
			((ImageView) findViewById(R.id.framework_bottom_synchronous_lin_img))
					.setImageResource(R.drawable.sync_normal);
			break;
		case R.id.framework_bottom_synchronous_lin:
			updateTitleBar(5);
			switchTab(5);
			((TextView) findViewById(R.id.framework_bottom_synchronous_lin_text))
					.setTextColor(colorSelected);
			((TextView) findViewById(R.id.framework_bottom_activerecord_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_settings_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_history_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_achieve_lin_text))
			.setTextColor(colorNormal);

			((ImageView) findViewById(R.id.framework_bottom_settings_lin_img))
					.setImageResource(R.drawable.set_normal);
			((ImageView) findViewById(R.id.framework_bottom_activerecord_lin_img))
					.setImageResource(R.drawable.activity_normal);
			((ImageView) findViewById(R.id.framework_bottom_synchronous_lin_img))
					.setImageResource(R.drawable.sync_press);
			break;
		case R.id.framework_bottom_history_lin:
			Log.d("ONCLICK", "framework_bottom_history_lin");
			updateTitleBar(9);
			switchTab(9);
			((TextView) findViewById(R.id.framework_bottom_synchronous_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_activerecord_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_settings_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_history_lin_text))
					.setTextColor(colorSelected);
			((TextView) findViewById(R.id.framework_bottom_achieve_lin_text))
			.setTextColor(colorNormal);

			((ImageView) findViewById(R.id.framework_bottom_settings_lin_img))
					.setImageResource(R.drawable.set_normal);
			((ImageView) findViewById(R.id.framework_bottom_activerecord_lin_img))
					.setImageResource(R.drawable.activity_normal);
			((ImageView) findViewById(R.id.framework_bottom_synchronous_lin_img))
					.setImageResource(R.drawable.sync_normal);
			break;
			
		case R.id.framework_bottom_achieve_lin:
			updateTitleBar(10);
			switchTab(10);
			((TextView) findViewById(R.id.framework_bottom_synchronous_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_activerecord_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_settings_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_history_lin_text))
					.setTextColor(colorNormal);
			((TextView) findViewById(R.id.framework_bottom_achieve_lin_text))
			.setTextColor(colorSelected);

			((ImageView) findViewById(R.id.framework_bottom_settings_lin_img))
					.setImageResource(R.drawable.set_normal);
			((ImageView) findViewById(R.id.framework_bottom_activerecord_lin_img))
					.setImageResource(R.drawable.activity_normal);
			((ImageView) findViewById(R.id.framework_bottom_synchronous_lin_img))
					.setImageResource(R.drawable.sync_normal);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// instance must be set before the locale step, which calls setLocale through
		// MainActivityGroup.instance. On a first launch it would still be null there.
		instance = this;

		SharedPreferences setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The language code comes from the private "settings" preferences and defaults to 0. A
		// value of 0 selects simplified Chinese, 1 selects US English, and any other value keeps
		// the current locale. For example, a stored 1 applies Locale.US before the layout is
		// inflated.
		int languageType = setting.getInt("language", 0);
		if (languageType == 0) {
			MainActivityGroup.instance.setLocale(Locale.SIMPLIFIED_CHINESE);
		} else if (languageType == 1) {
			MainActivityGroup.instance.setLocale(Locale.US);
		}

		// requestWindowFeature must run before setContentView, otherwise Android throws. It
		// removes the default title so the layout's own title bar is used.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ctv_smtek_basic);

		// 设置window 背景为白色
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb(255, 255, 255)));

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		Log.d("SmtekActivityGroup", "modle:" + Build.MODEL);
		Log.d("SmtekActivityGroup", "screenW:" + screenWidth);
		Log.d("SmtekActivityGroup", "screenH:" + screenHeight);

		// The title bar fields must be found before updateTitleBar(0) below, which dereferences
		// them.
		dateText = (TextView) findViewById(R.id.txt_ctv_smtek_basic_title_date);
		leftIcon = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_left);
		titleIcon = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		rightIcon = (ImageView) findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		leftTitleLayout = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_left);
		rightTitleLayout = (RelativeLayout) findViewById(R.id.rel_ctv_smtk_basic_title_right);

		((LinearLayout) findViewById(R.id.framework_bottom_synchronous_lin))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.framework_bottom_activerecord_lin))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.framework_bottom_settings_lin))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.framework_bottom_history_lin))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.framework_bottom_achieve_lin))
				.setOnClickListener(this);

		// contentLayout must be assigned before the first switchTab call, because switchTab
		// empties and fills it.
		contentLayout = (LinearLayout) findViewById(R.id.frame_smtk_basic_content);

		// The initial state mirrors a click on the activity record tab: its label is white and its
		// icon pressed, and all others are normal.
		updateTitleBar(0);
		switchTab(0);
		((TextView) findViewById(R.id.framework_bottom_synchronous_lin_text))
				.setTextColor(colorNormal);
		((TextView) findViewById(R.id.framework_bottom_activerecord_lin_text))
				.setTextColor(colorSelected);
		((TextView) findViewById(R.id.framework_bottom_settings_lin_text))
				.setTextColor(colorNormal);
		((TextView) findViewById(R.id.framework_bottom_history_lin_text))
				.setTextColor(colorNormal);
		((TextView) findViewById(R.id.framework_bottom_achieve_lin_text))
		.setTextColor(colorNormal);

		((ImageView) findViewById(R.id.framework_bottom_settings_lin_img))
				.setImageResource(R.drawable.set_normal);
		((ImageView) findViewById(R.id.framework_bottom_activerecord_lin_img))
				.setImageResource(R.drawable.activity_press);
		((ImageView) findViewById(R.id.framework_bottom_synchronous_lin_img))
				.setImageResource(R.drawable.sync_normal);

		// The database is fetched last, after the first tab is already shown, and uses the
		// application context rather than this activity.
		this.database = HealthStore.getInstance(getApplicationContext());
		
	}
	
	/**
	 * The remaining lifecycle overrides only log under the tag SmtekActivityGroup and then
	 * delegate to the superclass.
	 */
	@Override
	protected void onDestroy() {
		Log.d("SmtekActivityGroup", "onDestroy");
		super.onDestroy();
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on one of the four main screens opens the exit dialog and returns true, which
		// consumes the key. Back on any other child is passed to that child's onKeyDown and its
		// result is returned. Other keys go to the default ActivityGroup handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getLocalClassName strips the application package prefix, so the comparisons below
			// use bare class names.
			String currentActivityName = getCurrentActivity().getLocalClassName();
			//判定当前的activity，是否为当前的四个Tab的主界面
			if(currentActivityName.equals("ActiveRecordActivity") ||
				currentActivityName.equals("AchievementActivity") ||
				currentActivityName.equals("SettingsActivity") ||
				currentActivityName.equals("SynOptionsActivity")){
				//是主界面时弹出退出确认对话框
				final Activity activity = getCurrentActivity();
				// show() runs before setContentView so the dialog window exists. The custom
				// exit_dialog layout then replaces its content, and the two buttons are looked up
				// in it.
				AlertDialog alertDialog = new AlertDialog.Builder(this).show();
		        alertDialog.setContentView(R.layout.exit_dialog);
		        final Button exitApp = (Button) alertDialog.findViewById(R.id.exit_app_config);
		        // Confirm receives this group, for its database, and the current child, so that
		        // ExitAppListener can finish both. Cancel only dismisses the dialog.
		        exitApp.setOnClickListener(new ExitAppListener(this, activity));
		        ((Button) alertDialog.findViewById(R.id.exit_app_cancel)).setOnClickListener(new DialogDismissListener(this, alertDialog));
			}else{
				return getCurrentActivity().onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		Log.d("SmtekActivityGroup", "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d("SmtekActivityGroup", "onStop");
		super.onStop();
	}

	
}
