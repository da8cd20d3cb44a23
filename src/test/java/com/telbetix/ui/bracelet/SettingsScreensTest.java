/*
 * Drives the app's tab group under Robolectric to check the settings tab. Each hub row must start
 * its screen, and the day arrows step a label over seven days. Activity targets are saved per date
 * and become the record tab's bar maxima. A language choice must restart the group and outlive an
 * application re-create, and a device choice must change which record rows show. The group field
 * is set by Host.startGroup, and tab() always clicks the current one; the exit test installs a
 * SecurityManager so System.exit throws instead of ending the JVM.
 */
package com.telbetix.ui.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.app.SmtekApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.LocalDate;

/** The settings tab's screens, day switching and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * The running group. A language change or an exit ends it and a new one is assigned, so tab()
	 * and exits() always act on the latest group.
	 */
	private MainActivityGroup group;

	@After
	public void resetDevice() {
		// deviceId is static, so a choice made in one test would carry into the next; this is the
		// value the bracelet row stores.
		MainActivityGroup.deviceId = "$DEVID01^";
	}

	/** Starts the group and taps its settings tab. */
	private SettingsActivity settings() throws Exception {
		group = Host.startGroup();
		return (SettingsActivity) tab(R.id.framework_bottom_settings_lin);
	}

	/**
	 * Clicks a bottom-bar entry of the current group and returns the activity Host reports as its
	 * child, which is the screen that tab shows.
	 */
	private Activity tab(int id) {
		group.findViewById(id).performClick();
		return Host.child(group);
	}

	/** Taps a settings row and starts the screen it asks for. */
	private static Activity open(Activity settings, int row) throws Exception {
		// The click only queues the start; Host.startNext is what brings that screen up.
		settings.findViewById(row).performClick();
		return Host.startNext();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void hubRowsOpenTheirScreensAndDayArrowsWrapOverAWeek() throws Exception {
		SettingsActivity settings = settings();
		// With no device chosen, the device row shows the bracelet tip string, and the language
		// row shows the Chinese name as the current language.
		assertEquals(settings.getString(R.string.bracelet_tip),
				text(settings, R.id.framework_center_settings_devicechoose_curdevice));
		assertEquals("简体中文", text(settings, R.id.framework_center_settings_languageset_curlanguage));
		// rows and screens are parallel arrays: a click on rows[i] must start screens[i], so the
		// two orders must stay in step.
		int[] rows = { R.id.framework_center_settings_activity_target, R.id.framework_center_settings_persondata,
				R.id.framework_center_settings_languageset, R.id.framework_center_settings_devicechoose,
				R.id.framework_center_settings_aboutsoftware, R.id.framework_center_settings_feedback,
				R.id.framework_center_settings_login };
		Class<?>[] screens = { SettingsActivityTargetActivity.class, SettingsPersonInfoActivity.class,
				SettingsLanguageActivity.class, SettingsDeviceActivity.class, SettingsAboutSoftWareActivity.class,
				SettingsProblemFeedackActivity.class, LoginActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			// getNextStartedActivity pops the queued intent, so each pass checks only the start
			// its own click caused.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// Indexed by getDayOfWeek().getValue() % 7, which maps Monday to Saturday onto 1 to 6 and
		// Sunday onto 0, so the first character is Sunday's.
		String week = "日一二三四五六";
		// Each left click goes one day further back. After six clicks (-6), the seventh wraps to
		// today, which shows its own label instead of a weekday.
		int[] steps = { -1, -2, -3, -4, -5, -6, 0 };
		for (int day : steps) {
			settings.findViewById(R.id.img_change_day_left).performClick();
			// Example: if today is a Wednesday, step -1 is Tuesday, whose value 2 picks
			// week.charAt(2) after the prefix.
			assertEquals(day == 0 ? "今天" : "周" + week.charAt(LocalDate.now().plusDays(day).getDayOfWeek().getValue() % 7),
					text(settings, R.id.text_change_day_tip));
		}
		// From today, a right click wraps forward to six days ago, so the arrows cycle over the
		// same seven days in both directions.
		settings.findViewById(R.id.img_change_day_right).performClick();
		assertEquals("周" + week.charAt(LocalDate.now().plusDays(-6).getDayOfWeek().getValue() % 7),
				text(settings, R.id.text_change_day_tip));
	}

	@Test
	public void targetsAreStoredPerDayAndBecomeTheRecordBarsMaxima() throws Exception {
		Activity target = open(settings(), R.id.framework_center_settings_activity_target);
		int[] rows = { R.id.settings_activity_target_details_listview_item_0,
				R.id.settings_activity_target_details_listview_item_1,
				R.id.settings_activity_target_details_listview_item_2 };
		EditText[] fields = new EditText[3];
		for (int i = 0; i < 3; i++) {
			fields[i] = (EditText) target.findViewById(rows[i])
					.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_content);
		}
		// Defaults before any edit: 100 and 100 for the first two targets and 8 for the third.
		assertEquals("100 100 8", fields[0].getText() + " " + fields[1].getText() + " " + fields[2].getText());
		// Keys are the ISO date from LocalDate.toString, an underscore and the row index, so
		// today's second row is stored under today + "_1".
		SharedPreferences stored = target.getSharedPreferences("activity_target", 0);
		String today = LocalDate.now().toString();
		ListView list = (ListView) target.findViewById(R.id.settings_activity_target_listview);
		EditText listRow = (EditText) list.getChildAt(1)
				.findViewById(R.id.settings_activity_target_details_listview_item_rel_spinner_content);
		// Typing into a list row saves at once, without the save button.
		listRow.setText("300");
		assertEquals(300, stored.getInt(today + "_1", 0));
		// An emptied field writes nothing, so the earlier 300 is kept.
		listRow.setText("");
		assertEquals(300, stored.getInt(today + "_1", 0));
		// the list binds the row again: it shows the saved edit, and its reuse for row 2 saves nothing under row 1
		list.getAdapter().getView(1, list.getChildAt(1), list);
		assertEquals("300", listRow.getText().toString());
		list.getAdapter().getView(2, list.getChildAt(1), list);
		assertEquals("8", listRow.getText().toString());
		assertEquals(300, stored.getInt(today + "_1", 0));
		// The fields are found by id among the same row views the list holds. Row 1 is left empty
		// here, so its saved 300 must survive the save.
		fields[0].setText("7000");
		fields[1].setText("");
		fields[2].setText("9");
		// The right title button saves all three rows for the day shown: 7000, the kept 300, and
		// 9.
		target.findViewById(R.id.rel_ctv_smtk_basic_title_right).performClick();
		assertEquals("7000 300 9", stored.getInt(today + "_0", 0) + " " + stored.getInt(today + "_1", 0) + " "
				+ stored.getInt(today + "_2", 0));
		fields[1].setText("250");
		target.findViewById(R.id.rel_ctv_smtk_basic_title_right).performClick();
		// A second save overwrites row 1, leaving 250.
		assertEquals(250, stored.getInt(today + "_1", 0));
		// The record tab uses today's targets as ProgressBar maxima: 7000 for steps, 250 for
		// calories and 9 for sleep.
		Activity record = tab(R.id.framework_bottom_activerecord_lin);
		assertEquals(7000, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_stepValue)).getMax());
		assertEquals(250, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_calorieValue)).getMax());
		assertEquals(9, ((ProgressBar) record.findViewById(R.id.progressbar_ctv_smtek_sleepValue)).getMax());

		// One day back, the label becomes yesterday's ISO date, and row 0 falls back to 100
		// because nothing is stored for that day.
		target.findViewById(R.id.img_change_day_left).performClick();
		assertEquals(LocalDate.now().minusDays(1).toString(), text(target, R.id.text_change_day_tip));
		assertEquals("100", fields[0].getText().toString());
		// Tapping the date label queues the calendar screen. Its result is fed back with
		// receiveResult, and dayIndex 0 returns the screen to today with today's 7000.
		target.findViewById(R.id.text_change_day_tip).performClick();
		Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CalendarViewAcitivty.class.getName(), calendar.getComponent().getClassName());
		shadowOf(target).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("dayIndex", 0));
		assertEquals(today, text(target, R.id.text_change_day_tip));
		assertEquals("7000", fields[0].getText().toString());
	}

	/** The login row's label, which only the layout sets. */
	private static String loginLabel(Activity settings) {
		// Child 0 of the row's view group is the label. It follows the language only once the
		// activity is re-created with the new resources.
		return ((TextView) ((ViewGroup) settings.findViewById(R.id.framework_center_settings_login)).getChildAt(0))
				.getText().toString();
	}

	@Test
	public void languageRestartsTheGroupAndOutlivesARestart() throws Exception {
		Activity settings = settings();
		assertEquals("登录 / 注册", loginLabel(settings));
		// Choosing English finishes the running group, so the next started group is built with
		// English resources.
		open(settings, R.id.framework_center_settings_languageset).findViewById(R.id.rel_ctv_smtek_language_en)
				.performClick();
		assertTrue(group.isFinishing());
		group = (MainActivityGroup) Host.startNext();
		assertEquals("Settings", text(group, R.id.framework_bottom_settings_lin_text));
		// The new group's default child, the record screen, shows English labels too.
		assertEquals("Steps", text(Host.child(group), R.id.text_ctv_smtek_step));
		settings = tab(R.id.framework_bottom_settings_lin);
		assertEquals("English", text(settings, R.id.framework_center_settings_languageset_curlanguage));
		assertEquals("Log in / Register", loginLabel(settings));
		// onCreate reads the saved choice back. language is forced to 0 first, so reading 1
		// afterwards shows that the English choice was persisted and not just held in memory.
		SmtekApplication app = SmtekApplication.instance;
		app.language = 0;
		app.onCreate();
		assertEquals(1, app.language);
		// Choosing Chinese restarts the group again and restores the Chinese labels and the
		// current-language name.
		open(settings, R.id.framework_center_settings_languageset).findViewById(R.id.rel_ctv_smtek_language_zh)
				.performClick();
		group = (MainActivityGroup) Host.startNext();
		assertEquals("设置", text(group, R.id.framework_bottom_settings_lin_text));
		assertEquals("简体中文", text(tab(R.id.framework_bottom_settings_lin),
				R.id.framework_center_settings_languageset_curlanguage));
	}

	@Test
	public void deviceChoiceChangesTheRecordRows() throws Exception {
		SettingsActivity settings = settings();
		int[] rows = { R.id.rel_ctv_smtek_device_watch, R.id.rel_ctv_smtek_device_button,
				R.id.rel_ctv_smtek_device_bracelet };
		// ids[i] is the deviceId each device row stores; the bracelet row stores the value
		// resetDevice restores.
		String[] ids = { "$DEVID02^", "$DEVID03^", "$DEVID01^" };
		// visibility of the environment, divider and sleep rows; the movement row's label
		String[] shown = { "VVV", "GGG", "GGV" };
		// Only the watch renames the movement row to the sport label; the button and the bracelet
		// keep the steps label.
		int[] labels = { R.string.activerecord_sport, R.string.activerecord_steps, R.string.activerecord_steps };
		for (int i = 0; i < rows.length; i++) {
			// The device screen is opened anew on each pass, because a choice finishes it.
			Activity device = open(settings, R.id.framework_center_settings_devicechoose);
			device.findViewById(rows[i]).performClick();
			assertTrue(device.isFinishing());
			assertEquals(ids[i], MainActivityGroup.deviceId);
			Activity record = tab(R.id.framework_bottom_activerecord_lin);
			String rowsShown = "";
			// Builds a three-letter code, V for visible and G for anything else, so the watch
			// gives VVV, the button GGG and the bracelet GGV.
			for (int id : new int[] { R.id.selector_ctv_smtk_environment, R.id.activerecord_divider,
					R.id.selector_ctv_smtk_sleepmonitor }) {
				rowsShown += record.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
			}
			assertEquals(shown[i], rowsShown);
			assertEquals(record.getString(labels[i]), text(record, R.id.text_ctv_smtek_step));
			// The pulse row stays hidden for every device.
			assertEquals(View.GONE, record.findViewById(R.id.selector_ctv_smtk_pulse).getVisibility());
			// Fetches the settings child again through the tab, so the next pass clicks on the
			// screen that is currently shown.
			settings = (SettingsActivity) tab(R.id.framework_bottom_settings_lin);
		}
	}

	@Test
	public void aboutAndFeedbackCloseByTheirBackArrow() throws Exception {
		SettingsActivity settings = settings();
		for (int row : new int[] { R.id.framework_center_settings_aboutsoftware, R.id.framework_center_settings_feedback }) {
			Activity screen = open(settings, row);
			// Neither screen shows a right title image; only the left arrow is used to close it.
			assertEquals(View.GONE, screen.findViewById(R.id.imgview_ctv_smtk_basic_title_right).getVisibility());
			screen.findViewById(R.id.rel_ctv_smtk_basic_title_left).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	/**
	 * A single Back key-down event, passed straight to onKeyDown so that dispatch is skipped.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void backAsksAndExitClosesTheDatabaseAndEndsTheProcess() throws Exception {
		group = Host.startGroup();
		// Back on the group itself shows the exit dialog. Cancelling it hides the dialog and
		// finishes nothing.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		Dialog asked = ShadowDialog.getLatestDialog();
		asked.findViewById(R.id.exit_app_cancel).performClick();
		assertFalse(asked.isShowing());
		assertFalse(group.isFinishing());
		// The same Back, confirmed this time, runs the exit path; exits() then checks what it
		// closed.
		exits(Host.child(group), () -> {
			group.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
			ShadowDialog.getLatestDialog().findViewById(R.id.exit_app_config).performClick();
		});
		// Every exit finishes the group, so a new group is started for each path: Back on the
		// record tab, then on the sync tab, where the tab screens show an AlertDialog of their
		// own.
		group = Host.startGroup();
		Activity record = Host.child(group);
		staysOnCancel(record);
		exits(record, () -> confirm(record));
		group = Host.startGroup();
		Activity sync = tab(R.id.framework_bottom_synchronous_lin);
		staysOnCancel(sync);
		exits(sync, () -> confirm(sync));
	}

	/** Back pressed and let go on a tab screen that holds the key, then the dialog's cancel: nothing closes. */
	private void staysOnCancel(Activity tab) {
		// Down and up are both dispatched, as a real key press would send them. The tab's dialog
		// is then answered with its negative button.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idleFor(0);
		assertFalse(tab.isFinishing());
		assertFalse(group.isFinishing());
	}

	private static void confirm(Activity tab) {
		// Only a key-down goes in, straight to onKeyDown, and the positive button then confirms
		// the exit.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleFor(0);
	}

	/** Runs an exit with System.exit caught, then checks what it closed. */
	private void exits(Activity child, ThrowingRunnable exit) {
		// The writable database is taken before the exit, so the check afterwards can see that the
		// exit closed it.
		SQLiteDatabase db = group.database.getWritableDatabase();
		// This manager permits everything but turns System.exit into a SecurityException, so the
		// app's exit path runs up to its exit call while the test JVM lives on. The empty
		// checkPermission keeps every other action allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// assertThrows fails if the exit never reaches System.exit.
			assertThrows(SecurityException.class, exit);
		} finally {
			// The manager is removed in finally, so a failed assertion cannot leave exits blocked
			// for later tests.
			System.setSecurityManager(null);
		}
		assertFalse(db.isOpen());
		assertTrue(child.isFinishing());
		assertTrue(group.isFinishing());
		// The app also kills its own process, which ShadowProcess records. Clearing the record
		// lets the next exits() call in the same test check its own kill.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ShadowProcess.clearKilledProcesses();
	}
}
