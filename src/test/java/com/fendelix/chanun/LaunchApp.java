package com.fendelix.chanun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the phone's home screen, run by ./start: it starts the manifest's launcher activity
 * under Robolectric as Android would, lets its main thread run until the screen settles, and
 * prints each button of the screen with its state. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends BoxTestBase {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The first activity in this package that answers MAIN and LAUNCHER, as a home screen
		// would pick it.
		ActivityInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		Activity at = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
		// Lets the first screen's background task finish so that each button shows its settled
		// state.
		waitForTask();
		System.out.println("Screen of " + info.name);
		print(at.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Walks depth-first in layout order; a Button is printed and not walked into.
		if (view instanceof Button) {
			Button button = (Button) view;
			System.out.println("  [" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
