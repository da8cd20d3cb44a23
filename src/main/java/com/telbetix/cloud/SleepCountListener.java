/*
 * Replies to a storage count query by sending the number of returned records to the handler as an
 * Integer in msg.obj. A failure sends nothing, so the handler receives no message.
 */
package com.telbetix.cloud;

import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.api.FrontiaStorageListener;

import java.util.List;

//查询睡眠总数监听	
final class SleepCountListener implements FrontiaStorageListener.DataInfoListener {
	final FrontiaHelper helper;	
	private final Handler handler;

	SleepCountListener(final FrontiaHelper helper, Handler handler) {
		this.helper = helper;
		this.handler = handler;			
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		
	}

	@Override
	public final void onSuccess(List list) {
		Message msg = handler.obtainMessage();
		msg.obj = list.size();
		handler.sendMessage(msg);				
	}

}
