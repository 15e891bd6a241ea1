/*
 * Stand-in for libVLC's player (libVLC is native and not served); it decodes and draws nothing.
 * It keeps the media list, the playing state, the position (moving with the clock while playing),
 * the volume and the chosen video track. For a local AVI file it reads the length and the video
 * streams from the header ("avih", one "strh" of type "vids" a stream) and reports one video track
 * more, the "disable" track; a stream has length 0 and no tracks. When the position reaches the
 * length it sends MediaPlayerEndReached to the handlers of its EventHandler.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibVLC {
	private static final int HEADER_BYTES = 64 * 1024;

	private final EventHandler mEventHandler = new EventHandler();
	private final MediaList mMediaList = new MediaList();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mPosition = mLength;
			mPlaying = false;
			mEventHandler.callback(EventHandler.MediaPlayerEndReached);
		}
	};

	private boolean mPlaying;
	/** Position in ms when play last started or the position was last set. */
	private long mPosition;
	private long mStartedAt;
	private long mLength;
	private int mVideoStreams;
	private int mWidth;
	private int mHeight;
	private int mVideoTrack;
	private int mVolume = 100;
	private IVideoPlayer mPlayer;

	public static String PathToURI(String path) {
		return path.contains("://") ? path : "file://" + path;
	}

	/** There is no native instance to restart. */
	public static void restartInstance(Context context) {
	}

	public EventHandler getEventHandler() {
		return mEventHandler;
	}

	public MediaList getMediaList() {
		return mMediaList;
	}

	/*
	 * Options of the native engine; the stand-in has no engine to pass them to.
	 */
	public void init(Context context) {
	}

	public void setHardwareAcceleration(int mode) {
	}

	public void setFrameSkip(boolean frameSkip) {
	}

	public void setNetworkCaching(int networkCaching) {
	}

	public void setSubtitlesEncoding(String encoding) {
	}

	public void setAout(int aout) {
	}

	public void setTimeStretching(boolean timeStretching) {
	}

	public void setVerboseMode(boolean verbose) {
	}

	public void setVout(int vout) {
	}

	public void eventVideoPlayerActivityCreated(boolean created) {
	}

	public void closeAout() {
	}

	public void playIndex(int index) {
		stop();
		readHeader(mMediaList.get(index).getLocation());
		play();
	}

	public void play() {
		if (!mPlaying) {
			mPlaying = true;
			mStartedAt = SystemClock.uptimeMillis();
			scheduleEnd();
		}
	}

	public void pause() {
		mPosition = getTime();
		mPlaying = false;
		mHandler.removeCallbacks(mEnd);
	}

	public void stop() {
		mPlaying = false;
		mPosition = 0;
		mHandler.removeCallbacks(mEnd);
	}

	public void destroy() {
		stop();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getLength() {
		return mLength;
	}

	public long getTime() {
		if (!mPlaying) {
			return mPosition;
		}
		long time = mPosition + SystemClock.uptimeMillis() - mStartedAt;
		return mLength > 0 ? Math.min(time, mLength) : time;
	}

	public void setTime(long time) {
		mPosition = mLength > 0 ? Math.min(time, mLength) : time;
		mStartedAt = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public int getVideoTracksCount() {
		return mVideoStreams == 0 ? 0 : mVideoStreams + 1;
	}

	public void setVideoTrack(int track) {
		mVideoTrack = track;
	}

	public int getVideoTrack() {
		return mVideoTrack;
	}

	/**
	 * The volume is only stored here, because this stub plays no sound. libVLC itself sets the
	 * audio output volume.
	 */
	public void setVolume(int volume) {
		mVolume = volume;
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
		mPlayer = player;
		if (mWidth > 0 && mHeight > 0) {
			player.setSurfaceLayout(mWidth, mHeight, mWidth, mHeight, 1, 1);
		}
	}

	public void detachSurface() {
		mPlayer = null;
	}

	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		if (mPlaying && mLength > 0) {
			mHandler.postDelayed(mEnd, mLength - getTime());
		}
	}

	/**
	 * Reads length, size and video streams of a local AVI file; anything else is a stream.
	 */
	private void readHeader(String uri) {
		mLength = 0;
		mVideoStreams = 0;
		mWidth = 0;
		mHeight = 0;
		if (!uri.startsWith("file://")) {
			return;
		}
		byte[] b = new byte[HEADER_BYTES];
		int n = 0;
		try {
			InputStream in = new FileInputStream(uri.substring("file://".length()));
			try {
				int read;
				while (n < b.length && (read = in.read(b, n, b.length - n)) > 0) {
					n += read;
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			return;
		}
		for (int i = 0; i + 12 <= n; i++) {
			if (matches(b, i, "avih") && i + 48 <= n) {
				// chunk data: microseconds a frame, ..., total frames at 16, ..., width at 32, height at 36
				long usPerFrame = le32(b, i + 8);
				long frames = le32(b, i + 8 + 16);
				mLength = usPerFrame * frames / 1000;
				mWidth = (int) le32(b, i + 8 + 32);
				mHeight = (int) le32(b, i + 8 + 36);
			} else if (matches(b, i, "strh") && matches(b, i + 8, "vids")) {
				mVideoStreams++;
			}
		}
	}

	private static boolean matches(byte[] b, int at, String fourcc) {
		for (int i = 0; i < 4; i++) {
			if (b[at + i] != fourcc.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static long le32(byte[] b, int at) {
		return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
	}
}
