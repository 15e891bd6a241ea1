/*
 * Stand-in for libVLC's media list (libVLC is native and not served): the items a player plays by
 * index.
 */
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class MediaList {
	private final List<Media> mItems = new ArrayList<Media>();

	public void clear() {
		mItems.clear();
	}

	/**
	 * This stub ignores noVideo, while libVLC keeps that flag with each item.
	 */
	public void add(Media media, boolean noVideo) {
		mItems.add(media);
	}

	public Media get(int index) {
		return mItems.get(index);
	}
}
