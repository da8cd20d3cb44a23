/*
 * Turns each record from a sleep-history storage query into a HashMap of its fields and sends the
 * whole list to the handler as msg.obj. An empty result still sends an empty list; a failure sends
 * nothing.
 */
package com.telbetix.cloud;

import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.api.FrontiaStorageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//查询睡眠历史记录监听	
final class SleepRecordListener implements FrontiaStorageListener.DataInfoListener {
	final FrontiaHelper helper;	
	private final Handler handler;

	SleepRecordListener(final FrontiaHelper helper, final Handler handler) {
		this.helper = helper;
		this.handler = handler;
	}

	@Override
	public final void onFailure(int arg0, String arg1) {			
	}

	@Override
	public final void onSuccess(List list) {	
		
		//转化查询结果		
		List sleepRecords = new ArrayList();
		for(Iterator it=list.iterator();it.hasNext();){
			FrontiaData record = (FrontiaData) it.next();
			Map recordMap = new HashMap<String, Object>();
			// The casts require each stored field to have exactly that type, otherwise
			// ClassCastException ends the whole conversion.
			recordMap.put("starttime", (String) record.get("starttime"));				
			recordMap.put("endtime", (String) record.get("endtime"));
			recordMap.put("allTime", (Integer) record.get("allTime"));			
			recordMap.put("wakeTime", (Integer) record.get("wakeTime"));
			recordMap.put("lightTime", (Integer) record.get("lightTime"));
			recordMap.put("deepTime", (Integer) record.get("deepTime"));
			recordMap.put("getupnumber", (Integer) record.get("getupnumber"));	
			recordMap.put("time", (String) record.get("time"));		
			// The chart data always becomes 100 bytes. Each int keeps only its low eight bits, so
			// 200 becomes -56. An index missing from the array prints a trace and leaves that byte
			// 0.
			byte[] zuotubyte = new byte[100];
			JSONArray  jsonArray = (JSONArray)record.get("zuotuData");			
			for(int i=0; i< zuotubyte.length; i++){
				try {
					zuotubyte[i] = (byte) jsonArray.getInt(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
			recordMap.put("zuotuData", zuotubyte);
			recordMap.put("zuotu_bzw", record.get("zuotu_bzw"));	
			recordMap.put("sleepquality", record.get("sleepquality"));
			
			sleepRecords.add(recordMap);			
		}				
		
		Message msg = handler.obtainMessage();
		msg.obj = sleepRecords;
		handler.sendMessage(msg);
	}	

}
