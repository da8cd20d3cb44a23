/*
 * Shows the about-software page: it inflates its layout, hides the title bar's right icon, sets
 * the about title image, and wires the left title area to AboutBackClickListener.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingsAboutSoftWareActivity extends Activity{
	@Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ctv_smtek_settings_aboutsoftware);
        
        // 标题处理
        ImageView imgview_ctv_smtk_basic_title_right =  (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_right);
        // Setting the icon to GONE also removes it from layout, so it takes no space in the title
        // bar.
        imgview_ctv_smtk_basic_title_right.setVisibility(View.GONE);
        ImageView imgview_ctv_smtk_basic_title_title = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_title);
        imgview_ctv_smtk_basic_title_title.setImageResource(R.drawable.title_aboutsoftware);
        RelativeLayout rel_ctv_smtk_basic_title_left = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_left);
        rel_ctv_smtk_basic_title_left.setOnClickListener(new AboutBackClickListener(this));
    }
}
