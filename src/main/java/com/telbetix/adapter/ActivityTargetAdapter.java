/*
 * Backs a list of three editable activity targets, one row each with icon, title, number field and
 * unit. The constructor loads the stored targets from the "activity_target" preferences into
 * values. getView binds each row and attaches a TargetTextWatcher that writes edits back to those
 * preferences and to values. Keys are AppUtils.dateFromToday(userId) followed by "_" and the row
 * index, so each row index keeps its own target under that prefix.
 */
package com.telbetix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetix.calendarview.AppUtils;
import com.telbetix.ui.bracelet.R;

public final class ActivityTargetAdapter extends BaseAdapter {
	private boolean[] checked = new boolean[4];
	Context context;
	/**
	 * The constructor replaces this with a resource array, and its length sets getCount, so that
	 * array may hold at most three entries, the length of icons and values.
	 */
	private String[] titles = { "计步", "卡路里", "睡眠" };
	private String[][] options = {
			{ "100", "1000", "2000", "3000" },
			{ "100", "1000", "2000", "3000" },
			{ "8", "9", "10", "11" } };
	private String[] units = { "步", "大卡", "小时" };
	private int[] icons = { R.drawable.activity_target_step_icon,
			R.drawable.activity_target_calories_icon,
			R.drawable.activity_target_sleep_icon };
	/**
	 * These are the shown targets, indexed like titles. The constructor overwrites them from
	 * preferences, and each row's watcher keeps them at the value it saves.
	 */
	String[] values = {"100","100","8"};
	/**
	 * TargetTextWatcher.beforeTextChanged sets this to the field text before each edit.
	 */
	String lastText = "";
	int userId;


	public ActivityTargetAdapter(Context context,int userid) {
		this.userId = userid;
		this.context = context;
		titles = this.context.getResources().getStringArray(R.array.activity_target_details_items);
		units = this.context.getResources().getStringArray(R.array.activity_target_details_items_unit);
		SharedPreferences sp = context.getSharedPreferences("activity_target", Context.MODE_PRIVATE);
		// Rows 0 and 1 default to 100 when nothing is stored, row 2 to 8; for a prefix P the keys
		// read are P_0, P_1 and P_2.
		for(int i=0;i<3;i++){
			if(i==0||i==1){
				values[i] = sp.getInt(AppUtils.dateFromToday(userId) + "_"+i, 100)+ "";
			}else{
				values[2] = sp.getInt(AppUtils.dateFromToday(userId) + "_2", 8)+ "";
			}
		}
	}

	@Override
	public final int getCount() {
		return titles.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, boxed, not a target value.
		return position;
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		TargetViewHolder viewHolder;
		if (view == null) {
			viewHolder = new TargetViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.settings_activity_target_details_listview_item, null);
			viewHolder.icon = (ImageView) view.findViewById(R.id.settings_activity_target_details_listview_item_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.settings_activity_target_details_listview_item_title);
			viewHolder.spinner = (RelativeLayout) view.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner);
			viewHolder.indicator = (ImageView) view.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_indicate);
			viewHolder.content = (EditText) view.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_content);
			viewHolder.unit = (TextView) view.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_unit);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TargetViewHolder) view.getTag();
		}
		ImageView indicator = viewHolder.indicator;
		viewHolder.icon.setImageResource(icons[position]);
		viewHolder.title.setText(titles[position]);
		boolean[] checkedStates = checked;
		final EditText content = viewHolder.content;
		// A reused row drops the watcher of the row it showed before, so setText saves nothing
		// under that row's key.
		content.removeTextChangedListener(viewHolder.watcher);
		content.setText(values[position]);

		// The new watcher is attached only after setText, so filling the field saves nothing; it
		// is bound to this position, so later edits are stored under this row's key.
		viewHolder.watcher = new TargetTextWatcher(this,content,position);
		content.addTextChangedListener(viewHolder.watcher);
		viewHolder.unit.setText(units[position]);
		return view;
	}

}
