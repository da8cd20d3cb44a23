/*
 * Turns a day's step records into maps holding only starttime, endtime and step, puts that list
 * under step in the map shared with MinStartTimeListener, and sends the map when it is the second
 * of the pair to finish.
 */
package com.telbetix.cloud;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.api.FrontiaStorageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//计步查询监听，与 MinStartTimeListener 配对
final class StepListener implements FrontiaStorageListener.DataInfoListener {
	final FrontiaHelper helper;
	private final Map results;
	private final Handler handler;

	StepListener(final FrontiaHelper helper, Map mapResults, Handler handler) {
		this.helper = helper;
		this.results = mapResults;
		this.handler = handler;
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		Log.d("BaiduFrontiaHelper", "arg0:" + arg0 + "--" + "arg1:" + arg1);
		// A failed query counts as an empty one, so the combined results are still sent.
		onSuccess(new ArrayList());
	}

	@Override
	public final void onSuccess(List list) {
		helper.pendingCount++;
		// A fresh list per call; an empty result stores an empty list.
		List steps = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			FrontiaData record = (FrontiaData) it.next();
			Map recordMap = new HashMap<String, Object>();
			recordMap.put("starttime", record.get("starttime"));
			recordMap.put("endtime", record.get("endtime"));
			recordMap.put("step", record.get("step"));
			steps.add(recordMap);
		}
		this.results.put("step", steps);

		// The check follows the put, so a map sent from here already holds the step list; a count
		// past 2 sends nothing.
		if (helper.pendingCount == 2) {
			Message msg = handler.obtainMessage();
			msg.obj = this.results;
			handler.sendMessage(msg);
		}
	}
}
