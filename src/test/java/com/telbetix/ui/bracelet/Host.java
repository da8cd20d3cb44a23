/*
 * Stands in for the system in tests. start builds and fully sets up an activity from an intent,
 * and startNext chains on to the next intent the app recorded. child links the group's embedded
 * tab to its parent, idleFor moves the clock, and savePng renders a window.
 */
package com.telbetix.ui.bracelet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telbetix.app.MainActivityGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The host's side on Robolectric (shared/GUIDE.md): the SDK-sandbox flag fix-up, starting what the
 * app asks Android to start, the parent and current-child fields the shadows answer from, and
 * screenshots.
 */
final class Host {
	/** Turns off the SDK-sandbox flag that Android 15's LocalActivityManager asks about. */
	static void fixSdkSandboxFlag() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object answer = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] { featureFlags },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		// The field is static, so the change holds for the rest of this sandbox, not just one
		// activity.
		field.set(null, answer);
	}

	/** Starts an activity for an intent, as Android would. */
	static Activity start(Intent intent) throws Exception {
		// The intent must name an explicit component; getComponent is null otherwise and this
		// throws.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (MainActivityGroup.class.isAssignableFrom(cls)) {
			fixSdkSandboxFlag();
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Idling after setup runs work the activity posted without delay, so it has taken effect
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The next activity the app asked Android to start, started; null when it asked for none. */
	static Activity startNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** The main group, started with its first tab, wired as the real group wires its child. */
	static MainActivityGroup startGroup() throws Exception {
		MainActivityGroup group = (MainActivityGroup) start(
				new Intent(RuntimeEnvironment.getApplication(), MainActivityGroup.class));
		child(group);
		return group;
	}

	/** The group's current child, with the parent and current-activity fields the shadows answer. */
	static Activity child(MainActivityGroup group) {
		// subActivity is the id the group must have used for its child; any other id gives null
		// here.
		Activity child = group.getLocalActivityManager().getActivity("subActivity");
		shadowOf(group).setCurrentActivity(child);
		shadowOf(child).setParent(group);
		return child;
	}

	/** Runs the main looper's clock forward. */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Saves the activity's window as target/screens/name.png. */
	static File savePng(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// A window not yet laid out has size 0, so 480 by 800 stands in; createBitmap rejects a
		// width or height of 0.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Relative to the working directory; a file with the same name is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
