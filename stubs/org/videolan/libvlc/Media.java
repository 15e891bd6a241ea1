/*
 * Stand-in for libVLC's media item (libVLC is native and not served): a location to play.
 */
package org.videolan.libvlc;

public class Media {
	private final String mLocation;

	public Media(LibVLC libVLC, String location) {
		mLocation = location;
	}

	public String getLocation() {
		return mLocation;
	}
}
