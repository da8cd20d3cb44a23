/*
 * Lets the user view and edit per-day targets for steps, calories and sleep. loadDay records the
 * selected day, updates the date tip, and attaches a new ActivityTargetAdapter for that day. It
 * then reads the three stored targets from the "activity_target" preferences into three fixed
 * rows. The day comes from the launch intent, from the calendar screen's result on request code 1,
 * or through the arrow listeners. The title bar's tick is wired to TargetSaveClickListener, shown
 * in onResume and hidden in onStop.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.adapter.ActivityTargetAdapter;
import com.telbetix.calendarview.AppUtils;

public class SettingsActivityTargetActivity extends Activity{
    /**
     * itemIds, itemIcons, itemTitles, itemValues and itemUnits are parallel arrays indexed by row,
     * so all five must keep three entries.
     */
    int[] itemIds = new int[]{R.id.settings_activity_target_details_listview_item_0, 
    		R.id.settings_activity_target_details_listview_item_1,
    		R.id.settings_activity_target_details_listview_item_2};
    private int[] itemIcons = new int[]{R.drawable.activity_target_step_icon, 
    		R.drawable.activity_target_calories_icon,
    		R.drawable.activity_target_sleep_icon};
    private String[] itemTitles = new String[]{"计步", "卡路里", "睡眠"};
    /**
     * These are only defaults; loadDay overwrites them in place with the stored values for the
     * chosen day.
     */
    private String[] itemValues = new String[]{"100", "100", "8"};
    private String[] itemUnits = new String[]{"步", "大卡", "小时"};
    int dayIndex = 0;
    
    final void loadDay(int dayIndex){
    	this.dayIndex = dayIndex;
    	TextView dateDescText = (TextView) this.findViewById(R.id.text_change_day_tip);
    	dateDescText.setText(AppUtils.dateFromToday(dayIndex));
    	
		ActivityTargetAdapter adapter = new ActivityTargetAdapter(this, dayIndex);
    	final ListView actlist = (ListView)this.findViewById(R.id.settings_activity_target_listview);
    	actlist.setAdapter(adapter);

    	final SharedPreferences seps = this.getSharedPreferences("activity_target", Context.MODE_PRIVATE);
    	// The bound 3 has to match the length of the row arrays.
    	for(int idx = 0; idx < 3; idx++){
    		if(idx == 0 || idx == 1){
    			// Each key is the day's date text followed by "_" and the row index, so the steps
    			// row uses date + "_0". Unset keys give 100 for the first two rows; the sleep row
    			// below defaults to 8.
    			int value = seps.getInt(AppUtils.dateFromToday(dayIndex) + "_" + idx, 100);
            	itemValues[idx] = value + "";
    		}else{
    			int value = seps.getInt(AppUtils.dateFromToday(dayIndex) + "_" + "2", 8);
            	itemValues[idx] = value + "";
    		}
    	}
    	
    	
    	for(int i=0;i<itemIds.length;++i){
    		RelativeLayout item = (RelativeLayout) findViewById(itemIds[i]);
    		ImageView icon = (ImageView) item.findViewById(R.id.settings_activity_target_details_listview_item_icon);
    		icon.setImageResource(itemIcons[i]);
    		
    		TextView title = (TextView)item.findViewById(R.id.settings_activity_target_details_listview_item_title);
    		title.setText(itemTitles[i]);
    		
    		EditText value = (EditText)item.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_content);
    		value.setText(itemValues[i]);
    		// Moving the selection to text.length() puts the cursor after the value, for example
    		// at position 3 for "100", so typing appends to it.
    		final CharSequence text = value.getText();
    	    if (text instanceof Spannable) {
    	        final Spannable spanText = (Spannable) text;
    	        Selection.setSelection(spanText, text.length());
    	    }
    	    
    		TextView unit = (TextView)item.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_unit);
    		unit.setText(itemUnits[i]);
    	}
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_activity_target_details);
        final ImageView imgview_ctv_smtk_basic_title_right = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_right);
        imgview_ctv_smtk_basic_title_right.setImageResource(R.drawable.selector_tick);
        final ImageView imgview_ctv_smtk_basic_title_title = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_title);
        imgview_ctv_smtk_basic_title_title.setImageResource(R.drawable.settings_activity_target_title);
        final RelativeLayout rel_ctv_smtk_basic_title_left = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_left);
        rel_ctv_smtk_basic_title_left.setOnClickListener(new TargetBackClickListener(this));
        final RelativeLayout rel_ctv_smtk_basic_title_right = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_right);
        rel_ctv_smtk_basic_title_right.setOnClickListener(new TargetSaveClickListener(this));
        
        final ImageView leftImg = (ImageView) this.findViewById(R.id.img_change_day_left);
        final ImageView rightImg = (ImageView) this.findViewById(R.id.img_change_day_right);
        leftImg.setOnClickListener(new TargetDayChangeListener(this));
        rightImg.setOnClickListener(new TargetDayChangeListener(this));
        
        // A missing extra means index 0.
        this.dayIndex = this.getIntent().getIntExtra("dayIndex", 0);
    	this.loadDay(this.dayIndex);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
    	if(resultCode == RESULT_OK){
    		// Only the calendar request started by timeChoose is handled; any other request code
    		// is ignored.
    		if(requestCode == 1){
    			final int theDayIndex = data.getIntExtra("dayIndex", 0);
    			this.loadDay(theDayIndex);
    		}
    	}
    }
    
    @Override
    protected void onResume(){
    	final RelativeLayout rel_ctv_smtk_basic_title_right = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_right);
    	// The tick and its area are shown each time the screen resumes, and onStop hides them
    	// again.
    	rel_ctv_smtk_basic_title_right.setVisibility(View.VISIBLE);
        final ImageView imgview_ctv_smtk_basic_title_right = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_right);
        imgview_ctv_smtk_basic_title_right.setVisibility(View.VISIBLE);
    	super.onResume();
    }
    
    @Override
    protected void onStop(){
    	final RelativeLayout rel_ctv_smtk_basic_title_right = (RelativeLayout) this.findViewById(R.id.rel_ctv_smtk_basic_title_right);
    	rel_ctv_smtk_basic_title_right.setVisibility(View.GONE);
        final ImageView imgview_ctv_smtk_basic_title_right = (ImageView) this.findViewById(R.id.imgview_ctv_smtk_basic_title_right);
        imgview_ctv_smtk_basic_title_right.setVisibility(View.GONE);
    	super.onStop();
    }

    // 时间选择
    public void timeChoose(View v) {
    	final Intent intent = new Intent(this, CalendarViewAcitivty.class);
    	this.startActivityForResult(intent, 1);
    }
}
