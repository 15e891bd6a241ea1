/*
 * Runs the playback screen of the settings activity under Robolectric against a BlackBoxServer
 * whose sd folder gets record files before the list is opened. The helpers follow a user's path:
 * openList starts the box and opens Playback, click presses a button and waits for the background
 * task's dialog to close, select clicks a row, and playChannel plays and picks an entry of the
 * channel popup. The tests cover the names shown, paging, the seek bar, downloads, image gestures,
 * share and delete. hangUpAfter puts a socket that answers once and hangs up in place of the box,
 * to cover cut-short answers, and stopCut closes that socket after each test.
 */
package com.fendelix.chanun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import blackbox.BlackBoxServer;
import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.utility.Helper;

/**
 * The recordings list, download and play, the image view, share and delete, against the box stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest extends BoxTestBase {
	/**
	 * Set by openList or by the test itself; list is read again after a screen change, because the
	 * views are built anew.
	 */
	private MainActivity main;
	private ListView list;
	/**
	 * Null unless hangUpAfter ran.
	 */
	private ServerSocket cut;

	/** In the box's place from now on: answers each request with these bytes, then hangs up. */
	private void hangUpAfter(byte[] answer) throws Exception {
		// Closing the box frees its port for the socket below; clearing the field keeps stopBox
		// from closing it a second time.
		box.close();
		box = null;
		cut = new ServerSocket();
		// Bound to the port that the app is given through the system property, on loopback only.
		cut.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("chanun.box.port")));
		new Thread(() -> {
			// Ends after stopCut closes the socket: accept then throws, and the loop check fails.
			while (!cut.isClosed()) {
				try (Socket socket = cut.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					in.readInt();
					// The length in the request counts the int and the short already read, four
					// bytes and two, so six fewer bytes remain.
					in.readFully(new byte[in.readUnsignedShort() - 6]);
					// Sends the same bytes whatever was asked; the try-with-resources then closes
					// the socket, which is the hang-up.
					socket.getOutputStream().write(answer);
				} catch (IOException ex) {
					// closed by the test, or a connection with no request
				}
			}
		}).start();
	}

	@After
	public void stopCut() throws IOException {
		if (cut != null) {
			cut.close();
		}
	}

	/** Files of the given size in the box's folder of a record type. */
	private List<byte[]> record(String folder, int count, int size) throws Exception {
		List<byte[]> contents = new ArrayList<byte[]>();
		new File(sd, folder).mkdirs();
		for (int i = 0; i < count; i++) {
			byte[] data = BlackBoxServer.avi(30, 2, size);
			// Makes each file differ from the others: rec000's last byte is 0 and rec001's is 1.
			data[data.length - 1] = (byte) i;
			// Zero-padded to three digits: index 7 gives rec007.avi.
			Files.write(new File(sd, folder + "/" + String.format("rec%03d.avi", i)).toPath(), data);
			contents.add(data);
		}
		return contents;
	}

	private void openList() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		main = openSettings();
		click(R.id.btnPlayback);
		list = (ListView) main.findViewById(R.id.listVideo);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Every click waits here, so the assertions see the result of the finished task.
		waitForTask();
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		return names;
	}

	private View row(int position) {
		// convertView is null, so each call builds a fresh row from the adapter's current state.
		return list.getAdapter().getView(position, null, list);
	}

	private void select(int position) {
		// Fires the list's item-click listener for that position with an id of 0.
		list.performItemClick(row(position), position, 0);
	}

	/** The image recording at that position of the sample, played. */
	private void openImage(int position) throws Exception {
		BlackBoxServer.writeSample(sd);
		openList();
		click(R.id.playback_btn_image);
		select(position);
		click(R.id.btnPlay_playbackplayer);
	}

	/** Play, then the channel of that position in the channel popup. */
	private void playChannel(int channel) {
		click(R.id.btnPlay_playbackplayer);
		// Children of the popup's tracks group follow the order the items were added, so child 1
		// is the second channel entry.
		menu().getChildAt(channel).performClick();
		waitForTask();
	}

	@Test
	public void recordTypesListTheBoxsFilesAndPlayNeedsASelection() throws Exception {
		record("event", 2, 100);
		openList();
		// No record type has been chosen yet.
		assertTrue(shown().isEmpty());
		click(R.id.playback_btn_event);
		assertEquals("[rec000.avi, rec001.avi]", shown().toString());
		click(R.id.btnPlay_playbackplayer);
		assertEquals("Please select file!", ShadowToast.getTextOfLatestToast());
	}

	/** The image at that row played, then Return to the list. */
	private void viewImageAndReturn(int position) {
		select(position);
		click(R.id.btnPlay_playbackplayer);
		click(R.id.btnReturn_FullscreenImage);
		// Returning from the image view brings back the playback screen with new views.
		list = (ListView) main.findViewById(R.id.listVideo);
	}

	@Test
	public void afterAnImageTheLastPageStillAsksForTheNextHundred() throws Exception {
		record("image", 105, 100);
		openList();
		click(R.id.playback_btn_image);
		viewImageAndReturn(0);
		// Example: 10 rows per page makes i run from 10 down to 0, eleven presses.
		for (int i = 100 / shown().size(); i >= 0; i--) {
			click(R.id.btnLast);
		}
		assertEquals("rec100.avi", shown().get(0));
	}

	@Test
	public void afterAnImageTheListGoesOnFromThePageItShows() throws Exception {
		record("image", 12, 100);
		openList();
		click(R.id.playback_btn_image);
		click(R.id.btnLast);
		viewImageAndReturn(0);
		// btnFist, as the id is named, goes to the first page.
		click(R.id.btnFist);
		assertEquals("rec000.avi", shown().get(0));
	}

	@Test
	public void aTypeButtonClearsTheSelection() throws Exception {
		record("event", 1, 100);
		record("parking", 1, 100);
		openList();
		click(R.id.playback_btn_event);
		select(0);
		// Changing the type after selecting a row must leave nothing selected, so Play asks for a
		// selection again.
		click(R.id.playback_btn_parking);
		click(R.id.btnPlay_playbackplayer);
		assertEquals("Please select file!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesStayWithinTheListAndTheLastPageAsksForTheNextHundred() throws Exception {
		record("normal", 105, 100);
		openList();
		int perPage = shown().size();
		assertEquals("rec000.avi", shown().get(0));
		click(R.id.btnFist);
		assertEquals("rec000.avi", shown().get(0));
		// Arithmetic: 10 rows per page gives 9, the page starting at rec090; 12 per page gives 8,
		// the page starting at rec096.
		int lastPage = 100 / perPage - (100 % perPage == 0 ? 1 : 0);
		for (int i = 0; i < lastPage; i++) {
			click(R.id.btnLast);
		}
		assertEquals(String.format("rec%03d.avi", lastPage * perPage), shown().get(0));
		click(R.id.btnLast);
		click(R.id.btnLast);
		assertEquals("rec100.avi", shown().get(0));
		// rec100 to rec104 are the five files after the first hundred.
		assertEquals(5, shown().size());
		// A press on the last page of all leaves it where it is.
		click(R.id.btnLast);
		assertEquals("rec100.avi", shown().get(0));
	}

	@Test
	public void theVerticalSeekBarMovesThePage() throws Exception {
		record("normal", 12, 100);
		openList();
		View bar = main.findViewById(R.id.seekbarList);
		long now = SystemClock.uptimeMillis();
		float bottom = bar.getHeight();
		// A touch at the bottom edge gives the bar its top progress, because trackTouch clamps y
		// to the padded height.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bottom, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, bottom, 0));
		// Checks that layout gave the bar a height; at 0 trackTouch would give progress 0, and the
		// touch would prove nothing.
		assertTrue(bottom > 0);
		assertEquals("rec010.avi", shown().get(0));
	}

	@Test
	public void playingAVideoDownloadsItWholeThenOpensItInFileMode() throws Exception {
		byte[] data = record("normal", 1, 10000).get(0);
		openList();
		select(0);
		playChannel(1);
		VideoActivity video = next(main, VideoActivity.class);
		// The activity opened in file mode, on the channel picked in the popup.
		assertFalse(video.mLiveMode);
		assertEquals(1, video.mLastVideoTrack);
		File local = new File(Helper.getFilePath("rec000.avi"));
		// The local copy matches the box's file byte for byte.
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertEquals("rec000.avi", ((TextView) video.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void aDownloadCutShortOpensNothingAndLeavesNoFile() throws Exception {
		record("normal", 1, 10000);
		openList();
		select(0);
		// 110 bytes: the box identifier, 0x4002 as written, a length of 110, then two shorts and
		// zeros. The socket then closes, so the download ends early.
		hangUpAfter(ByteBuffer.allocate(110).putShort(BlackBoxServer.IDENTIFIER_2818).putShort((short) 0x4002)
				.putShort((short) 110).putShort((short) 2).putShort((short) 0).array());
		playChannel(0);
		// Neither a partial file nor an opened video is left behind.
		assertFalse(new File(Helper.getFilePath("rec000.avi")).exists());
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aListAnswerCutShortEndsWithAnEmptyListAndDownStaysPut() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		main = openSettings();
		// The third short claims 200 but only 16 bytes arrive before the hang-up, so the list
		// answer is cut short.
		hangUpAfter(ByteBuffer.allocate(16).putShort(BlackBoxServer.IDENTIFIER_2818).putShort((short) 0x2002)
				.putShort((short) 200).array());
		// as on the app's first list
		AppDataStatic.playlist = null;
		click(R.id.btnPlayback);
		list = (ListView) main.findViewById(R.id.listVideo);
		// No adapter is set when the list answer fails.
		assertNull(list.getAdapter());
		click(R.id.btnLast);
		// The Last button (down) still leaves the list without an adapter.
		assertNull(list.getAdapter());
	}

	@Test
	public void aFileAlreadyOnThePhoneOpensWithoutADownload() throws Exception {
		record("normal", 1, 100);
		// 600 bytes against the box's 100, so the size afterwards shows whether the file was
		// fetched again.
		Files.write(new File(Helper.getFilePath("rec000.avi")).toPath(), BlackBoxServer.avi(30, 2, 600));
		openList();
		select(0);
		playChannel(0);
		next(main, VideoActivity.class);
		assertEquals(600, new File(Helper.getFilePath("rec000.avi")).length());
	}

	@Test
	public void aNameTheBoxDoesNotHaveDownloadsAndOpensNothing() throws Exception {
		record("normal", 1, 100);
		openList();
		// Removed from the box after the list was read, so the list still names it.
		assertTrue(new File(sd, "normal/rec000.avi").delete());
		select(0);
		playChannel(0);
		assertFalse(new File(Helper.getFilePath("rec000.avi")).exists());
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anImageDownloadsAndShowsAndItsMenuFades() throws Exception {
		openImage(0);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof ImageFragment);
		assertNotNull(((android.widget.ImageView) main.findViewById(R.id.imgDisplay)).getDrawable());
		assertEquals("20261212_071000_I.jpg", ((TextView) main.findViewById(R.id.tvImageName)).getText().toString());

		android.widget.ImageView image = (android.widget.ImageView) main.findViewById(R.id.imgDisplay);
		float[] fitted = new float[9];
		image.getImageMatrix().getValues(fitted);
		pinch(image, 50, 150);
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		// Fingers spreading from 50 to 150 pixels give a larger x scale than the fitted matrix
		// had.
		assertTrue(matrix[android.graphics.Matrix.MSCALE_X] > fitted[android.graphics.Matrix.MSCALE_X]);

		View over = main.findViewById(R.id.mOverActivityImage);
		View menu = main.findViewById(R.id.mLinearMenuViewImage);
		long now = SystemClock.uptimeMillis();
		over.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Runs the posted work of the touch so the menu shows.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// After 3000 ms of looper time the menu is gone.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, menu.getVisibility());

		click(R.id.btnReturn_FullscreenImage);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof PlaybackFragment);
	}

	@Test
	public void aLargeImageStartsFittedAndCentred() throws Exception {
		new File(sd, "image").mkdirs();
		// A 2000×1000 JPEG, wider in shape than the view.
		ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "jpg", new File(sd, "image/large.jpg"));
		openList();
		click(R.id.playback_btn_image);
		select(0);
		click(R.id.btnPlay_playbackplayer);
		android.widget.ImageView image = (android.widget.ImageView) main.findViewById(R.id.imgDisplay);
		RectF drawn = new RectF(0, 0, 2000, 1000);
		image.getImageMatrix().mapRect(drawn);
		assertEquals(0, drawn.left, 1);
		assertEquals(image.getWidth(), drawn.right, 1);
		// Centred vertically: the gap above equals the gap below, within a pixel. With a 320×480
		// view, for example, it would span 0 to 320 across, 160 to 320 down.
		assertEquals(image.getHeight() - drawn.bottom, drawn.top, 1);
		// A top above 0 rules out a picture drawn at the top edge.
		assertTrue(drawn.top > 0);
	}

	/** Two fingers moving apart from spread to spread2 pixels. */
	private static void pinch(View view, int spread, int spread2) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			// Two finger pointers with ids 0 and 1.
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		long now = SystemClock.uptimeMillis();
		// The first step is a second finger down, pointer index 1 in the action bits; the two
		// moves go halfway, then to spread2.
		int[][] steps = { { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spread },
				{ MotionEvent.ACTION_MOVE, (spread + spread2) / 2 }, { MotionEvent.ACTION_MOVE, spread2 } };
		// The first finger goes down alone at the spot where pointer 0 sits in the first step.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160 - spread, 200, 0));
		for (int[] step : steps) {
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				// The fingers sit symmetrically about x = 160 at y = 200: a spread of 50 puts them
				// at 110 and 210, and 150 puts them at 10 and 310.
				coords[i].x = 160 + (i == 0 ? -step[1] : step[1]);
				coords[i].y = 200;
			}
			// Each step advances the event time by 20 ms and carries both pointers.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now += 20, step[0], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void homeInTheImageViewOpensTheStartScreen() throws Exception {
		openImage(1);
		main.findViewById(R.id.btnHome_FullscreenImage).performClick();
		next(main, LoadActivity.class);
		// Home starts the start screen and finishes the settings activity.
		assertTrue(main.isFinishing());
	}

	/** The file that the chooser the app started last sends. */
	private Uri sent() {
		// The chooser wraps the send intent in EXTRA_INTENT, and that intent lists its files in
		// EXTRA_STREAM.
		Intent send = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		return uris.get(0);
	}

	@Test
	public void shareSendsTheSelectedDownloadedFile() throws Exception {
		record("normal", 1, 100);
		openList();
		File local = new File(Helper.getFilePath("rec000.avi"));
		// A local copy of the file is what gets shared; its single byte only has to exist.
		Files.write(local.toPath(), new byte[] { 1 });
		select(0);
		click(R.id.btnShare);
		assertEquals(Uri.fromFile(local), sent());
	}

	@Test
	public void shareModeZipsTheCheckedFilesOrCancels() throws Exception {
		record("normal", 3, 100);
		openList();
		Files.write(new File(Helper.getFilePath("rec000.avi")).toPath(), new byte[] { 1 });
		Files.write(new File(Helper.getFilePath("rec002.avi")).toPath(), new byte[] { 2 });
		click(R.id.btnShare);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearShare).getVisibility());
		// rec001 has no local copy, so its checkbox is hidden; rec000 and rec002 have copies.
		assertEquals(View.GONE, row(1).findViewById(R.id.cbSelectFile).getVisibility());
		click(R.id.btnCancel);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearMenu).getVisibility());

		click(R.id.btnShare);
		((CheckBox) row(0).findViewById(R.id.cbSelectFile)).setChecked(true);
		((CheckBox) row(2).findViewById(R.id.cbSelectFile)).setChecked(true);
		// OK zips the checked files and sends the zip through the chooser.
		click(R.id.btnOK);
		Uri zip = sent();
		ZipFile zipFile = new ZipFile(zip.getPath());
		assertNotNull(zipFile.getEntry("rec000.avi"));
		assertNotNull(zipFile.getEntry("rec002.avi"));
		// Only the two checked files are in the zip.
		assertEquals(2, zipFile.size());
		zipFile.close();
		// Sending the zip leaves share mode and brings back the normal menu.
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearMenu).getVisibility());
	}

	@Test
	public void shareModeGoesOnAcrossPagesAndTypes() throws Exception {
		record("normal", 12, 100);
		openList();
		click(R.id.btnShare);
		click(R.id.btnLast);
		// None of these files has a local copy, so in share mode every row's checkbox stays
		// hidden, on the next page and after a type button alike.
		assertEquals(View.GONE, row(0).findViewById(R.id.cbSelectFile).getVisibility());
		click(R.id.playback_btn_normal);
		assertEquals(View.GONE, row(0).findViewById(R.id.cbSelectFile).getVisibility());
	}

	@Test
	public void longPressOnADownloadedFileDeletesItAfterYes() throws Exception {
		record("normal", 1, 100);
		openList();
		File local = new File(Helper.getFilePath("rec000.avi"));
		Files.write(local.toPath(), new byte[] { 1 });
		// Calls the long-click listener directly for row 0.
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Only the phone's copy is deleted; the box's file remains.
		assertFalse(local.exists());
		assertTrue(new File(sd, "normal/rec000.avi").exists());
	}
}
