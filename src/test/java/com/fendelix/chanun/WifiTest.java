/*
 * Checks two Wi-Fi flows under Robolectric: the box's dialog that renames the box's own network,
 * and the phone's screen that joins a scanned network. Each test starts from the phone state set
 * in phoneWifi: joined to "home", with "home" and "cafe" in the scan results. The box tests need
 * boxWifiDialog before change, because change fills in and submits the dialog that boxWifiDialog
 * stored. The phone tests need wifiScreen before tapNetwork, because the list is only usable once
 * its adapter is set.
 */
package com.fendelix.chanun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import blackbox.BlackBoxServer;
import com.fendelix.chanun.tag.TAG;

/**
 * The box's Wi-Fi dialog and the phone's Wi-Fi screen, with Robolectric's Wi-Fi as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest extends BoxTestBase {
	private WifiManager wifi;
	private AlertDialog dialog;

	/**
	 * Runs before every test, so each test starts with the phone joined to "home" and with two
	 * networks to list: "home" with WPA2 and "cafe" with WEP.
	 */
	@Before
	public void phoneWifi() {
		Context app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(info).setSSID("home");
		Shadows.shadowOf(wifi).setConnectionInfo(info);
		Shadows.shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412),
				ShadowScanResult.newInstance("cafe", "00:11:22:33:44:66", "[WEP]", -70, 2437)));
	}

	/**
	 * Sets the Wi-Fi NetworkInfo that ConnectivityManager hands out, so a test picks what the app
	 * sees after it tries to connect.
	 */
	private void wifiConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	/**
	 * The dialog is read only after the click, because getLatestAlertDialog returns whichever
	 * dialog was shown last.
	 */
	private LoadActivity boxWifiDialog() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		LoadActivity at = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitForTask();
		at.findViewById(R.id.btnWifiset).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		return at;
	}

	/** Change with this SSID and password: the toast the app then shows. */
	private String change(String ssid, String password) {
		((EditText) dialog.findViewById(R.id.txtSSID)).setText(ssid);
		((EditText) dialog.findViewById(R.id.txtPasswordNew)).setText(password);
		// The toast log is cleared first, so the returned text belongs to this click alone and not
		// to an earlier change call.
		ShadowToast.reset();
		dialog.findViewById(R.id.btnResetPassWord).performClick();
		waitForTask();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void boxWifiDialogSendsAValidPairThatTheBoxKeeps() throws Exception {
		// The SSID field starts with "home", the network the phone is joined to.
		LoadActivity at = boxWifiDialog();
		assertEquals("home", ((TextView) dialog.findViewById(R.id.txtSSID)).getText().toString());
		assertEquals(at.getString(R.string.change_ssid_finish), change("CarBox", "abcdefgh1"));
		assertFalse(dialog.isShowing());
		// The settings are read back from the box: the new SSID, and a password of nine asterisks,
		// as many as "abcdefgh1" has characters.
		TAG.TAG_INFOPARAMRES info = new TAG.TAG_INFOPARAMRES();
		assertTrue(info.get());
		assertEquals("CarBox", info.SSID);
		assertEquals("*********", info.Passwd);
	}

	@Test
	public void boxWifiDialogChecksSsidAndPasswordLengths() throws Exception {
		LoadActivity at = boxWifiDialog();
		String ssid = at.getString(R.string.check_ssid), password = at.getString(R.string.check_pwd);
		// Four rejected pairs: a blank SSID, a 33-character SSID, a 7-character password and a
		// 17-character password. For each, the dialog stays open and the box keeps "BLACKBOX", so
		// nothing reached the box. The upper limits pass: a 32-character SSID with a 16-character
		// password.
		assertEquals(ssid, change("  ", "abcdefgh"));
		assertEquals(ssid, change("123456789012345678901234567890123", "abcdefgh"));
		assertEquals(password, change("CarBox", "abcdefg"));
		assertEquals(password, change("CarBox", "abcdefgh123456789"));
		assertTrue(dialog.isShowing());
		assertEquals("BLACKBOX", box.getSsid());
		assertEquals(at.getString(R.string.change_ssid_finish), change("12345678901234567890123456789012", "abcdefgh12345678"));
		assertEquals("12345678901234567890123456789012", box.getSsid());
	}

	@Test
	public void boxWifiDialogStaysOpenWhenTheBoxDoesNotAnswer() throws Exception {
		boxWifiDialog();
		// Once the box is closed, nothing listens on its port any more. The change fails with the
		// socket error toast, and the dialog stays open for another try.
		box.close();
		box = null;
		assertEquals("Socket error.", change("CarBox", "abcdefgh1"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void boxWifiDialogCancelCloses() throws Exception {
		boxWifiDialog();
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
	}

	private WifiActivity wifiScreen() {
		WifiActivity at = Robolectric.buildActivity(WifiActivity.class).setup().get();
		// The list only becomes usable once its adapter is set, so the screen is waited on until
		// that happens.
		waitFor(() -> ((ListView) at.findViewById(R.id.lvWifi)).getAdapter() != null);
		return at;
	}

	private void tapNetwork(WifiActivity at, int position) {
		ListView list = (ListView) at.findViewById(R.id.lvWifi);
		// Gets the row's view from the adapter, so the click reaches the item listener as a tap on
		// that row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void phoneWifiConnectsAndSavesThePassword() {
		WifiActivity at = wifiScreen();
		ListView list = (ListView) at.findViewById(R.id.lvWifi);
		assertEquals(2, list.getAdapter().getCount());
		tapNetwork(at, 0);
		assertEquals("home", ((TextView) dialog.findViewById(R.id.txtSSID)).getText().toString());
		EditText password = (EditText) dialog.findViewById(R.id.txtPassword);
		((CheckBox) dialog.findViewById(R.id.cbPassword)).setChecked(true);
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		password.setText("secret123");
		// Wi-Fi is reported as connected before the tap, so the app's check after the tap finds
		// the connection up.
		wifiConnected(true);
		dialog.findViewById(R.id.btnConnectWifi).performClick();
		waitForTask();
		assertTrue(at.isFinishing());
		// The password is saved under the SSID. The configured network keeps the SSID in quotes,
		// the form that WifiConfiguration uses.
		assertEquals("secret123", at.getSharedPreferences("spUbworksWifi", Context.MODE_PRIVATE).getString("home", null));
		assertEquals("\"home\"", wifi.getConfiguredNetworks().get(0).SSID);
	}

	@Test
	public void aFailedConnectionReopensTheDialogWithTheSavedPassword() {
		WifiActivity at = wifiScreen();
		// The "cafe" password is saved before the tap, so the dialog opens with it already filled
		// in.
		at.getSharedPreferences("spUbworksWifi", Context.MODE_PRIVATE).edit().putString("cafe", "oldpass1").commit();
		tapNetwork(at, 1);
		assertEquals("oldpass1", ((EditText) dialog.findViewById(R.id.txtPassword)).getText().toString());
		wifiConnected(false);
		AlertDialog first = dialog;
		first.findViewById(R.id.btnConnectWifi).performClick();
		// A failed attempt closes the first dialog and opens a new one for the same network, while
		// the screen stays open.
		waitFor(() -> !first.isShowing());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != first && again.isShowing());
		assertEquals("cafe", ((TextView) again.findViewById(R.id.txtSSID)).getText().toString());
		assertFalse(at.isFinishing());
	}

	@Test
	public void refreshRescans() {
		WifiActivity at = wifiScreen();
		at.findViewById(R.id.btnRefresh).performClick();
		// While the scan runs, the list has no adapter, the button is disabled and the scanning
		// text is shown. When the button is enabled again, both networks are listed once more.
		assertNull(((ListView) at.findViewById(R.id.lvWifi)).getAdapter());
		assertFalse(at.findViewById(R.id.btnRefresh).isEnabled());
		assertEquals(at.getString(R.string.wifi_scanning), ((TextView) at.findViewById(R.id.tvRefresh)).getText().toString());
		waitFor(() -> at.findViewById(R.id.btnRefresh).isEnabled());
		assertEquals(2, ((ListView) at.findViewById(R.id.lvWifi)).getAdapter().getCount());
	}
}
