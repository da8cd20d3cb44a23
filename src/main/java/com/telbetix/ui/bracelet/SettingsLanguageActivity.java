/*
 * Switches the app language. Picking Chinese or English sets the application's language field to 0
 * or 1 and saves it under "language" in the "settings" preferences. It then closes the current
 * MainActivityGroup, starts a new one, and applies the matching Locale through
 * MainActivityGroup.instance. SettingsActivity reads the same field to label the current language.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.app.SmtekApplication;

import java.util.Locale;

public class SettingsLanguageActivity extends Activity implements View.OnClickListener{
	private SmtekApplication app = null;
	
	private void saveLanguage(final int language){
		SharedPreferences settings = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("language", language);
		// commit writes to storage before returning, so the value is saved before the group
		// restarts.
		editor.commit();
	}
	
	@Override
	public void onClick(final View v){
		switch (v.getId()){
		case R.id.rel_ctv_smtek_language_zh:
			app.language = 0;
			saveLanguage(app.language);
			
			// Order of steps: the old group is finished, then the new one is requested, then this
			// screen closes without animation. setLocale runs last, on whatever
			// MainActivityGroup.instance refers to at that moment.
			MainActivityGroup.instance.finish();
			Intent intent = new Intent(this, MainActivityGroup.class);
			this.startActivity(intent);
			this.finish();
			this.overridePendingTransition(0, 0);
			MainActivityGroup.instance.setLocale(Locale.SIMPLIFIED_CHINESE);
		break;
		case R.id.rel_ctv_smtek_language_en:
			app.language = 1;
			saveLanguage(app.language);
			
			MainActivityGroup.instance.finish();
			Intent intent2 = new Intent(this, MainActivityGroup.class);
			this.startActivity(intent2);
			this.finish();
			this.overridePendingTransition(0, 0);
			MainActivityGroup.instance.setLocale(Locale.US);
		break;
		default:
		break;
		}
	}
	
    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ctv_smtek_settings_language);
        
        final ImageView imgview_ctv_smtk_basic_title_right =  (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_right);
        imgview_ctv_smtk_basic_title_right.setVisibility(View.GONE);
        final ImageView imgview_ctv_smtk_basic_title_title = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_title);
        imgview_ctv_smtk_basic_title_title.setImageResource(R.drawable.language_title);
        final RelativeLayout rel_ctv_smtk_basic_title_left = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_left);
        rel_ctv_smtk_basic_title_left.setOnClickListener(new SettingsLanguageFinishListener(this));
        
        // app must be set before any click arrives, because onClick writes app.language.
        app = (SmtekApplication)getApplication();
        
        //语言按钮
        final RelativeLayout zh = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtek_language_zh);
        zh.setOnClickListener(this);
		final RelativeLayout en = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtek_language_en);
        en.setOnClickListener(this);
    }
}
