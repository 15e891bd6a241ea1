package com.fendelix.chanun.utility;

import android.util.Log;

import com.fendelix.chanun.BuildConfig;

/**
 * Debug logging that only writes while BuildConfig.DEBUG is set.
 */
public class DebugLog {
	private static final String TAG = "chanun";

	public static void log(String message) {
		// BuildConfig.DEBUG is a constant, so release builds drop the call.
		if (BuildConfig.DEBUG) {
			Log.d(TAG, message);
		}
	}
}
