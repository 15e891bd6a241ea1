package com.fendelix.chanun.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
	public static boolean isNetworkAvailable(Context ct) {
		// Check if network is available or not
		ConnectivityManager connMgr = (ConnectivityManager) ct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// A network still connecting counts as available.
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean checkNetwork(Context ctx) {
		boolean rs = true;
		if (!NetworkHelper.isNetworkAvailable(ctx)) {
			// Shows an alert as a side effect, so call only where UI is allowed.
			Helper.showAlert(
					ctx,
					"Network is not available!. Please check network connection and try again.");
			rs = false;
		}
		return rs;
	}
	public static boolean checkWifiConnected(Activity context) {

		boolean isConnected = false;
		try {
			
			ConnectivityManager connec = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo may return null on devices without Wi-Fi; the catch turns that into
			// false.
			if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) { // we are connected to a network
				isConnected = true;
			}
		} catch (Exception e) {
			isConnected = false;
			e.printStackTrace();
		}
		return isConnected;
	}
	// check network and wifi connection
	public static int checkNetworkSystem(Activity context) {
		// Returns -2 when connectivity info cannot be read, -1 with neither Wi-Fi nor mobile
		// connected, 0 otherwise.
		int retNetwork = -2;

		try {
			ConnectivityManager objConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean IsWifiAvailable = objConnectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnected();
			// a phone without a mobile radio has no mobile network info
			NetworkInfo mobile = objConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean IsInternetAvailable = mobile != null && mobile.isConnected();
			if (!(IsWifiAvailable) && !(IsInternetAvailable)) {// NOT connected
																// to the
																// internet
				retNetwork = -1;
			} else {

				retNetwork = 0; // connected to the internet

			}

		} catch (Exception e) {
			// connectivity info unavailable, keep -2
		}
		return retNetwork;
	}
}
