/*
 * Stores the starttime of the first record of a one-record, starttime-sorted day query as
 * minstarttime in the results map it shares with the other listener of the same summary query;
 * whichever listener raises pendingCount to 2 posts the map.
 */
package com.telbetix.cloud;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.api.FrontiaStorageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//查询计步minstarttime监听
final class MinStartTimeListener implements
		FrontiaStorageListener.DataInfoListener {
	/**
	 * Both this listener and CalorieListener increment helper.pendingCount; the combined results
	 * map is sent only when the count reaches exactly 2.
	 */
	final FrontiaHelper helper;
	private final Map results;
	private final Handler handler;

	MinStartTimeListener(final FrontiaHelper helper, Map mapResults,
			Handler handler) {
		this.helper = helper;
		this.results = mapResults;
		this.handler = handler;
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		Log.d("BaiduFrontiaHelper", "查询计步minstarttime失败");
		// A failed query counts as an empty one, so the combined results are still sent.
		onSuccess(new ArrayList());
	}

	@Override
	public final void onSuccess(List list) {
		Log.d("BaiduFrontiaHelper", "查询计步minstarttime成功");
		// 计数器加一
		helper.pendingCount++;
		// An empty result stores an empty string, so a successful query always leaves the
		// minstarttime key in the map.
		if (list.size() > 0) {
			FrontiaData minStartData = (FrontiaData) list.get(0);
			// With setLimit(1) the list holds at most one record, so index 0 is the only one read.
			this.results.put("minstarttime", minStartData.get("starttime"));
		} else
			this.results.put("minstarttime", "");

		// 发送结果消息给handler
		if (helper.pendingCount == 2) {
			Message msg = handler.obtainMessage();
			// what and arg1 stay 0, so the handler can tell this result only by its obj map.
			msg.obj = this.results;
			handler.sendMessage(msg);
		}
	}

}
