/*
 * Runs on the looper of the thread that built it, replaces the adapter's items with the List in
 * msg.obj and redraws the list.
 */
package com.telbetix.adapter;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class SleepDataHandler extends Handler {

	final SleepDetailsAdapter adapter;
	
	SleepDataHandler(SleepDetailsAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void handleMessage(Message msg) {
		adapter.items = (List) msg.obj;
		adapter.notifyDataSetChanged();
	}

}
