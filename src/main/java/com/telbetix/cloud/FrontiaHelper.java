/*
 * Single entry point for cloud storage and sign-in. Uploads store one record per map under its
 * kind, and day queries pick a kind's records whose time begins with the date, sorted by
 * starttime. Results arrive later through listener objects that post Messages to the caller's
 * Handler. The summary queries start two finds that share pendingCount and one results map, so
 * only the second listener to finish sends. Sign-in state comes from the current user, and the
 * profile joins it with saved preferences.
 */
package com.telbetix.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.frontia.FrontiaAuthorization;
import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaQuery;
import com.baidu.frontia.FrontiaStorage;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorizationListener;

import org.json.JSONArray;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 云端存储与授权的入口。同步数据按种类存为记录，"time" 为记录的开始时间，查询按日期前缀选出当天的记录。
 */
public final class FrontiaHelper {
	/**
	 * Shared by every caller, so pendingCount is one counter for all summary queries.
	 */
	private static FrontiaHelper instance = null;
	// 两段查询共用的计数器，两个监听都成功后才发送结果
	int pendingCount = 0;
	// parseSyncData 五个列表的种类，顺序相同
	private final String[] kinds = { "temperature", "heartrate", "step", "sleep", "calorie" };

	public static synchronized FrontiaHelper getInstance() {
		if (instance == null) {
			instance = new FrontiaHelper();
		}
		return instance;
	}

	// 上传同步数据：每个map一条记录，字节数组转为JSON数组
	public final void uploadData(List lists) {
		// lists must hold at least five lists in the order of kinds; lists.get(2), for example, is
		// uploaded as step records.
		for (int i = 0; i < kinds.length; i++) {
			for (Iterator it = ((List) lists.get(i)).iterator(); it.hasNext();) {
				Map map = (Map) it.next();
				FrontiaData data = new FrontiaData();
				for (Iterator keys = map.keySet().iterator(); keys.hasNext();) {
					String key = (String) keys.next();
					Object value = map.get(key);
					if (value instanceof byte[]) {
						JSONArray array = new JSONArray();
						for (byte b : (byte[]) value) {
							// Bytes become unsigned values: -1 is stored as 255 through the 0xFF
							// mask.
							array.put(b & 0xFF);
						}
						value = array;
					}
					data.put(key, value);
				}
				// time copies starttime so dayQuery's prefix match can find the record; a map
				// without starttime gets no time and matches no day query.
				if (map.containsKey("starttime")) {
					data.put("time", map.get("starttime"));
				}
				insert(kinds[i], data);
			}
		}
	}

	// 问题反馈
	public final void uploadFeedback(String content) {
		FrontiaData data = new FrontiaData();
		data.put("content", content);
		data.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		insert("feedback", data);
	}

	private void insert(String kind, FrontiaData data) {
		// An IOException is only logged, so callers never learn a record was lost, and uploadData
		// goes on with the next one.
		try {
			FrontiaStorage.getInstance().insertData(kind, data);
		} catch (IOException e) {
			Log.d("BaiduFrontiaHelper", "insert " + kind + " failed: " + e);
		}
	}

	private static FrontiaQuery dayQuery(String kind, String date) {
		// The match is a plain prefix, so the caller's date must be written the same way as the
		// start of the stored time text.
		return new FrontiaQuery(kind).startsWith("time", date).addSort("starttime");
	}

	// 当天步数、睡眠时长、卡路里的总和，arg1 分别为 0、1、2
	public final void queryStepData(String date, Handler handler) {
		FrontiaStorage.getInstance().findData(dayQuery("step", date), new DayTotalListener("step", 0, handler));
	}

	public final void querySleepData(String date, Handler handler) {
		// Sleep totals add up the allTime field.
		FrontiaStorage.getInstance().findData(dayQuery("sleep", date), new DayTotalListener("allTime", 1, handler));
	}

	public final void queryCalorieData(String date, Handler handler) {
		FrontiaStorage.getInstance().findData(dayQuery("calorie", date), new DayTotalListener("calorie", 2, handler));
	}

	// 当天卡路里记录及最早开始时间
	public final void queryCalorieSummary(String date, Handler handler) {
		// Reset before both finds start, so the two listeners count 1 and 2 from zero and the
		// second one sends the map.
		pendingCount = 0;
		Map results = new HashMap();
		FrontiaStorage.getInstance().findData(dayQuery("calorie", date), new CalorieListener(this, results, handler));
		// Same query cut to one record, the first by starttime, for MinStartTimeListener.
		FrontiaStorage.getInstance().findData(dayQuery("calorie", date).setLimit(1),
				new MinStartTimeListener(this, results, handler));
	}

	// 当天计步记录及最早开始时间
	public final void queryStepSummary(String date, Handler handler) {
		pendingCount = 0;
		Map results = new HashMap();
		FrontiaStorage.getInstance().findData(dayQuery("step", date), new StepListener(this, results, handler));
		FrontiaStorage.getInstance().findData(dayQuery("step", date).setLimit(1),
				new MinStartTimeListener(this, results, handler));
	}

	public final void querySleepSummary(String date, Handler handler) {
		FrontiaStorage.getInstance().findData(dayQuery("sleep", date), new SleepCountListener(this, handler));
	}

	public final void querySleepDetails(String date, Handler handler) {
		FrontiaStorage.getInstance().findData(dayQuery("sleep", date), new SleepRecordListener(this, handler));
	}

	// 授权：已登录的用户直接成功，否则失败，由监听通知界面
	public final void authorize(Activity activity, FrontiaAuthorizationListener.AuthorizationListener listener,
			Handler handler) {
		// Nothing is signed in here: only an existing user counts, and the listener is called at
		// once on this thread.
		FrontiaUser user = FrontiaAuthorization.getInstance().getCurrentUser();
		if (user != null) {
			listener.onSuccess(user);
		} else {
			listener.onFailure(0, "not signed in");
		}
	}

	// 通过第三方平台（新浪微博、腾讯微博）登录
	public final void authorize(String platform, FrontiaAuthorizationListener.AuthorizationListener listener) {
		FrontiaAuthorization.getInstance().authorize(platform, listener);
	}

	public final boolean logout() {
		return FrontiaAuthorization.getInstance().logout();
	}

	// 已登录时 what 0 带 UserProfile，未登录时 what 1
	public final void fetchUserInfo(Activity activity, Handler handler) {
		FrontiaUser user = FrontiaAuthorization.getInstance().getCurrentUser();
		Message msg = handler.obtainMessage();
		if (user == null) {
			msg.what = 1;
		} else {
			SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			String nickname = preferences.getString("nickname", "");
			msg.what = 0;
			// An empty saved nickname falls back to the account name; unset preferences give male
			// (gender 0), age 1, height 173 and weight 70.
			msg.obj = new UserProfile(nickname.equals("") ? user.getName() : nickname,
					preferences.getBoolean("isMale", true) ? 0 : 1, user.getHeadUrl(),
					preferences.getInt("age", 1), preferences.getInt("height", 173),
					preferences.getFloat("weight", 70.0F));
		}
		handler.sendMessage(msg);
	}
}
