/*
 * Shows devices as rows with a name and a MAC address. Both constructors keep the caller's list
 * itself. getView reads each element as a Map and caches row views in a DeviceViewHolder, so a
 * recycled row is only rebound.
 */
package com.telbetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetix.ui.bracelet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device Adapter
 * 
 */
public final class DeviceListAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this with its argument, so the adapter reads the caller's list as
	 * that list changes; getCount throws if it is null.
	 */
	List devices = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * 
	 * @param context
	 *            The context.
	 * @param devices
	 *            The devices.
	 */
	public DeviceListAdapter(Context context, List devices) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.devices = devices;
	}

	public DeviceListAdapter(Context context, List devices, byte flag) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.devices = devices;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return this.devices.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int i) {
		return null;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int position, View view,
			ViewGroup parent) {
		DeviceViewHolder viewHolder;
		if (view == null) {
			viewHolder = new DeviceViewHolder(this);
			view = inflater.inflate(R.layout.item, null);
			viewHolder.name = ((TextView) view.findViewById(R.id.txt_devicename));
			viewHolder.mac = ((TextView) view.findViewById(R.id.txt_devicemac));
			view.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) view.getTag();
		}
		// Each element must be a Map whose "name" and "mac" values are CharSequence, or the casts
		// throw ClassCastException; a missing key gives null, which TextView shows as empty text.
		viewHolder.name.setText((CharSequence)((Map)devices.get(position)).get("name"));
		viewHolder.mac.setText((CharSequence)((Map)devices.get(position)).get("mac"));

		return view;
	}

}
