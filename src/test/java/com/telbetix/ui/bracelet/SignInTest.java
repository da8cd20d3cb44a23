/*
 * Walks the launcher, welcome and login screens and the personal data editors under Robolectric.
 * launch starts the launcher intent and idles 2000 ms so that the welcome screen moves on, then
 * returns the login screen; click presses one of the form's bottom buttons, and signIn chains the
 * two to reach the group. A sign-in made by a button persists, so later launches and the login row
 * skip the form and forward to the group, and logout undoes that. The editor tests check the
 * user_info preferences that the person screens read and write.
 */
package com.telbetix.ui.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.frontia.FrontiaAuthorization;
import com.telbetix.app.MainActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Sign-in, logout and the personal data screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The login screen the launcher leads to. */
	private Activity launch() throws Exception {
		// The welcome screen moves on after a delay, so idling 2000 ms lets it queue the login
		// screen.
		Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Host.idleFor(2000);
		return Host.startNext();
	}

	/** The login form's buttons: 2 register, 3 Sina Weibo, 4 Tencent Weibo. */
	private static void click(Activity login, int button) {
		((ViewGroup) login.findViewById(R.id.login_bottom_name_ext).getParent()).getChildAt(button).performClick();
		// The buttons are taken by index among the name field's siblings, so the layout's child
		// order fixes which index is which.
		Host.idleFor(10);
	}

	private void assertNextIs(Class<?> cls) {
		// Pops the next queued start and checks its class without running it.
		assertEquals(cls.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	private MainActivityGroup signIn(int button) throws Exception {
		click(launch(), button);
		return (MainActivityGroup) Host.startNext();
	}

	private static Activity settings(MainActivityGroup group) {
		group.findViewById(R.id.framework_bottom_settings_lin).performClick();
		return Host.child(group);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartShowsTheFormAndASignedInUserGoesStraightToTheGroup() throws Exception {
		Activity login = launch();
		// Button 2 finishes the form and goes to the group without signing in, so the next launch
		// shows the form again.
		click(login, 2);
		assertTrue(login.isFinishing());
		assertNextIs(MainActivityGroup.class);
		login = launch();
		assertNotNull(login.findViewById(R.id.login_bottom_name_ext));
		// Button 3 signs in. The third launch then finishes the login screen at once, never shows
		// the form, and forwards to the group.
		click(login, 3);
		assertNextIs(MainActivityGroup.class);
		login = launch();
		assertTrue(login.isFinishing());
		assertNull(login.findViewById(R.id.login_bottom_name_ext));
		assertNextIs(MainActivityGroup.class);
	}

	@Test
	public void logoutRestartsOnTheLoginFormOnlyWhenSignedIn() throws Exception {
		MainActivityGroup group = Host.startGroup();
		// Logout while not signed in does nothing: the group stays open and nothing new is queued.
		settings(group).findViewById(R.id.framework_center_settings_logout).performClick();
		assertFalse(group.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		group = signIn(3);
		Activity settings = settings(group);
		settings.findViewById(R.id.framework_center_settings_logout).performClick();
		// Once signed in, logout finishes both the group and settings and starts the welcome
		// screen. After 2000 ms that leads to the form again, which shows the sign-in was cleared.
		assertTrue(group.isFinishing());
		assertTrue(settings.isFinishing());
		assertTrue(Host.startNext() instanceof WelcomeActivity);
		Host.idleFor(2000);
		assertNotNull(Host.startNext().findViewById(R.id.login_bottom_name_ext));
	}

	@Test
	public void loginRowOpensTheFormOrGoesOnWhenSignedIn() throws Exception {
		Activity settings = settings(Host.startGroup());
		// Not signed in, the login row opens the form, and button 4 signs in. The same row then
		// gets a login screen that finishes at once and forwards to the group.
		settings.findViewById(R.id.framework_center_settings_login).performClick();
		Activity login = Host.startNext();
		assertNotNull(login.findViewById(R.id.login_bottom_name_ext));
		click(login, 4);
		assertNextIs(MainActivityGroup.class);
		settings.findViewById(R.id.framework_center_settings_login).performClick();
		login = Host.startNext();
		assertTrue(login.isFinishing());
		assertNull(login.findViewById(R.id.login_bottom_name_ext));
		assertNextIs(MainActivityGroup.class);
	}

	/** Opens an editor from its row, types the text and saves. */
	private static Activity edit(Activity rows, int row, int field, String text) throws Exception {
		rows.findViewById(row).performClick();
		Activity editor = Host.startNext();
		((EditText) editor.findViewById(field)).setText(text);
		editor.findViewById(R.id.rel_ctv_smtk_basic_title_right).performClick();
		// An accepted value finishes the editor; a rejected one would leave it open and fail here.
		assertTrue(editor.isFinishing());
		return editor;
	}

	@Test
	public void personalDataRowsShowTheProfileAndTheEditsOnReturn() throws Exception {
		settings(signIn(3)).findViewById(R.id.framework_center_settings_persondata).performClick();
		// The queued intent is built with its own controller so the screen can be paused and
		// resumed later.
		ActivityController<SettingsPersonInfoActivity> info = Robolectric
				.buildActivity(SettingsPersonInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication())
						.getNextStartedActivity()).setup();
		Host.idleFor(10);
		Activity rows = info.get();
		// Signed in with no stored profile, the rows show the user's name, male, age 1, 173 cm and
		// 70.0 kg.
		assertEquals(FrontiaAuthorization.getInstance().getCurrentUser().getName(), text(rows, R.id.txt_ctv_smtek_name_content));
		assertEquals(rows.getString(R.string.male), text(rows, R.id.txt_ctv_smtek_gender_content));
		assertEquals("1", text(rows, R.id.txt_ctv_smtek_age_content));
		assertEquals("173" + rows.getString(R.string.cm), text(rows, R.id.txt_ctv_smtek_height_content));
		assertEquals("70.0" + rows.getString(R.string.kg), text(rows, R.id.txt_ctv_smtek_weight_content));
		edit(rows, R.id.rel_ctv_smtek_age, R.id.framework_center_settings_persondata_age_edit, "30");
		edit(rows, R.id.rel_ctv_smtek_height, R.id.framework_center_settings_persondata_height_edit, "180");
		edit(rows, R.id.rel_ctv_smtek_weight, R.id.framework_center_settings_persondata_weight_edit, "65.5");
		edit(rows, R.id.rel_ctv_smtek_name, R.id.framework_center_settings_persondata_nickname_edit, "Neo");
		// The gender editor has no text field. Tapping the parent row of the female mark selects
		// it before saving.
		rows.findViewById(R.id.rel_ctv_smtek_gender).performClick();
		Activity gender = Host.startNext();
		((View) gender.findViewById(R.id.framework_center_settings_persondata_gender_female_checked).getParent()).performClick();
		gender.findViewById(R.id.rel_ctv_smtk_basic_title_right).performClick();
		// Pause then resume makes the rows redraw from the stored values, so the four edits and
		// the gender show.
		info.pause().resume();
		Host.idleFor(10);
		assertEquals("Neo", text(rows, R.id.txt_ctv_smtek_name_content));
		assertEquals(rows.getString(R.string.female), text(rows, R.id.txt_ctv_smtek_gender_content));
		assertEquals("30", text(rows, R.id.txt_ctv_smtek_age_content));
		assertEquals("180" + rows.getString(R.string.cm), text(rows, R.id.txt_ctv_smtek_height_content));
		assertEquals("65.5" + rows.getString(R.string.kg), text(rows, R.id.txt_ctv_smtek_weight_content));
	}

	@Test
	public void editorsRejectValuesOutOfBoundsAndAnEmptyFieldKeepsTheStoredOne() throws Exception {
		SharedPreferences stored = app.getSharedPreferences("user_info", 0);
		// Each case lists the editor class, the field id and the error tip, then the values. All
		// but the last two are rejected and the last two are accepted bounds: age rejects 0 and
		// 150 and accepts 1 and 149, while weight also rejects a lone dot and accepts 0.5 and
		// 299.9.
		Object[][] cases = {
				{ SettingsPersonInfoAgeActivity.class, R.id.framework_center_settings_persondata_age_edit, R.string.age_illegal_tip, "0", "150", "1", "149" },
				{ SettingsPersonInfoHeightActivity.class, R.id.framework_center_settings_persondata_height_edit, R.string.height_illegal_tip, "0", "300", "1", "299" },
				{ SettingsPersonInfoWeightActivity.class, R.id.framework_center_settings_persondata_weight_edit, R.string.weight_illegal_tip, "0", "300", ".", "0.5", "299.9" } };
		for (Object[] c : cases) {
			for (int i = 3; i < c.length; i++) {
				// Each value gets a fresh editor, because an accepted save finishes it.
				Activity editor = Host.start(new Intent(app, (Class<?>) c[0]));
				((EditText) editor.findViewById((Integer) c[1])).setText((String) c[i]);
				// A snapshot of every stored value, compared after a rejected save to prove that
				// nothing was written.
				String before = stored.getAll().toString();
				editor.findViewById(R.id.rel_ctv_smtk_basic_title_right).performClick();
				AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
				// With seven entries, bad is true for indexes 3 and 4; with eight, for 3, 4 and 5.
				boolean bad = i < c.length - 2;
				assertEquals(c[0] + " " + c[i], !bad, editor.isFinishing());
				assertEquals(bad, tip != null && tip.isShowing());
				if (bad) {
					assertEquals(editor.getString((Integer) c[2]), ((TextView) tip.findViewById(R.id.tip_content)).getText().toString());
					assertEquals(before, stored.getAll().toString());
					// Confirming the tip dismisses it. Otherwise, after an accepted save, the
					// latest dialog would still be showing and the check would fail.
					tip.findViewById(R.id.tip_config).performClick();
				}
			}
		}
		// Each case leaves its last accepted value stored.
		assertEquals(149, stored.getInt("age", 0));
		assertEquals(299, stored.getInt("height", 0));
		assertEquals(299.9f, stored.getFloat("weight", 0), 0);
		// Saving with no text typed still finishes the editor and keeps the stored 149.
		Activity editor = Host.start(new Intent(app, SettingsPersonInfoAgeActivity.class));
		editor.findViewById(R.id.rel_ctv_smtk_basic_title_right).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(149, stored.getInt("age", 0));
	}

	@Test
	public void profileIsTheUsersWhenSignedInWithTheNicknameOverTheName() throws Exception {
		SharedPreferences stored = app.getSharedPreferences("user_info", 0);
		// A female profile with no sign-in: the age shows, but name and gender stay empty.
		stored.edit().putInt("age", 40).putBoolean("isMale", false).commit();
		ActivityController<SettingsPersonInfoActivity> info = Robolectric.buildActivity(SettingsPersonInfoActivity.class).setup();
		Host.idleFor(10);
		Activity rows = info.get();
		assertEquals("40", text(rows, R.id.txt_ctv_smtek_age_content));
		assertEquals("", text(rows, R.id.txt_ctv_smtek_name_content));
		assertEquals("", text(rows, R.id.txt_ctv_smtek_gender_content));
		// After the sign-in, resume shows the user's name and the stored female gender.
		signIn(4);
		info.pause().resume();
		Host.idleFor(10);
		assertEquals(FrontiaAuthorization.getInstance().getCurrentUser().getName(), text(rows, R.id.txt_ctv_smtek_name_content));
		assertEquals(rows.getString(R.string.female), text(rows, R.id.txt_ctv_smtek_gender_content));
		assertEquals("40", text(rows, R.id.txt_ctv_smtek_age_content));
		// A stored nickname is shown in place of the user's name.
		stored.edit().putString("nickname", "Neo").commit();
		info.pause().resume();
		Host.idleFor(10);
		assertEquals("Neo", text(rows, R.id.txt_ctv_smtek_name_content));
	}

	@Test
	public void avatarLoadTaskShowsTheAvatarOfAUrlAndNoUrlChangesNothing() throws Exception {
		SettingsPersonInfoActivity info = Robolectric.buildActivity(SettingsPersonInfoActivity.class).setup().get();
		ImageView head = (ImageView) info.findViewById(R.id.img_ctv_smtek_head);
		Drawable before = head.getDrawable();
		// A null URL leaves the head image as it was. get waits up to 5 s for the background part,
		// and idling runs the result on the main thread.
		new AvatarLoadTask(info).execute((String) null).get(5, TimeUnit.SECONDS);
		Host.idleFor(10);
		assertSame(before, head.getDrawable());
		File png = new File(info.getCacheDir(), "avatar.png");
		// A 3x2 PNG in the cache dir is loaded through a file URI; a shown width of 3 proves the
		// decoded image was set.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
		new AvatarLoadTask(info).execute(png.toURI().toString()).get(5, TimeUnit.SECONDS);
		Host.idleFor(10);
		assertEquals(3, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}
}
