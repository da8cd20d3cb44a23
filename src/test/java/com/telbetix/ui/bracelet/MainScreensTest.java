/*
 * Starts the real group through Host and checks what a user would see: the child, title and
 * highlight of each tab, and the activity record's targets, date and product flipper. It also
 * checks the calendar's month paging and its day result, and that every declared activity opens.
 * Each test starts the group afresh, and Host.child is called after each change so the shadows
 * track the current child.
 */
package com.telbetix.ui.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.calendarview.DayCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main group's tabs, the activity record, the calendar and every declared screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * TABS, LABELS, ICONS, NORMAL and PRESSED line up by index: 0 activity record, 1 sync, 2
	 * settings.
	 */
	private static final int[] TABS = { R.id.framework_bottom_activerecord_lin, R.id.framework_bottom_synchronous_lin,
			R.id.framework_bottom_settings_lin };
	private static final int[] LABELS = { R.id.framework_bottom_activerecord_lin_text,
			R.id.framework_bottom_synchronous_lin_text, R.id.framework_bottom_settings_lin_text };
	private static final int[] ICONS = { R.id.framework_bottom_activerecord_lin_img,
			R.id.framework_bottom_synchronous_lin_img, R.id.framework_bottom_settings_lin_img };
	private static final int[] NORMAL = { R.drawable.activity_normal, R.drawable.sync_normal, R.drawable.set_normal };
	private static final int[] PRESSED = { R.drawable.activity_press, R.drawable.sync_press, R.drawable.set_press };

	private static int res(ImageView view) {
		// Identifies a drawable by the resource it was created from rather than by its pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Checks the child, the title icon and that only tab {@code tab} is highlighted. */
	private static void onTab(MainActivityGroup group, int tab, Class<?> child, int title) {
		assertEquals(child, Host.child(group).getClass());
		assertEquals(title, res(group.titleIcon));
		// All three tabs are checked, so a tab left highlighted after a switch fails too.
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(i == tab ? Color.WHITE : Color.rgb(150, 150, 150),
					((TextView) group.findViewById(LABELS[i])).getCurrentTextColor());
			assertEquals((i == tab ? PRESSED : NORMAL)[i], res((ImageView) group.findViewById(ICONS[i])));
		}
	}

	@Test
	public void tabsSwapTheChildTitleAndHighlight() throws Exception {
		MainActivityGroup group = Host.startGroup();
		onTab(group, 0, ActiveRecordActivity.class, R.drawable.txt_activerecord);
		group.findViewById(TABS[1]).performClick();
		onTab(group, 1, SynOptionsActivity.class, R.drawable.sync_title);
		group.findViewById(TABS[2]).performClick();
		onTab(group, 2, SettingsActivity.class, R.drawable.settings_title);
		group.findViewById(TABS[0]).performClick();
		onTab(group, 0, ActiveRecordActivity.class, R.drawable.txt_activerecord);
	}

	@Test
	public void activityRecordShowsDefaultTargetsTodayAndFlipsProducts() throws Exception {
		MainActivityGroup group = Host.startGroup();
		ActiveRecordActivity record = (ActiveRecordActivity) Host.child(group);
		// Maxima 100, 100 and 8 are the step, calorie and sleep targets shown before any are set.
		assertEquals(100, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_stepValue)).getMax());
		assertEquals(100, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_calorieValue)).getMax());
		assertEquals(8, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_sleepValue)).getMax());
		// LocalDate.toString gives yyyy-MM-dd, so the label must show today in that form.
		assertEquals(LocalDate.now().toString(),
				((TextView) record.findViewById(R.id.text_activity_tip_day)).getText().toString());
		ViewFlipper flipper = (ViewFlipper) record.findViewById(R.id.vf_activity_product_info);
		assertEquals(2, flipper.getDisplayedChild());
		// Robolectric leaves the window's visibility GONE: the window manager's part is played here.
		group.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Within 3100 ms of clock the flipper must move from child 2 on to child 0.
		Host.idleFor(3100);
		assertEquals(0, flipper.getDisplayedChild());
		// From x 300 to 200, 100 px left, shows the next child, and 200 to 300 shows the previous
		// one. A 50 px move is not taken as a fling, returns false and leaves child 0. Velocity is
		// 0 throughout, so only distance decides.
		assertTrue(record.onFling(touch(300), touch(200), 0, 0));
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(record.onFling(touch(200), touch(300), 0, 0));
		assertEquals(0, flipper.getDisplayedChild());
		assertTrue(!record.onFling(touch(200), touch(250), 0, 0));
		assertEquals(0, flipper.getDisplayedChild());
	}

	private static MotionEvent touch(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 100, 0);
	}

	private static void cells(View view, List<DayCell> out) {
		if (view instanceof DayCell) {
			out.add((DayCell) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void calendarReturnsTheTappedDayToTheActivityRecord() throws Exception {
		ActiveRecordActivity record = (ActiveRecordActivity) Host.child(Host.startGroup());
		// Tapping the day label only records the calendar request, so the test starts the calendar
		// through Host and later hands back its result by itself.
		record.findViewById(R.id.text_activity_tip_day).performClick();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CalendarViewAcitivty calendar = (CalendarViewAcitivty) Host.start(request);
		TextView title = (TextView) calendar.findViewById(R.id.calendar_Top_Date);
		// Day 15 keeps month steps clear of days some months lack; the title is the year, 年, the
		// unpadded month number and 月.
		LocalDate month = LocalDate.now().withDayOfMonth(15);
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", title.getText().toString());
		calendar.findViewById(R.id.calendar_btn_next_month).performClick();
		assertEquals(month.plusMonths(1).getYear() + "年" + month.plusMonths(1).getMonthValue() + "月", title.getText().toString());
		calendar.findViewById(R.id.calendar_btn_pre_month).performClick();
		// Two steps back from next month land on the month before the current one, hence month
		// moves back by one.
		calendar.findViewById(R.id.calendar_btn_pre_month).performClick();
		month = month.minusMonths(1);
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", title.getText().toString());
		List<DayCell> all = new ArrayList<>();
		cells(calendar.getWindow().getDecorView(), all);
		// A fixed grid of 42 cells shows days of neighbouring months too, so the month is compared
		// along with the day; Calendar.MONTH counts from 0, hence the +1.
		assertEquals(42, all.size());
		for (DayCell cell : all) {
			Calendar date = cell.getDate();
			if (date.get(Calendar.MONTH) + 1 == month.getMonthValue() && date.get(Calendar.DATE) == 15) {
				cell.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			}
		}
		// Signed days from today to the picked day; e.g. today the 20th and a previous month of 30
		// days give 15 plus 20 days back, so -35.
		int dayIndex = (int) ChronoUnit.DAYS.between(LocalDate.now(), month);
		assertTrue(calendar.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		Intent result = shadowOf(calendar).getResultIntent();
		// The picked day is always before today, so the expected value is negative, the default 1
		// never matches, and a missing extra fails.
		assertEquals(dayIndex, result.getIntExtra("dayIndex", 1));
		// Delivers the result as the system would after the calendar finishes; the record must
		// then show the picked day.
		shadowOf(record).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(month.toString(), ((TextView) record.findViewById(R.id.text_activity_tip_day)).getText().toString());
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Host.startGroup();
		// Taken from the package's manifest, so a newly declared screen is covered without
		// changing this test.
		ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : declared) {
				Activity activity = Host.start(new Intent().setClassName(app, info.name).putExtra("command", "DATREQ"));
			// Passing needs only that setup finishes and the content frame exists; info.name
			// labels a failure.
			assertTrue(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content) != null);
		}
	}
}
