package com.fendelix.chanun;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import blackbox.BlackBoxServer;

/**
 * Starts the box stand-in on the port the tests give the app, and waits for the app's background
 * work the way its main thread would see it.
 */
public abstract class BoxTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected BlackBoxServer box;
	protected File sd;

	@Before
	public void makeSdFolder() throws IOException {
		sd = folder.newFolder("sd");
	}

	@After
	public void stopBox() throws IOException {
		if (box != null) {
			box.close();
		}
	}

	protected BlackBoxServer startBox(short identifier, boolean volt24) throws IOException {
		// The port comes from the chanun.box.port system property, the one the app under test is
		// given.
		box = new BlackBoxServer(Integer.getInteger("chanun.box.port"), sd, identifier, volt24);
		return box;
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Up to 15 seconds. Each pass runs the work posted to the main looper, so results that
		// background threads post reach the screen.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// Lets background threads run between passes.
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/** Waits until the progress dialog of the app's background task has closed. */
	protected static void waitForTask() {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// No dialog at all counts as done.
			return dialog == null || !dialog.isShowing();
		});
	}

	/** Waits for the alert that the app shows, past the progress dialog of its background task. */
	protected static AlertDialog waitForAlert() {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is itself an AlertDialog, so it is left out to reach the alert behind
			// it.
			return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The live view, reached as a user does: Live on the start screen. */
	protected static VideoActivity openLive() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		load.findViewById(R.id.btnUcx).performClick();
		return next(load, VideoActivity.class);
	}

	/** The settings, reached as a user does: Live on the start screen, then Setting. */
	protected static MainActivity openSettings() {
		VideoActivity video = openLive();
		video.findViewById(R.id.btnSetting).performClick();
		return next(video, MainActivity.class);
	}

	/** The items of the channel or track popup that the app showed last. */
	protected static ViewGroup menu() {
		View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// QuickAction lays its items into this id, so the children follow the order in which they
		// were added.
		return (ViewGroup) popup.findViewById(R.id.tracks);
	}

	/** Waits for the activity that at starts next, and starts it as Android would. */
	protected static <T extends Activity> T next(Activity at, Class<T> type) {
		Intent[] started = new Intent[1];
		// Robolectric only records the start. The intent can be taken only once, and the array
		// carries it out of the lambda.
		waitFor(() -> (started[0] = Shadows.shadowOf(at).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(type.getName())) {
			fail("started " + started[0].getComponent().getClassName());
		}
		// Built from the recorded intent so the new activity sees its extras.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
