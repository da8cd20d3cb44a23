/*
 * Sums one field over the records of a day query and posts the total to a Handler, with arg1
 * naming the row; a failed query is only logged, so no message arrives.
 */
package com.telbetix.cloud;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.api.FrontiaStorageListener;

import java.util.Iterator;
import java.util.List;

//查询当天总数监听：把各记录的 key 值相加，arg1 标明是哪一行
final class DayTotalListener implements FrontiaStorageListener.DataInfoListener {
	private final String key;
	private final int row;
	private final Handler handler;

	DayTotalListener(String key, int row, Handler handler) {
		this.key = key;
		this.row = row;
		this.handler = handler;
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		Log.d("BaiduFrontiaHelper", "arg0:" + arg0 + "--" + "arg1:" + arg1);
	}

	@Override
	public final void onSuccess(List list) {
		int total = 0;
		for (Iterator it = list.iterator(); it.hasNext();) {
			// Each record must hold an Integer under key; an empty list posts a total of 0.
			total += (Integer) ((FrontiaData) it.next()).get(key);
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = row;
		msg.obj = total;
		handler.sendMessage(msg);
	}
}
