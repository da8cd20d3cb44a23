/*
 * Keeps the name and MAC views of one inflated device row, stored as that row's tag.
 */
package com.telbetix.adapter;

import android.widget.TextView;

public final class DeviceViewHolder {
	public TextView mac;
	public TextView name;
	final DeviceListAdapter adapter;

	public DeviceViewHolder(DeviceListAdapter devicelistadapter) {
		adapter = devicelistadapter;
	}
}
