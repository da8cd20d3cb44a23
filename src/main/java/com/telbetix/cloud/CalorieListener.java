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

//卡路里查询监听
final class CalorieListener implements
		FrontiaStorageListener.DataInfoListener {
	final FrontiaHelper helper;
	// 保存查询结果
	private final Map results;
	private final Handler handler;

	CalorieListener(final FrontiaHelper helper, Map mapResults,
			Handler handler) {
		this.helper = helper;
		this.results = mapResults;
		this.handler = handler;
	}

	/**
	 * A failed query counts as an empty one, so the combined results are still sent.
	 */
	@Override
	public final void onFailure(int arg0, String arg1) {
		Log.d("BaiduFrontiaHelper", "arg0:" + arg0 + "--" + "arg1:" + arg1);
		onSuccess(new ArrayList());
	}

	@Override
	public final void onSuccess(List list) {
		// 计数器加一
		helper.pendingCount++;
		// 转化查询卡路里结果数据格式
		List calories = new ArrayList();
		// Each record is copied into a plain map; an empty result stores an empty list under
		// calorie.
		for (Iterator it = list.iterator(); it.hasNext();) {
			FrontiaData record = (FrontiaData) it.next();
			Map recordMap = new HashMap<String, Object>();
			recordMap.put("starttime", record.get("starttime"));
			recordMap.put("endtime", record.get("endtime"));
			recordMap.put("calorie", record.get("calorie"));
			recordMap.put("time", record.get("time"));
			calories.add(recordMap);
		}
		// 记录卡路里结果
		this.results.put("calorie", calories);

		// 发送结果消息给handler
		if (helper.pendingCount == 2) {
			// Reached only when this is the second answer counted on helper;
			// MinStartTimeListener does the other increment, and whichever finishes second sends
			// the map.
			Message msg = handler.obtainMessage();
			msg.obj = this.results;
			handler.sendMessage(msg);
		}
	}

}
