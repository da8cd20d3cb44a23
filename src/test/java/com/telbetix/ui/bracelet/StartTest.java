/*
 * Checks the cold start: the launcher intent opens the welcome screen, which finishes after 2000
 * ms and queues the login screen with its full form.
 */
package com.telbetix.ui.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherLeadsThroughWelcomeToTheLoginForm() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity welcome = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(welcome instanceof WelcomeActivity);
		Host.idleFor(2000);
		assertTrue(welcome.isFinishing());
		Activity login = Host.startNext();
		assertEquals(LoginActivity.class, login.getClass());
		// The name field is only there when the form is built, which happens because no one is
		// signed in yet.
		assertNotNull(login.findViewById(R.id.login_bottom_name_ext));
	}
}
