/*
 * Picks the device type. Tapping one of the three rows stores its token in the static
 * MainActivityGroup.deviceId and closes the screen. SettingsActivity reads that field to label the
 * current device. Nothing in this class writes the choice to storage.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbetix.app.MainActivityGroup;

public class SettingsDeviceActivity extends Activity implements View.OnClickListener{
	@Override
	public void onClick(final View v){
		// The bracelet, watch and button rows map to "$DEVID01^", "$DEVID02^" and "$DEVID03^";
		// clicks on any other view do nothing.
		switch (v.getId()){
			case R.id.rel_ctv_smtek_device_bracelet:
				MainActivityGroup.deviceId = "$DEVID01^";
				this.finish();
			break;
			case R.id.rel_ctv_smtek_device_watch:
				MainActivityGroup.deviceId = "$DEVID02^";
				this.finish();
			break;
			case R.id.rel_ctv_smtek_device_button:
				MainActivityGroup.deviceId = "$DEVID03^";
				this.finish();
			break;
			default:
			break;
		}
	}
	
    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ctv_smtek_settings_device);
        
        // 标题处理
        final ImageView imgview_ctv_smtk_basic_title_right =  (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_right);
        // Only the back area and the title image are used in this title bar, so the right icon is
        // hidden.
        imgview_ctv_smtk_basic_title_right.setVisibility(View.GONE);
        final ImageView imgview_ctv_smtk_basic_title_title = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_title);
        imgview_ctv_smtk_basic_title_title.setImageResource(R.drawable.settings_title);
        final RelativeLayout rel_ctv_smtk_basic_title_left = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_left);
        rel_ctv_smtk_basic_title_left.setOnClickListener(new DeviceBackClickListener(this));
        
        // 手环手表按钮
        final RelativeLayout bracelet = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtek_device_bracelet);
        bracelet.setOnClickListener(this);
        final RelativeLayout watch = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtek_device_watch);
        watch.setOnClickListener(this);
        final RelativeLayout button = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtek_device_button);
        button.setOnClickListener(this);
    }
}
