/*
 * Exercises VideoActivity in live and file mode, reading the LibVLC held by the VideoFragment in
 * view0 to see what plays. Live helpers start the box and follow the start screen's intent. file
 * writes an AVI made by BlackBoxServer.avi and opens it through startFile. Time-based behaviour is
 * driven by idling the main looper for set spans.
 */
package com.fendelix.chanun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.videolan.libvlc.LibVLC;

import blackbox.BlackBoxServer;

/**
 * Live view and file playback, through the libVLC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends BoxTestBase {
	private static LibVLC player(VideoActivity video) {
		return ((VideoFragment) video.getFragmentManager().findFragmentById(R.id.view0)).getLibVLC();
	}

	private static String playing(VideoActivity video) {
		// The first media item's location is what the player was given to play.
		return player(video).getMediaList().get(0).getLocation();
	}

	/** Live on the start screen, with the box up: the start screen, once it has asked for the video. */
	private LoadActivity pressLive() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		load.findViewById(R.id.btnUcx).performClick();
		// peek rather than get leaves the started intent in place, so next or buildActivity can
		// still use it.
		waitFor(() -> Shadows.shadowOf(load).peekNextStartedActivity() != null);
		return load;
	}

	private VideoActivity live() throws Exception {
		VideoActivity video = next(pressLive(), VideoActivity.class);
		waitForTask();
		return video;
	}

	/** A recording of the given length in seconds with two video streams, played in file mode. */
	private VideoActivity file(int seconds) throws Exception {
		File avi = new File(folder.getRoot(), "20261212_071000_N.avi");
		// Frames are seconds times 25, e.g. 20 s gives 500 frames, which the player reports as a
		// 20000 ms length.
		Files.write(avi.toPath(), BlackBoxServer.avi(seconds * 25, 2, 2000));
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		VideoActivity.startFile(load, "file://" + avi.getPath(), 0);
		return next(load, VideoActivity.class);
	}

	private static void tap(android.app.Activity at) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (10, 10) toggles the overlay; idling lets its effect run before
		// the test checks visibility.
		at.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void livePlaysTheChosenChannelAndLayoutSwitchesIt() throws Exception {
		VideoActivity video = live();
		assertEquals("rtsp://192.168.0.1:8551/ch1", playing(video));
		video.findViewById(R.id.btnLayout).performClick();
		// The layout menu offers two channels for this box, and the second switches the stream to
		// port 8552, ch2.
		assertEquals(2, menu().getChildCount());
		menu().getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("rtsp://192.168.0.1:8552/ch2", playing(video));
		assertTrue(player(video).isPlaying());
	}

	@Test
	public void tappingTheScreenHidesAndShowsTheOverlay() throws Exception {
		VideoActivity video = live();
		View menu = video.findViewById(R.id.player_overlay_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		tap(video);
		assertEquals(View.GONE, menu.getVisibility());
		tap(video);
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	@Test
	public void theDbtReportGoesOnResumeAndEveryMinuteUntilPause() throws Exception {
		LoadActivity load = pressLive();
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
				Shadows.shadowOf(load).getNextStartedActivity()).setup();
		// One report arrives on resume and a second after 60 s of looper time. After pause, even
		// 120 s more and a short real sleep for a late send leave the count at two.
		waitFor(() -> box.getReports().size() == 1);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		waitFor(() -> box.getReports().size() == 2);
		controller.pause();
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		Thread.sleep(300);
		assertEquals(2, box.getReports().size());
	}

	@Test
	public void aBoxLostOnResumeShowsTheSocketErrorThenTheStartScreen() throws Exception {
		LoadActivity load = pressLive();
		// The box is closed after live was pressed but before VideoActivity is built, so its
		// resume finds no box.
		box.close();
		box = null;
		VideoActivity video = next(load, VideoActivity.class);
		AlertDialog dialog = waitForAlert();
		assertEquals(video.getString(R.string.socket_error), Shadows.shadowOf(dialog).getMessage().toString());
		// The negative button leads back to LoadActivity and finishes the video screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(video, LoadActivity.class);
		assertTrue(video.isFinishing());
	}

	@Test
	public void fileModePlaysPausesAndSeeks() throws Exception {
		VideoActivity video = file(20);
		LibVLC player = player(video);
		assertEquals("20261212_071000_N.avi", ((TextView) video.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(20000, player.getLength());
		// The file starts playing, so the first press pauses and the second resumes.
		video.findViewById(R.id.btnPlayback_play).performClick();
		assertFalse(player.isPlaying());
		video.findViewById(R.id.btnPlayback_play).performClick();
		assertTrue(player.isPlaying());

		// Backward leaves the time at 0, and forward moves it to 10000 ms.
		video.findViewById(R.id.btnPlayback_backward).performClick();
		assertEquals(0, player.getTime());
		video.findViewById(R.id.btnPlayback_forward).performClick();
		assertEquals(10000, player.getTime());

		ShadowLooper.idleMainLooper();
		SeekBar bar = (SeekBar) video.findViewById(R.id.player_overlay_seekbar);
		long now = SystemClock.uptimeMillis();
		// x lies a quarter of the way along the track inside the padding: a quarter of 20000 ms is
		// 5000, checked within 500 ms.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals(5000, player.getTime(), 500);
	}

	@Test
	public void theTrackMenuOffersOneLessThanThePlayersCountAndSetsTheTrack() throws Exception {
		VideoActivity video = file(5);
		// The player reports three video tracks for a two-stream file; the menu lists one fewer,
		// and picking the second item sets track 1.
		assertEquals(3, player(video).getVideoTracksCount());
		video.findViewById(R.id.btnPlayback_layout).performClick();
		assertEquals(2, menu().getChildCount());
		menu().getChildAt(1).performClick();
		assertEquals(1, player(video).getVideoTrack());
	}

	@Test
	public void returnAndTheEndOfTheMediaCloseTheScreen() throws Exception {
		VideoActivity video = file(5);
		// A 5 s file keeps the screen open after 4 s and finishes it once the fifth second passes.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertFalse(video.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(video.isFinishing());

		VideoActivity again = file(5);
		// The return button also finishes the screen without waiting for the end.
		again.findViewById(R.id.btnPlayback_return).performClick();
		assertTrue(again.isFinishing());
	}
}
