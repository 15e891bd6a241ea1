/*
 * Stand-in for libVLC's native crash hook (libVLC is native and not served): it keeps the
 * listener; with no native code nothing crashes, so it is never called.
 */
package org.videolan.libvlc;

public class NativeCrashHandler {
	private static NativeCrashHandler sInstance;
	private OnNativeCrashListener mListener;

	public static synchronized NativeCrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new NativeCrashHandler();
		}
		return sInstance;
	}

	public void setOnNativeCrashListener(OnNativeCrashListener listener) {
		mListener = listener;
	}

	public interface OnNativeCrashListener {
		void onNativeCrash();
	}
}
