/*
 * Walks the app's screens the way a user who never taps would. Each activity is started, drawn to
 * a PNG, given five seconds of clock, then replaced by whatever it asked to start next, until
 * nothing was asked for.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the launcher activity on Robolectric, runs the clock, starts
 * each activity the app asks for until it waits for the user, and saves each screen under
 * target/screens. Not a test: the test command leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity activity = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// n is the screen's position and prefixes its file name, so the files keep the order the
		// screens appeared in.
		for (int n = 0; activity != null; n++) {
			System.out.println("screen " + n + ": " + activity.getLocalClassName() + " -> "
					+ Host.savePng(activity, n + "-" + activity.getLocalClassName()));
			Host.idleFor(5000);
			activity = Host.startNext();
		}
	}
}
