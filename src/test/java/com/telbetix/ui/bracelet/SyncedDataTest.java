/*
 * Robolectric tests that put one day of bracelet readings into the cloud storage through
 * FrontiaHelper or into the local HealthStore, then open the screens or run the queries and check
 * the texts, progress bars, chart values and handler messages that result. Every fixture comes
 * from lists(), whose five lists always stand in the same order: temperature, heartrate, step,
 * sleep, calorie. The upload, the save methods and the table check all rely on that order. In
 * every test the data is stored before a screen is started, and a chart is touched only after
 * queued work has run. The local store is a singleton reset before each test, and the cloud
 * records live in files of the test's own application.
 */
package com.telbetix.ui.bracelet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaQuery;
import com.baidu.frontia.FrontiaStorage;
import com.baidu.frontia.api.FrontiaStorageListener;
import com.telbetix.app.MainActivityGroup;
import com.telbetix.calendarview.AppUtils;
import com.telbetix.cloud.FrontiaHelper;
import com.telbetix.database.HealthStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The synced day in the cloud store and in the local store, and the screens reading them. */
@RunWith(RobolectricTestRunner.class)
public class SyncedDataTest {
	/**
	 * Today's date as AppUtils formats it; records join it with " hh:mm:ss", so a day is picked by
	 * the start of the time string.
	 */
	private static final String TODAY = AppUtils.dateFromToday(0);

