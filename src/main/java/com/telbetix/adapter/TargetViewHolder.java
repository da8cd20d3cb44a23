/*
 * Caches one target row's views and the watcher attached to its field, so getView can detach that
 * watcher before binding the row to another position.
 */
package com.telbetix.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TargetViewHolder {
	public EditText content;
	public ImageView icon;
	public ImageView indicator;
	public RelativeLayout spinner;
	public TextView title;
	public TextView unit;
	TargetTextWatcher watcher;
	final ActivityTargetAdapter owner;

	public TargetViewHolder(ActivityTargetAdapter activitytargetadapter) {
		owner = activitytargetadapter;
	}
}
