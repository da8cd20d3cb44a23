/*
 * Offers device sync actions as option rows inside MainActivityGroup. Each click becomes a command
 * string, which startSyncCommand passes to SynDataActivity as the "command" extra. Of the five
 * rows, those at positions 0, 3 and 4 are disabled and hidden, which leaves the upgrade and
 * get-data rows; both go through showBluetoothTip first. That tip asks the user to have Bluetooth
 * on unless the "isCloseTip" flag in the "user_info" preferences is set. The alarm row opens a
 * date and time dialog.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telbetix.app.MainActivityGroup;

import java.util.Calendar;

public class SynOptionsActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Click handlers pick commands by index: 0 for upgrade, 2 for get data and for activation, 4
	 * for password set. This order is unrelated to the order of optionIds.
	 */
	String[] commands={"BINREQ","PICREQ","DATREQ","TIMREQ","PSWSETREQ","ALARMTIMEREQ","ALARMOFF"};
	/**
	 * onCreate uses the positions in this array to hide rows 0, 3 and 4.
	 */
	private int[] optionIds={R.id.framework_center_synchronous_activation_lin
			,R.id.framework_center_synchronous_upgradesystem_lin
			,R.id.framework_center_synchronous_getdata_lin
			,R.id.framework_center_synchronous_pswset_lin
			,R.id.framework_center_synchronous_alarmtime_lin
	};
	
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context=this;
		// Copies the group's configuration, such as its locale, into this activity's resources, so
		// resources here follow the group; MainActivityGroup.instance must already exist.
		getResources().updateConfiguration(MainActivityGroup.instance.getResources().getConfiguration(), getResources().getDisplayMetrics());
		setContentView(R.layout.ctv_smtk_synch_options);
		
		MainActivityGroup.instance.titleIcon.setImageResource(R.drawable.sync_title);
		
		for(int i=0;i<optionIds.length;i++)
		{
			((RelativeLayout)findViewById(optionIds[i])).setOnClickListener(this);
			
			// Hidden rows are also disabled and made non-clickable, so they cannot reach onClick
			// even if shown again.
			if(i==0||i==3||i==4)
			{
				((RelativeLayout)findViewById(optionIds[i])).setEnabled(false);
				((RelativeLayout)findViewById(optionIds[i])).setClickable(false);
				((RelativeLayout)findViewById(optionIds[i])).setBackgroundResource(R.drawable.bg_synchronous_no_activation);
				((RelativeLayout)findViewById(optionIds[i])).setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by view id, not by position in optionIds.
		switch(v.getId())
		{
		case R.id.framework_center_synchronous_activation_lin:
			startSyncCommand(commands[2]);
			break;
			
		case R.id.framework_center_synchronous_getdata_lin:
			showBluetoothTip(2);
			break;
			
		case R.id.framework_center_synchronous_pswset_lin:
			startSyncCommand(commands[4]);
			break;
			
		case R.id.framework_center_synchronous_upgradesystem_lin:
			showBluetoothTip(0);
			break;
			
		case R.id.framework_center_synchronous_alarmtime_lin:
			// The pickers start at the current local date, hour and minute, in 24-hour form. The
			// positive button hands both pickers to AlarmTimeSetListener, which reads the chosen
			// values.
			View layout = LayoutInflater.from(context).inflate(R.layout.alarm_dialog, null);
			TimePicker timePicker = (TimePicker) layout.findViewById(R.id.time_picker);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			DatePicker datePicker = (DatePicker) layout.findViewById(R.id.date_picker);
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE),
					new DateChangedListener(this));
			new AlertDialog.Builder(context)
			.setCancelable(true)
			.setTitle("请设置时间")
			.setView(layout)
			.setPositiveButton("开启",
					new AlarmTimeSetListener(this,datePicker,timePicker))
					.setNegativeButton("关闭",new OptionDialogClickListener(this)).show();
			break;
		}
	}
	
	private void showBluetoothTip(int index)
	{
		SharedPreferences sp=getSharedPreferences("user_info",Context.MODE_PRIVATE);
		// Once "isCloseTip" is true, the command runs straight away without the tip.
		if(!sp.getBoolean("isCloseTip", false)){
			// The dialog is shown before its content view is set, so the views looked up below
			// come from dialog_tip. The confirm listener receives the checkbox, the dialog and the
			// command index.
			AlertDialog tipDialog=new AlertDialog.Builder(this).show();
			
			tipDialog.setContentView(R.layout.dialog_tip);
			((TextView)tipDialog.findViewById(R.id.dialog_tip_title)).setText(getString(R.string.tip_device_bluetooth_is_opened));
			((TextView)tipDialog.findViewById(R.id.dialog_tip_message)).setText(getString(R.string.tip_device_bluetooth_is_opened_teach));
			CheckBox checkBox=(CheckBox)tipDialog.findViewById(R.id.dialog_tip_checked);
			checkBox.setText(R.string.tip_device_bluetooth_is_opened_no_tip);
			checkBox.setOnCheckedChangeListener(new OptionsCheckedChangeListener(this));
			Button confirm=(Button)tipDialog.findViewById(R.id.dialog_tip_ok);
			confirm.setText(R.string.tip_device_bluetooth_is_opened_ok);
			confirm.setOnClickListener(new TipDialogClickListener(this,checkBox,tipDialog,index));
		}else{
			startSyncCommand(commands[index]);
		}
		
	}
	
	/**
	 * The intent is built from the parent activity cast to MainActivityGroup, so this activity
	 * must run inside that group.
	 */
	final void startSyncCommand(String command)
	{
		Intent intent=new Intent(((MainActivityGroup)this.getParent()),SynDataActivity.class);
		intent.putExtra("command", command);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back shows an exit confirmation and is consumed, so only the dialog's choice closes.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.exit_app_tip)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setCancelable(false)
			.setNegativeButton(R.string.exit_app_cancel, new NoOpDialogClickListener(this))
			.setPositiveButton(R.string.exit_app_confirm, new ConfirmExitListener(this))
			.show();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears each command string and drops both arrays as the activity ends.
		if(commands!=null){
			for(int i=0;i<commands.length;i++)
				commands[i]=null;
			commands=null;
		}
		
		if(optionIds!=null){
			optionIds=null;
		}
		super.onDestroy();
	}
}
