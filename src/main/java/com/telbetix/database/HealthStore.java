/*
 * Local SQLite copy of sync data. insertAll turns each record map into a row of a table, storing
 * byte arrays as blobs, other values as text, and a time column copied from starttime. Each save
 * method feeds it one list of the five-list input, and reads go through rawQuery or countSteps.
 */
package com.telbetix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库。每个 save 方法接收 SynDataActivity.parseSyncData 的五个列表（体温、心率、计步、睡眠、卡路里），
 * 只写入自己的部分；"time" 为记录的开始时间，按日期前缀即可选出当天的记录。
 */
public final class HealthStore extends SQLiteOpenHelper {
	private static HealthStore instance = null;

	private HealthStore(Context context) {
		// Schema version 1; onCreate runs only when health.db does not yet exist on the device.
		super(context, "health.db", null, 1);
	}

	public static synchronized HealthStore getInstance(Context context) {
		if (instance == null) {
			instance = new HealthStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table step (_id integer primary key autoincrement, starttime text, endtime text, step integer, time text)");
		db.execSQL("create table sleep (_id integer primary key autoincrement, starttime text, endtime text, sleepquality integer, getupnumber integer, zuotuData blob, zuotu_bzw integer, allTime integer, wakeTime integer, lightTime integer, deepTime integer, time text)");
		db.execSQL("create table heartrate (_id integer primary key autoincrement, starttime text, endtime text, heartrate blob, time text)");
		db.execSQL("create table temperature (_id integer primary key autoincrement, temperature real, time text)");
		db.execSQL("create table calorie (_id integer primary key autoincrement, starttime text, endtime text, calorie integer, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 把一个列表的每个 map 写成一行，列名即 map 的键
	private void insertAll(String table, List records) {
		// Every map key must be a column of the table, or SQLite rejects that row; insert then
		// returns -1 and the loop goes on.
		SQLiteDatabase db = getWritableDatabase();
		for (Iterator it = records.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			ContentValues values = new ContentValues();
			for (Iterator keys = map.keySet().iterator(); keys.hasNext();) {
				String key = (String) keys.next();
				Object value = map.get(key);
				if (value instanceof byte[]) {
					values.put(key, (byte[]) value);
				} else {
					// Other values are written as text, e.g. Integer 1200 as "1200", which an
					// integer column stores back as a number; a null value becomes the text null.
					values.put(key, String.valueOf(value));
				}
			}
			if (map.containsKey("starttime")) {
				// starttime must be a String here, or the cast throws.
				values.put("time", (String) map.get("starttime"));
			}
			db.insert(table, null, values);
		}
	}

	// 计步
	public void saveRecords(List lists) {
		insertAll("step", (List) lists.get(2));
	}

	// 睡眠
	public void saveSummaries(List lists) {
		insertAll("sleep", (List) lists.get(3));
	}

	// 心率与体温
	public void saveDetails(List lists) {
		insertAll("heartrate", (List) lists.get(1));
		insertAll("temperature", (List) lists.get(0));
	}

	// 卡路里
	public void saveTotals(List lists) {
		insertAll("calorie", (List) lists.get(4));
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	// time 在 [from, to) 之间的计步记录数
	public int countSteps(String from, String to) {
		// Half-open range compared as text, so from and to need the same format as time; from
		// equal to to counts nothing.
		Cursor c = getReadableDatabase().rawQuery("select count(*) from step where time >= ? and time < ?",
				new String[] { from, to });
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}
}
