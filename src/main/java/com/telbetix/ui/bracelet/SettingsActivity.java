/*
 * Main settings page shown inside MainActivityGroup. Before inflating, it copies the group's
 * resource configuration so its strings follow the language the group uses. onClick then routes
 * each row to its sub-screen. The device and language labels come from the static
 * MainActivityGroup.deviceId and the application's language field, which SettingsDeviceActivity
 * and SettingsLanguageActivity write. When FrontiaHelper reports a successful logout, the group
 * and this screen close and the app's launch intent starts again.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.app.SmtekApplication;
import com.telbetix.cloud.FrontiaHelper;

import java.util.Calendar;
import java.util.Date;

public class SettingsActivity extends Activity implements View.OnClickListener{
	private SmtekApplication app = null;
	
    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because only strings inflated afterwards come from
        // the updated configuration.
        getResources().updateConfiguration(MainActivityGroup.instance.getResources().getConfiguration(), getResources().getDisplayMetrics());
        this.setContentView(R.layout.ctv_smtek_settings);
        
        app = (SmtekApplication)getApplication();
        
        // The title icon lives on the group instance, not in this page's layout.
        MainActivityGroup.instance.titleIcon.setImageResource(R.drawable.settings_title);
        
        // 登录、注册、退出
        RelativeLayout login = (RelativeLayout) this.findViewById(R.id.framework_center_settings_login);
        login.setOnClickListener(this);
        
        // 活动目标
        RelativeLayout activityTarget = (RelativeLayout) this.findViewById(R.id.framework_center_settings_activity_target);
        activityTarget.setOnClickListener(this);
        
        // 个人信息
        RelativeLayout personData = (RelativeLayout) this.findViewById(R.id.framework_center_settings_persondata);
        personData.setOnClickListener(this);
        
        // 语言设置
        RelativeLayout languageSet = (RelativeLayout) this.findViewById(R.id.framework_center_settings_languageset);
        languageSet.setOnClickListener(this);
        
        // 设备选择
        RelativeLayout deviceChoose = (RelativeLayout) this.findViewById(R.id.framework_center_settings_devicechoose);
        deviceChoose.setOnClickListener(this);
        
        // 消息通知
        RelativeLayout messageNotice = (RelativeLayout) this.findViewById(R.id.framework_center_settings_messagenotice);
        messageNotice.setOnClickListener(this);
        
        // 关于软件
        RelativeLayout aboutSoftware = (RelativeLayout) this.findViewById(R.id.framework_center_settings_aboutsoftware);
        aboutSoftware.setOnClickListener(this);
        
        // 问题反馈
        RelativeLayout problemFeedback = (RelativeLayout) this.findViewById(R.id.framework_center_settings_feedback);
        problemFeedback.setOnClickListener(this);
        
        // 退出登录
        RelativeLayout logout = (RelativeLayout) this.findViewById(R.id.framework_center_settings_logout);
        logout.setOnClickListener(this);
        
        // 相应处理
        // 当前使用的设备ID
        final TextView curdevice = (TextView) this.findViewById(R.id.framework_center_settings_devicechoose_curdevice);
        // These are the tokens SettingsDeviceActivity stores. Any other value, such as
        // "$DEVID03^", leaves the label as the layout sets it.
        if(MainActivityGroup.deviceId.equals("$DEVID01^")){
        	curdevice.setText(this.getString(R.string.bracelet_tip));
        }else if(MainActivityGroup.deviceId.equals("$DEVID02^")){
        	curdevice.setText(this.getString(R.string.watch_tip));
        }
        
        // 当前使用语言
        final TextView curlanguage = (TextView) this.findViewById(R.id.framework_center_settings_languageset_curlanguage);
        // 0 and 1 are the values SettingsLanguageActivity stores for Chinese and English.
        if(app.language == 0){
        	curlanguage.setText(this.getString(R.string.chinese_tip));
        }else if(app.language == 1){
        	curlanguage.setText(this.getString(R.string.english_tip));
        }
        // 消息通知开关
        ImageView noticeSwitchImg = (ImageView)this.findViewById(R.id.framework_center_settings_messagenotice_switch);
        noticeSwitchImg.setOnClickListener(new SettingsToggleClickListener(this));
        
        // 绑定天数切换处理
        ImageView leftImg = (ImageView) this.findViewById(R.id.img_change_day_left);
        ImageView rightImg = (ImageView) this.findViewById(R.id.img_change_day_right);
        leftImg.setOnClickListener(new SettingsDayChangeListener(this));
        rightImg.setOnClickListener(new SettingsDayChangeListener(this));
        
        // 初始化时间
        this.updateDayTip(this.dayIndex);
    }
    
    @Override
    protected void onDestroy(){
    	if(app != null){
    		app = null;
    	}
    	super.onDestroy();
    }
    
    // 监听点击实现Settings的界面切换
    @Override
    public void onClick(final View v) {
    	Intent intent;
        switch (v.getId()) {
        case R.id.framework_center_settings_login:
            // 跳转
        	intent = new Intent(this, LoginActivity.class);
        	this.startActivity(intent);
            break;
        case R.id.framework_center_settings_activity_target:
            // 跳转
            intent = new Intent(this, SettingsActivityTargetActivity.class);
            // The target screen reads this as its starting "dayIndex" extra.
            intent.putExtra("dayIndex", this.dayIndex);
            this.startActivity(intent);
            break;
        case R.id.framework_center_settings_persondata:
            // 跳转
        	intent = new Intent(this, SettingsPersonInfoActivity.class);
        	this.startActivity(intent);
            break;
        case R.id.framework_center_settings_languageset:
            // 跳转
        	intent = new Intent(this, SettingsLanguageActivity.class);
        	this.startActivity(intent);
            break;
        case R.id.framework_center_settings_devicechoose:
            // 跳转
            intent = new Intent(this, SettingsDeviceActivity.class);
            this.startActivity(intent);
            break;
        case R.id.framework_center_settings_aboutsoftware:
            // 跳转
            intent = new Intent(this, SettingsAboutSoftWareActivity.class);
        	this.startActivity(intent);
            break;
        case R.id.framework_center_settings_feedback:
            // 跳转
        	intent = new Intent(this, SettingsProblemFeedackActivity.class);
        	this.startActivity(intent);
            break;
        case R.id.framework_center_settings_logout:
            // If logout returns false, nothing on screen changes.
            if(FrontiaHelper.getInstance().logout()){
            	MainActivityGroup.instance.finish();
            	this.finish();
        		// Zero enter and exit animations make the close and the restart look like one
        		// step.
        		overridePendingTransition(0, 0);
        		Intent launch = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(this.getBaseContext().getPackageName());
        		// FLAG_ACTIVITY_CLEAR_TOP brings an existing launch activity in the task to the
        		// top and finishes the activities above it, instead of stacking a new copy.
        		launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		this.startActivity(launch);
            }
            break;
        default:
            break;
        }
    }
    
    boolean changed = false;
    int dayIndex = 0;
    
    /**
     * The offset counts days from now. 0 shows "今天" (today); any other value shows the weekday
     * name of the shifted date.
     */
    final void updateDayTip(final int offset){
    	final TextView dateDescText = (TextView) this.findViewById(R.id.text_change_day_tip);
    	String text1 = null;
    	
    	if(offset == 0){
    		text1 = "今天";
    	}else{
    		final String [] strings = new String [] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
    		final Date todayDate = new Date();
    		final Calendar calendar = Calendar.getInstance();
    		calendar.setTime(todayDate);
    		calendar.add(Calendar.DATE, offset);
    		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the array order. For
    		// example, a Monday with offset -1 gives 1, which maps to "周日".
    		final int index = calendar.get(Calendar.DAY_OF_WEEK);
    		
    		// Calendar's DAY_OF_WEEK always lies in 1..7, so this bound check passes for every
    		// offset.
    		if(index > 0 && index <= strings.length){
    			text1 = strings[index-1];
    		}
    	}
    	
    	dateDescText.setText(text1);
    }
}
