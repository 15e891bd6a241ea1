/*
 * Stand-in for libVLC's video player callback (libVLC is native and not served). The player
 * stand-in LibVLC calls it; the app's VideoFragment implements it.
 */
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {
	void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

	int configureSurface(Surface surface, int width, int height, int hal);

	void eventHardwareAccelerationError();
}