	/**
	 * The old store is closed and the static instance field cleared by reflection. The next
	 * getInstance then builds a store on this test's application rather than one bound to an
	 * earlier test's context and files. Nothing is done when no store has been made yet.
	 */
	@Before
	public void freshLocalStore() throws Exception {
		// HealthStore is a process singleton: each test gets its own app and files
		Field instance = HealthStore.class.getDeclaredField("instance");
		// getDeclaredField with setAccessible reaches the field whatever its access modifier.
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((HealthStore) instance.get(null)).close();
			instance.set(null, null);
		}
	}

	/**
	 * Keys and values alternate, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, a non-String key throws ClassCastException,
	 * and a repeated key keeps the later value.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Gives a 100-byte pattern first, first+3, first+6 and so on, each cast to byte, so values
	 * past 127 wrap. For example, bytes(2) reaches 128 at index 42 and stores it as -128.
	 * Different first values give different arrays, which lets the sleep check tell bytes(2) from
	 * bytes(1).
	 */
	private static byte[] bytes(int first) {
		byte[] bytes = new byte[100];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (first + i * 3);
		}
		return bytes;
	}

	/** A half-hour record of the day from the hour on, with more keys. */
	private static Map<String, Object> at(String day, String hour, Object... pairs) {
		Map<String, Object> map = map(pairs);
		// The hour must be two digits: at(day, "08") gives "day 08:00:00" to "day 08:30:00". These
		// puts overwrite any starttime or endtime passed in pairs.
		map.put("starttime", day + " " + hour + ":00:00");
		map.put("endtime", day + " " + hour + ":30:00");
		return map;
	}

	/** The five lists of SynDataActivity.parseSyncData: steps 30 + 20, sleep 180 + 120 s, calories 10000 + 30000. */
	private static List<List<Map<String, Object>>> lists(String day) {
		// The temperature record carries "time" instead of starttime. The step records are given
		// 09 before 08, so a query that sorts returns 30 then 20, while the saved table keeps the
		// given order.
		return Arrays.asList(Arrays.asList(map("time", day + " 07:00:00", "temperature", 36.5)),
				Arrays.asList(at(day, "07", "heartrate", bytes(60))),
				Arrays.asList(at(day, "09", "step", 20), at(day, "08", "step", 30)),
				Arrays.asList(at(day, "01", "sleepquality", 2, "getupnumber", 1, "zuotuData", bytes(1), "zuotu_bzw", 50,
						"allTime", 180, "wakeTime", 600, "lightTime", 3600, "deepTime", 7200),
						at(day, "03", "sleepquality", 3, "getupnumber", 0, "zuotuData", bytes(2), "zuotu_bzw", 80,
								"allTime", 120, "wakeTime", 60, "lightTime", 1800, "deepTime", 5400)),
				Arrays.asList(at(day, "08", "calorie", 10000), at(day, "09", "calorie", 30000)));
	}

	/**
	 * The id must name a TextView or a subclass such as EditText, or the cast throws
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The chart is the first child that the details screen places in its top chart container;
	 * tests check its class to see which chart the screen built.
	 */
	private static View chart(Activity activity) {
		return ((ViewGroup) activity.findViewById(R.id.calorie_details_top_chart_lin)).getChildAt(0);
	}

	/** A finger moved to that part of the chart's width, then the chart drawn. */
	private static void touch(View chart, float part) {
		// Queued work runs first. A chart of zero width or height would make createBitmap throw
		// IllegalArgumentException.
		Host.idleFor(100);
		// The move has down and event time 0 and no meta state; with part 0.8 on a 500-pixel-wide
		// chart, the finger sits at x 400, halfway down.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, chart.getWidth() * part,
				chart.getHeight() / 2f, 0));
		// Drawing into an off-screen bitmap of the chart's own size runs its drawing code, after
		// which the tests read the texts the touch changed.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		Host.idleFor(10);
	}

	/** The activity record of a fresh group, after the day is uploaded. */
	private static Activity record() throws Exception {
		FrontiaHelper.getInstance().uploadData(lists(TODAY));
		return Host.child(Host.startGroup());
	}

	private static int[] maxima(Activity record) {
		// Bars are read in the order step, calorie, sleep, the same order as the targets the first
		// test stores under the suffixes _0, _1 and _2.
		int[] bars = { R.id.progressbar_ctv_smtek_stepValue, R.id.progressbar_ctv_smtek_calorieValue,
				R.id.progressbar_ctv_smtek_sleepValue };
		int[] maxima = new int[3];
		for (int i = 0; i < 3; i++) {
			maxima[i] = ((ProgressBar) record.findViewById(bars[i])).getMax();
		}
		return maxima;
	}

	@Test
	public void activityRecordShowsTheChosenDayTotalsAndBars() throws Exception {
		String yesterday = AppUtils.dateFromToday(-1);
		// Targets are stored per day under "<date>_<n>"; the assertions show that _0 sets the step
		// bar's maximum, _1 the calorie bar's and _2 the sleep bar's.
		RuntimeEnvironment.getApplication().getSharedPreferences("activity_target", 0).edit()
				.putInt(TODAY + "_0", 6000).putInt(TODAY + "_1", 50).putInt(TODAY + "_2", 9)
				.putInt(yesterday + "_0", 10000).putInt(yesterday + "_1", 20).putInt(yesterday + "_2", 7).commit();
		List<Map<String, Object>> none = new ArrayList<Map<String, Object>>();
		// Yesterday gets only one step record (8234) and one sleep record (27000 s); today's full
		// day comes from record().
		FrontiaHelper.getInstance().uploadData(Arrays.asList(none, none, Arrays.asList(at(yesterday, "08", "step", 8234)),
				Arrays.asList(at(yesterday, "01", "allTime", 27000)), none));
		ActiveRecordActivity record = (ActiveRecordActivity) record();
		// Today's totals: steps 30 + 20 = 50; sleep 180 + 120 = 300 s, shown as 5 minutes, "0h5'";
		// calories 10000 + 30000 = 40000, which at the 70 kg default is 28.00, since 30000 gives
		// 21.00.
		assertEquals("50", text(record, R.id.text_ctv_smtek_stepValue));
		assertEquals("0h5'", text(record, R.id.text_ctv_smtek_sleepValue));
		assertEquals("28.00", text(record, R.id.text_ctv_smtek_calorieValue));
		assertArrayEquals(new int[] { 6000, 50, 9 }, maxima(record));
		assertEquals(50, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_stepValue)).getProgress());
		// The sleep bar counts whole hours, so 5 minutes gives 0 while the text still shows the
		// minutes.
		assertEquals(0, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_sleepValue)).getProgress());
		assertEquals(28, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_calorieValue)).getProgress());
		// The calendar's result moves the screen to the day dayIndex days from today, here
		// yesterday; the idle lets queued updates run.
		record.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("dayIndex", -1));
		Host.idleFor(10);
		assertEquals(yesterday, text(record, R.id.text_activity_tip_day));
		assertEquals("8234", text(record, R.id.text_ctv_smtek_stepValue));
		// 27000 s is 7 h 30 min, so the text is "7h30'" and the sleep bar 7; yesterday has no
		// calorie records, so that bar is 0.
		assertEquals("7h30'", text(record, R.id.text_ctv_smtek_sleepValue));
		assertArrayEquals(new int[] { 10000, 20, 7 }, maxima(record));
		assertEquals(7, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_sleepValue)).getProgress());
		assertEquals(0, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_calorieValue)).getProgress());
	}

	@Test
	public void stepDetailsChartShowsTheTouchedCountAndAnEmptyDaySaysNoData() throws Exception {
		record().findViewById(R.id.selector_ctv_smtk_movement).performClick();
		StepDetailsActivity steps = (StepDetailsActivity) Host.startNext();
		assertEquals(steps.getString(R.string.step_bottom_info_yes), text(steps, R.id.text_calorie_details_bottom_title));
		assertTrue(chart(steps) instanceof StepBarChartView);
		// At 0.8 of the width, the finger is over the later of today's bars, 09:00 with 20 steps,
		// not 08:00 with 30.
		touch(chart(steps), 0.8f);
		assertEquals("20", text(steps, R.id.calorie_details_top_calorie_text));
		// Nothing was uploaded for two days back, so the bottom title switches to the no-data
		// text.
		steps.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("dayIndex", -2));
		Host.idleFor(10);
		assertEquals(steps.getString(R.string.step_bottom_info_no), text(steps, R.id.text_calorie_details_bottom_title));
	}

	@Test
	public void calorieDetailsShowTheTouchedValueWithTheNearestIconAndText() throws Exception {
		record().findViewById(R.id.selector_ctv_smtk_calorie).performClick();
		CalorieDetailsActivity calories = (CalorieDetailsActivity) Host.startNext();
		assertTrue(chart(calories) instanceof CalorieBarChartView);
		// The 0.8 touch lands on the 09:00 record of 30000, not the 08:00 one of 10000.
		touch(chart(calories), 0.8f);
		// 30000 at the default 70 kg is 21.00, nearest to the threshold 25 (index 2)
		assertEquals("21.00", text(calories, R.id.calorie_details_top_calorie_text));
		assertEquals("21.00", text(calories, R.id.calorie_details_top_lin_maxstep_text));
		assertEquals(calories.getString(R.string.calorie_str2), text(calories, R.id.calorie_details_top_lin_maxdistance_text));
		ImageView icon = (ImageView) calories.findViewById(R.id.img_calorie_details_bottom_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.calorie_icon_25, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// the time over the line: the chart's start time plus the offset
		assertEquals("08:45", CalorieDetailsActivity.addTimeOffset(TODAY + " 08:00:00", 2700000));
		// a day whose largest value is under 10: the bars grow to full height, then the chart stops redrawing
		List<Map<String, Object>> none = new ArrayList<Map<String, Object>>();
		FrontiaHelper.getInstance().uploadData(Arrays.asList(none, none, none, none,
				Arrays.asList(at(AppUtils.dateFromToday(-1), "08", "calorie", 5))));
		calories.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("dayIndex", -1));
		Host.idleFor(10);
		// Twelve rounds of touch and draw, each idling 110 ms, give the growing bars their frames.
		// isDirty being false after the last round means the final draw asked for no further
		// redraw.
		for (int i = 0; i < 12; i++) {
			touch(chart(calories), 0.5f);
		}
		assertFalse(chart(calories).isDirty());
	}

	@Test
	public void sleepDetailsListTheDayRecordsAndTheArrowsAndCalendarChangeDay() throws Exception {
		record().findViewById(R.id.selector_ctv_smtk_sleepmonitor).performClick();
		SleepDetailsActivity sleep = (SleepDetailsActivity) Host.startNext();
		ListView list = (ListView) sleep.findViewById(R.id.listview_sleep_details_bottom);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(sleep.getResources().getStringArray(R.array.sleep_quality_item)[3],
				text(row, R.id.text_sleep_details_getup));
		assertEquals("0h1'", text(row, R.id.text_sleep_details_wakeup));
		assertEquals("0h30'", text(row, R.id.text_sleep_details_lightsleep));
		assertEquals("1h30'", text(row, R.id.text_sleep_details_deepsleep));
		assertTrue(((ViewGroup) row.findViewById(R.id.lin_sleep_details_top_chart)).getChildAt(0) instanceof SleepView);
		assertEquals(sleep.getString(R.string.sleep_detial_hint_yes), text(sleep, R.id.text_calorie_details_bottom_title));
		sleep.findViewById(R.id.img_change_day_left).performClick();
		Host.idleFor(10);
		assertEquals(AppUtils.dateFromToday(-1), text(sleep, R.id.text_change_day_tip));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(sleep.getString(R.string.sleep_detial_hint_no), text(sleep, R.id.text_calorie_details_bottom_title));
		sleep.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("dayIndex", 0));
		Host.idleFor(10);
		assertEquals(TODAY, text(sleep, R.id.text_change_day_tip));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void problemFeedbackStoresASentTextAndNotAnEmptyOne() throws Exception {
		MainActivityGroup group = Host.startGroup();
		// The group's bottom settings button, then the settings screen's feedback entry, lead to
		// the feedback activity.
		group.findViewById(R.id.framework_bottom_settings_lin).performClick();
		Host.child(group).findViewById(R.id.framework_center_settings_feedback).performClick();
		Activity feedback = Host.startNext();
		EditText field = (EditText) feedback.findViewById(R.id.ext_feedback_content);
		// The send control is found only as the third child of the field's parent, so moving it in
		// the layout breaks this test.
		View send = ((ViewGroup) field.getParent()).getChildAt(2);
		// Text of only spaces counts as empty: the activity stays open and no record is stored.
		field.setText("  ");
		send.performClick();
		assertFalse(feedback.isFinishing());
		assertEquals(0, found(new FrontiaQuery("feedback")).size());
		// Non-empty text is stored once under "content" in the "feedback" kind, and the activity
		// finishes.
		field.setText("The strap broke");
		send.performClick();
		assertTrue(feedback.isFinishing());
		List<FrontiaData> stored = found(new FrontiaQuery("feedback"));
		assertEquals(1, stored.size());
		assertEquals("The strap broke", stored.get(0).get("content"));
	}

	private static List<FrontiaData> found(FrontiaQuery query) {
		// The stub's findData calls the listener before it returns, so the list is already full
		// when returned; a read failure fails the test with the stub's message.
		final List<FrontiaData> found = new ArrayList<FrontiaData>();
		FrontiaStorage.getInstance().findData(query, new FrontiaStorageListener.DataInfoListener() {
			public void onSuccess(List list) {
				found.addAll(list);
			}

			public void onFailure(int errCode, String errMsg) {
				fail(errMsg);
			}
		});
		return found;
	}

	@Test
	public void queriesPickTheDayByTimeAndSendOneMessageForEachSummary() throws Exception {
		FrontiaHelper cloud = FrontiaHelper.getInstance();
		cloud.uploadData(lists(TODAY));
		// Yesterday is uploaded too, so each query must keep only the asked day's records; five
		// days back, nothing exists.
		cloud.uploadData(lists(AppUtils.dateFromToday(-1)));
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles each message after handleMessage
				// returns, clearing its arg1 and obj.
				got.add(Message.obtain(msg));
			}
		};
		String empty = AppUtils.dateFromToday(-5);
		cloud.queryStepData(TODAY, handler);
		cloud.querySleepData(TODAY, handler);
		cloud.queryCalorieData(TODAY, handler);
		cloud.queryStepSummary(TODAY, handler);
		cloud.queryCalorieSummary(TODAY, handler);
		cloud.querySleepDetails(TODAY, handler);
		cloud.queryStepData(empty, handler);
		cloud.queryStepSummary(empty, handler);
		cloud.querySleepSummary(empty, handler);
		cloud.querySleepDetails(empty, handler);
		// Running the posted messages fills got; the indexes below assume the answers arrive in
		// the order the ten queries were made.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, got.size());
		// Each pair is arg1 and total: 0 for steps, 30 + 20 = 50; 1 for sleep, 180 + 120 = 300; 2
		// for calories, 10000 + 30000 = 40000. Yesterday's copies are not counted.
		int[][] totals = { { 0, 50 }, { 1, 300 }, { 2, 40000 } };
		for (int i = 0; i < totals.length; i++) {
			assertEquals(totals[i][0], got.get(i).arg1);
			assertEquals(totals[i][1], got.get(i).obj);
		}
		// The step summary lists the day's records by start time, 08:00 (30) before 09:00 (20),
		// although they were uploaded the other way round; minstarttime is the earliest start.
		Map steps = (Map) got.get(3).obj;
		assertEquals(TODAY + " 08:00:00", steps.get("minstarttime"));
		assertEquals(Arrays.asList(30, 20), Arrays.asList(((Map) ((List) steps.get("step")).get(0)).get("step"),
				((Map) ((List) steps.get("step")).get(1)).get("step")));
		Map calories = (Map) got.get(4).obj;
		assertEquals(TODAY + " 08:00:00", calories.get("minstarttime"));
		assertEquals(2, ((List) calories.get("calorie")).size());
		// Sleep details keep each record's bytes, so the 03:00 record still holds bytes(2).
		List sleep = (List) got.get(5).obj;
		assertEquals(2, sleep.size());
		assertArrayEquals(bytes(2), (byte[]) ((Map) sleep.get(1)).get("zuotuData"));
		// For an empty day, the totals are 0, the summary is a map with an empty list and "" as
		// minstarttime, and the details are an empty list.
		assertEquals(0, got.get(6).obj);
		assertEquals(map("step", new ArrayList(), "minstarttime", ""), got.get(7).obj);
		assertEquals(0, got.get(8).obj);
		assertEquals(new ArrayList(), got.get(9).obj);
		// a store that can't be read answers the two-part summary as an empty day
		FileWriter bad = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "frontia/calorie.json"), true);
		bad.write("not a record\n");
		bad.close();
		got.clear();
		cloud.queryCalorieSummary(TODAY, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(map("calorie", new ArrayList(), "minstarttime", ""), got.get(0).obj);
	}

	private static HealthStore saved(List lists) {
		// The store is this test's fresh singleton, and each save method is handed all five lists
		// in lists() order.
		HealthStore store = HealthStore.getInstance(RuntimeEnvironment.getApplication());
		store.saveRecords(lists);
		store.saveSummaries(lists);
		store.saveDetails(lists);
		store.saveTotals(lists);
		return store;
	}

	@Test
	public void localStepChartShowsAStoredDayAndADayWithoutRowsSaysNoData() throws Exception {
		// Only the local store holds the day here; nothing is uploaded.
		saved(lists(TODAY));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepDetailsActivity1.class);
		Activity day = Host.start(intent.putExtra("dayIndex", 0));
		assertEquals(day.getString(R.string.step_bottom_info_yes), text(day, R.id.text_calorie_details_bottom_title));
		assertTrue(chart(day) instanceof StepBarListChartView);
		touch(chart(day), 0.8f);
		assertEquals("20", text(day, R.id.calorie_details_top_calorie_text));
		// The same intent is reused, and putExtra replaces dayIndex, so the second screen opens
		// yesterday, which has no rows.
		Activity empty = Host.start(intent.putExtra("dayIndex", -1));
		assertEquals(day.getString(R.string.step_bottom_info_no), text(empty, R.id.text_calorie_details_bottom_title));
	}

	@Test
	public void savesKeepEachKindAsStored() {
		List<List<Map<String, Object>>> lists = lists(TODAY);
		HealthStore store = saved(lists);
		// The table names are in the same order as the five lists, so lists.get(k) is the data of
		// tables[k].
		String[] tables = { "temperature", "heartrate", "step", "sleep", "calorie" };
		for (int k = 0; k < tables.length; k++) {
			// Ordering by _id reads rows in insert order, so the step rows come 09 then 08 as
			// given, unlike the sorted cloud summary.
			Cursor c = store.rawQuery("select * from " + tables[k] + " order by _id", null);
			assertEquals(tables[k], lists.get(k).size(), c.getCount());
			for (Map<String, Object> record : lists.get(k)) {
				c.moveToNext();
				for (Map.Entry<String, Object> e : record.entrySet()) {
					int col = c.getColumnIndexOrThrow(e.getKey());
					Object v = e.getValue();
					// Each value is read back with the getter for its Java type: Integer by
					// getInt, Double by getDouble, byte[] by getBlob and anything else as a
					// string. deepEquals compares arrays by content.
					Object read = v instanceof byte[] ? c.getBlob(col)
							: v instanceof Integer ? (Object) c.getInt(col)
									: v instanceof Double ? (Object) c.getDouble(col) : c.getString(col);
					assertTrue(tables[k] + "." + e.getKey(), Objects.deepEquals(v, read));
				}
				// Every row also has a time column holding the record's starttime, or, for
				// temperature records, which have none, their time.
				Object time = record.containsKey("starttime") ? record.get("starttime") : record.get("time");
				assertEquals(time, c.getString(c.getColumnIndexOrThrow("time")));
			}
			c.close();
		}
	}

	@Test
	public void countStepsCountsFromTheFirstDateUpToTheSecond() {
		String yesterday = AppUtils.dateFromToday(-1);
		String tomorrow = AppUtils.dateFromToday(1);
		List none = new ArrayList();
		// Four starts around today's bounds: the last second of yesterday, the first and last
		// seconds of today, and the first second of tomorrow.
		List steps = Arrays.asList(map("starttime", yesterday + " 23:59:59"), map("starttime", TODAY + " 00:00:00"),
				map("starttime", TODAY + " 23:59:59"), map("starttime", tomorrow + " 00:00:00"));
		HealthStore store = saved(Arrays.asList(none, none, steps, none, none));
		// The first date counts and the second doesn't: today to tomorrow gives today's two
		// records, yesterday to tomorrow adds yesterday's 23:59:59 for 3, and equal dates give 0.
		assertEquals(2, store.countSteps(TODAY, tomorrow));
		assertEquals(3, store.countSteps(yesterday, tomorrow));
		assertEquals(0, store.countSteps(tomorrow, tomorrow));
	}
}
