/*
 * Drives each settings screen of MainActivity under Robolectric against a BlackBoxServer. It
 * checks that a screen's fields show what the box reports and that picking a list item sends a
 * change the box keeps. All helpers read the main field, so every test calls open first. click and
 * yes press a view and wait for the background task. choices opens a view's dialog and reads its
 * list. pick clicks an item and returns the resulting toast, and reopen leaves to the menu and
 * re-enters screens so the fields show the box's current values.
 */
package com.fendelix.chanun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import blackbox.BlackBoxServer;

/**
 * Each settings screen shows what the box holds and sends a picked value back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BoxTestBase {
	/**
	 * Toast text the app shows after the box accepts a change; compared with what pick returns and
	 * with the latest toast after confirmations.
	 */
	private static final String UPDATED = "Successfully updated.";
	private MainActivity main;

	/**
	 * volt24 true makes the box report the higher voltage range, as the operation test shows with
	 * its 21.8 to 23.2 list; the opened activity is kept in main for every other helper.
	 */
	private void open(short identifier, boolean volt24) throws Exception {
		startBox(identifier, volt24);
		main = openSettings();
	}

	/**
	 * Waiting after the click matters because screens load and send on a background task; reading
	 * a field at once could still show the previous content.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
		waitForTask();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Leaves the dialog open: callers either click an item in it, as pick does, or dismiss it
	 * before opening another.
	 */
	private String[] choices(int id) {
		main.findViewById(id).performClick();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		String[] result = new String[items.getCount()];
		for (int i = 0; i < result.length; i++) {
			result[i] = items.getItem(i).toString();
		}
		return result;
	}

	/** Picks item from the choice list of the view id; the toast the app then shows. */
	private String pick(int id, String item) {
		// item must be one of the listed strings, or indexOf yields -1 and no valid row is
		// clicked.
		int index = java.util.Arrays.asList(choices(id)).indexOf(item);
		// Resetting first means the returned text belongs to this pick alone; it is null when the
		// app shows no toast, which the display quality test relies on.
		ShadowToast.reset();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		waitForTask();
		return ShadowToast.getTextOfLatestToast();
	}

	private void yes(int id) {
		main.findViewById(id).performClick();
		// Confirms with the positive button; tests that cancel press the negative button
		// themselves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForTask();
	}

	/** Back to the menu, then the screen again: it shows what the box now holds. */
	private void reopen(int... buttons) {
		// With no buttons this only leaves the screen, which is how the display quality test
		// triggers its send on leaving.
		click(R.id.ivBack);
		for (int id : buttons) {
			click(id);
		}
	}

	@Test
	public void displayShowsAndSendsTheBoxsValues() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnDisplay);
		assertEquals("3", text(R.id.display_tv_brightness));
		assertEquals("15", text(R.id.display_tv_screentimeout));
		assertEquals("OFF", text(R.id.display_tv_mirroring));
		assertEquals(UPDATED, pick(R.id.display_tv_brightness, "5"));
		assertEquals(UPDATED, pick(R.id.display_iv_mirroring, "H"));
		reopen(R.id.btnDisplay);
		assertEquals("5", text(R.id.display_tv_brightness));
		assertEquals("H", text(R.id.display_tv_mirroring));
	}

	@Test
	public void soundShowsAndSendsTheBoxsValues() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnSound);
		assertEquals("On", text(R.id.sound_tv_mic));
		assertEquals("3", text(R.id.sound_tv_volume));
		assertEquals(UPDATED, pick(R.id.sound_tv_mic, "Off"));
		// Picking the volume the box already holds (3) is answered with a different message
		// instead of UPDATED.
		assertEquals("Parameters are identical to current configuration.", pick(R.id.sound_tv_volume, "3"));
		reopen(R.id.btnSound);
		assertEquals("Off", text(R.id.sound_tv_mic));
		// On this model volume stays editable, unlike the locked model in the next test.
		assertTrue(main.findViewById(R.id.sound_tv_volume).isEnabled());
	}

	@Test
	public void lockedModelGreysItsFields() throws Exception {
		// With identifier 2848 some fields are locked: volume and parking mode are disabled, and
		// volume is drawn grey. Mic and g-sensor stay enabled, and the sound header uses the 2848
		// string.
		open(BlackBoxServer.IDENTIFIER_2848, false);
		click(R.id.btnSound);
		assertEquals(main.getString(R.string.sound_tv_sound_top_2848), text(R.id.sound_tv_sound_top));
		TextView volume = (TextView) main.findViewById(R.id.sound_tv_volume);
		assertFalse(volume.isEnabled());
		assertEquals(Color.GRAY, volume.getCurrentTextColor());
		assertTrue(main.findViewById(R.id.sound_tv_mic).isEnabled());
		reopen(R.id.btnSensitivity);
		assertFalse(main.findViewById(R.id.sensitivity_tv_parkingmode).isEnabled());
		assertTrue(main.findViewById(R.id.sensitivity_tv_gsensor).isEnabled());
	}

	@Test
	public void cameraBrightnessShowsAndSendsTheBoxsValues() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnQuality);
		click(R.id.quality_iv_camera_brightness);
		assertEquals("3", text(R.id.camera_brightness_tv_rear));
		assertEquals(UPDATED, pick(R.id.camera_brightness_tv_front, "1"));
		reopen(R.id.quality_iv_camera_brightness);
		assertEquals("1", text(R.id.camera_brightness_tv_front));
	}

	@Test
	public void displayQualitySendsOnLeavingOnlyWhenChanged() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnQuality);
		click(R.id.quality_iv_display_quality);
		click(R.id.display_quality_iv_parking);
		assertEquals("High", text(R.id.display_quality_tv_quality));
		assertEquals("20", text(R.id.display_quality_tv_fps));
		ShadowToast.reset();
		reopen(R.id.quality_iv_display_quality, R.id.display_quality_iv_parking);
		assertEquals(0, ShadowToast.shownToastCount());

		assertEquals(null, pick(R.id.display_quality_tv_quality, "Low"));
		reopen();
		assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
		click(R.id.quality_iv_display_quality);
		click(R.id.display_quality_iv_parking);
		assertEquals("Low", text(R.id.display_quality_tv_quality));
		// The driving page still reads High, so the change on the parking page did not carry over.
		click(R.id.ivPrevious);
		click(R.id.display_quality_iv_driving);
		assertEquals("High", text(R.id.display_quality_tv_quality));
	}

	@Test
	public void sdCardFormatsOnlyAfterYes() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		// A recording on the card lets the test see whether formatting erased it: the negative
		// button keeps it and yes removes it.
		File recording = new File(sd, "normal/a.avi");
		assertTrue(recording.createNewFile());
		click(R.id.btnSDCard);
		assertEquals("Off", text(R.id.sdcard_tv_format_interval));
		main.findViewById(R.id.sdcard_iv_sdformat).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForTask();
		assertTrue(recording.exists());
		yes(R.id.sdcard_iv_sdformat);
		assertFalse(recording.exists());
		assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
		assertEquals(UPDATED, pick(R.id.sdcard_tv_format_interval, "4"));
		reopen(R.id.btnSDCard);
		assertEquals("4", text(R.id.sdcard_tv_format_interval));
	}

	@Test
	public void sensitivityShowsAndSendsTheBoxsValues() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnSensitivity);
		assertEquals("3", text(R.id.sensitivity_tv_gsensor));
		assertEquals("1", text(R.id.sensitivity_tv_motion));
		assertEquals("Off", text(R.id.sensitivity_tv_parkingmode));
		assertEquals(UPDATED, pick(R.id.sensitivity_tv_parkingmode, "15"));
		reopen(R.id.btnSensitivity);
		assertEquals("15", text(R.id.sensitivity_tv_parkingmode));
	}

	@Test
	public void operationShowsTheVoltageListTheBoxReports() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnOperation);
		assertEquals("12", text(R.id.operation_tv_battery_saving));
		assertEquals("90", text(R.id.operation_tv_max_temp));
		assertEquals("11.4", text(R.id.operation_tv_min_voltage));
		assertEquals(UPDATED, pick(R.id.operation_tv_max_temp, "100"));
		reopen(R.id.btnOperation);
		assertEquals("100", text(R.id.operation_tv_max_temp));
		// Closed and cleared so that the next open can start a fresh box, this time reporting 24
		// V.
		box.close();
		box = null;

		open(BlackBoxServer.IDENTIFIER_2818, true);
		click(R.id.btnOperation);
		assertEquals("22.4", text(R.id.operation_tv_min_voltage));
		// The 24 V list has eight entries, from 21.8 to 23.2 in steps of 0.2.
		assertArrayEquals(new String[] { "21.8", "22.0", "22.2", "22.4", "22.6", "22.8", "23.0", "23.2" },
				choices(R.id.operation_tv_min_voltage));
		// The dialog opened by choices is dismissed so that pick works on a fresh one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(UPDATED, pick(R.id.operation_tv_min_voltage, "23.2"));
		reopen(R.id.btnOperation);
		assertEquals("23.2", text(R.id.operation_tv_min_voltage));
	}

	@Test
	public void dateTimeShowsTheBoxsClockOnTwoPages() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnDateTime);
		// The box's clock is expected to show the current year of the machine running the test.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(R.id.datetime_tv_year));
		click(R.id.ivNext);
		assertEquals(View.VISIBLE, main.findViewById(R.id.vTime).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.vDate).getVisibility());
		assertEquals(UPDATED, pick(R.id.datetime_tv_hour, "0"));
		click(R.id.ivPrevious);
		assertEquals(View.VISIBLE, main.findViewById(R.id.vDate).getVisibility());
		// Day 1 is set before year and month so the day stays valid in any month chosen next.
		assertEquals(UPDATED, pick(R.id.datetime_tv_day, "1"));
		assertEquals(UPDATED, pick(R.id.datetime_tv_year, "2024"));
		assertEquals(UPDATED, pick(R.id.datetime_tv_month, "2"));
		// Year 2024 with month 2 gives 29 days, and changing only the year to 2023 gives 28, so
		// the day list follows year and month.
		assertEquals(29, choices(R.id.datetime_tv_day).length);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(UPDATED, pick(R.id.datetime_tv_year, "2023"));
		assertEquals(28, choices(R.id.datetime_tv_day).length);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		reopen(R.id.btnDateTime);
		assertEquals("2023", text(R.id.datetime_tv_year));
		assertEquals("2", text(R.id.datetime_tv_month));
		assertEquals("0", text(R.id.datetime_tv_hour));
	}

	@Test
	public void systemSendsUpdateAndResetOnlyAfterYes() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnSystem);
		assertEquals("On", text(R.id.system_tv_wifi));
		click(R.id.ivNext);
		assertEquals("Eng.", text(R.id.system_tv_language));
		assertEquals(UPDATED, pick(R.id.system_tv_language, "한글"));
		click(R.id.ivPrevious);
		ShadowToast.reset();
		main.findViewById(R.id.system_iv_factory_default).performClick();
		// Cancelling factory default sends nothing, so no toast appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForTask();
		assertEquals(0, ShadowToast.shownToastCount());
		yes(R.id.system_iv_fw_update);
		assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
		// After factory default, reopening shows Eng. again although the language was changed, so
		// the reset restored it.
		yes(R.id.system_iv_factory_default);
		reopen(R.id.btnSystem);
		assertEquals("Eng.", text(R.id.system_tv_language));
	}

	@Test
	public void infoScreensShowTheBoxAndBackReturnsToSystemsSecondPage() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnSystem);
		click(R.id.ivNext);
		click(R.id.system_iv_system_info);
		assertEquals("Black box stand-in", text(R.id.system_info_tv_product));
		assertEquals("HW 1.0", text(R.id.system_info_tv_hw));
		assertEquals("SW 1.0.0", text(R.id.system_info_tv_sw));
		click(R.id.ivBack);
		// Back from system info lands on SystemFragment with vNext visible, its second page,
		// rather than on the menu.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof SystemFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.vNext).getVisibility());
		click(R.id.system_iv_network_info);
		assertEquals("BLACKBOX", text(R.id.network_info_tv_ssid));
		// The network screen shows the password masked.
		assertEquals("********", text(R.id.network_info_tv_pwd));
	}

	@Test
	public void backArrowGoesUpOneLevel() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		click(R.id.btnQuality);
		click(R.id.quality_iv_camera_brightness);
		click(R.id.ivBack);
		// Each back press rises one level: camera brightness, then quality, then the menu.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof QualityFragment);
		click(R.id.ivBack);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof MenuFragment);
	}

	@Test
	public void aBoxThatStopsAnsweringGivesASocketErrorAndNoClicks() throws Exception {
		open(BlackBoxServer.IDENTIFIER_2818, false);
		// With the box gone after settings opened, loading the display screen fails with the
		// socket_error toast and its fields get no click listeners.
		box.close();
		box = null;
		click(R.id.btnDisplay);
		assertEquals(main.getString(R.string.socket_error), ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.display_tv_brightness).hasOnClickListeners());
	}

	@Test
	public void aValueOutsideItsListIsAnInputError() {
		// No box is started here: set() rejects brightness 9, a value outside the list, and
		// returns the input error text.
		com.fendelix.chanun.tag.TAG.TAG_DISPLAYPARAMRES tag = new com.fendelix.chanun.tag.TAG.TAG_DISPLAYPARAMRES();
		tag.brightness = "9";
		tag.screen_savetime = "15";
		tag.mirroring = "OFF";
		assertEquals("Input error.", tag.set());
	}
}
