/*
 * Lists the sleep records for one day. The constructor asks FrontiaHelper for the records of
 * AppUtils.dateFromToday(timeOffset) and passes a SleepDataHandler, which later swaps in the
 * result list and notifies the list. Until then items is empty and no rows show. Each item is a
 * Map whose sleepquality, wakeTime, lightTime and deepTime entries fill the text views, and whose
 * whole contents feed a SleepView chart.
 */
package com.telbetix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.calendarview.AppUtils;
import com.telbetix.cloud.FrontiaHelper;
import com.telbetix.ui.bracelet.R;
import com.telbetix.ui.bracelet.SleepView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SleepDetailsAdapter extends BaseAdapter {
	List items = new ArrayList();
	private Context context;
	private String[] qualities = null;
	private Handler handler;
	
	public SleepDetailsAdapter(Context c,int timeOffset){
		// The handler is built before the query so a result has somewhere to go; because it is
		// built on the calling thread, it delivers results there.
		handler = new SleepDataHandler(this);
		context = c;
		FrontiaHelper.getInstance().querySleepDetails(AppUtils.dateFromToday(timeOffset), handler);
		qualities = context.getResources().getStringArray(R.array.sleep_quality_item);
	}
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SleepViewHolder viewHolder;
		if(convertView ==null){
			viewHolder = new SleepViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.sleep_details_listview_item, null);
			viewHolder.getUpTime = (TextView) convertView.findViewById(R.id.text_sleep_details_getup);
			viewHolder.wakeUpTime = (TextView) convertView.findViewById(R.id.text_sleep_details_wakeup);
			viewHolder.lightSleepTime = (TextView) convertView.findViewById(R.id.text_sleep_details_lightsleep);
			viewHolder.deepSleepTime = (TextView) convertView.findViewById(R.id.text_sleep_details_deepsleep);
			viewHolder.chart = (LinearLayout) convertView.findViewById(R.id.lin_sleep_details_top_chart);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SleepViewHolder) convertView.getTag();
		}
		
		// sleepquality indexes the sleep_quality_item array, so it must lie between 0 and that
		// array's length minus one; a null value throws.
		viewHolder.getUpTime.setText(qualities[(Integer) ((Map)items.get(position)).get("sleepquality")]);
		viewHolder.wakeUpTime.setText(AppUtils.formatHours(((Integer)((Map)items.get(position)).get("wakeTime")).intValue()));
		viewHolder.lightSleepTime.setText(AppUtils.formatHours(((Integer)((Map)items.get(position)).get("lightTime")).intValue()));
		viewHolder.deepSleepTime.setText(AppUtils.formatHours(((Integer)((Map)items.get(position)).get("deepTime")).intValue()));
		// A new chart is built on every call, including for recycled rows; removeAllViews below
		// leaves only this one in the row.
		SleepView view = new SleepView(context);
		view.init();
		view.setData((Map)items.get(position));
		// The height is 696/1920 of the screen height; for example, a screen height of 1280 gives
		// 464 pixels.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(MainActivityGroup.screenHeight * 696.0f / 1920.0f ) ));
		viewHolder.chart.removeAllViews();
		viewHolder.chart.addView(view);
		return convertView;
	}
	
}
