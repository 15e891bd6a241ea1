/*
 * Checks the start screen, the move to live video and entry to settings, with a box running or
 * not. The wifi button is enabled only when a box answers. Live passes the box's channel count to
 * VideoActivity, and with no box it asks to check wifi and leads to WifiActivity. Settings from
 * live reaches the menu, and Home returns to live, while a refused account gets a dialog instead.
 */
package com.fendelix.chanun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import blackbox.BlackBoxServer;

/**
 * The start screen, live view and entering the settings, against the box stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BoxTestBase {
	@Test
	public void deviceWifiButtonFollowsTheBox() throws Exception {
		// No box is started yet, so this start screen finds none.
		LoadActivity down = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitForTask();
		assertFalse(down.findViewById(R.id.btnWifiset).isEnabled());

		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		LoadActivity up = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitForTask();
		assertTrue(up.findViewById(R.id.btnWifiset).isEnabled());
	}

	@Test
	public void liveOpensTheVideoWithTheBoxsChannels() throws Exception {
		// A box with this identifier makes live carry 4 in the TOTAL_CHANNEL extra.
		startBox((short) 0x2828, false);
		LoadActivity at = Robolectric.buildActivity(LoadActivity.class).setup().get();
		at.findViewById(R.id.btnUcx).performClick();
		VideoActivity video = next(at, VideoActivity.class);
		assertTrue(video.mLiveMode);
		assertEquals(4, video.getIntent().getIntExtra(VideoActivity.TOTAL_CHANNEL, 0));
	}

	@Test
	public void liveWithTheBoxDownAsksToCheckWifi() {
		LoadActivity at = Robolectric.buildActivity(LoadActivity.class).setup().get();
		at.findViewById(R.id.btnUcx).performClick();
		AlertDialog dialog = waitForAlert();
		assertEquals(at.getString(R.string.check_wifi_connect), Shadows.shadowOf(dialog).getMessage().toString());
		// Accepting the dialog leads to WifiActivity; idling the looper lets the click's work run
		// before the started activity is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent wifi = Shadows.shadowOf(at).getNextStartedActivity();
		assertEquals(WifiActivity.class.getName(), wifi.getComponent().getClassName());
	}

	@Test
	public void settingOpensTheMenuAndHomeReturnsToLive() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		MainActivity main = openSettings();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof MenuFragment);
		main.findViewById(R.id.ivHome).performClick();
		assertTrue(next(main, VideoActivity.class).mLiveMode);
	}

	@Test
	public void anAccountTheBoxRefusesGetsTheDialogAndNoSettings() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		VideoActivity video = openLive();
		// A different box password makes the box refuse the account; finally clears the property
		// so later tests use the default.
		System.setProperty("chanun.box.password", "other");
		AlertDialog dialog;
		try {
			video.findViewById(R.id.btnSetting).performClick();
			dialog = waitForAlert();
		} finally {
			System.clearProperty("chanun.box.password");
		}
		assertEquals(video.getString(R.string.socket_settings_message), Shadows.shadowOf(dialog).getMessage().toString());
		// No activity is started, so the settings screen is never reached.
		assertNull(Shadows.shadowOf(video).getNextStartedActivity());
	}
}
