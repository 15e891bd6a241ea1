/*
 * Downloads one recorded file from the box over TCP in the background and then shows it.
 * doInBackground sends a request holding rectype and the file name, then splits the reply stream
 * into packets, each a 10-byte header followed by data that is appended to a file in the given
 * folder. Progress text goes to a non-cancelable dialog. onPostExecute opens ImageFragment for
 * rectype 3 or a video player otherwise, but only when the last packet arrived.
 */
package com.fendelix.chanun.tag;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.fendelix.chanun.ImageFragment;
import com.fendelix.chanun.MainActivity;
import com.fendelix.chanun.VideoActivity;
import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.utility.BHelper;
import com.fendelix.chanun.utility.DebugLog;
import com.fendelix.chanun.utility.Helper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TAG_AVISTREAM extends AsyncTask<String, String, Integer> {
	private ProgressDialog dialog;
	private MainActivity mainActivity;
	private Short rectype;
	private String filename;
	private int mVideoTrack;

	public TAG_AVISTREAM(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(mainActivity);
		dialog.setCancelable(false);
		dialog.setMessage("Download...");
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		dialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (dialog.isShowing() && dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("ubworks", "result: " + result + ", rectype:" + rectype);
		// Only result 1, set once the final packet is written, leads to display; -1 and 0 leave
		// the screen as it is.
		if (result == 1) {
			if (rectype == 3) {
				AppDataStatic.sURL = filename;
				mainActivity.setFragment(new ImageFragment());
			} else {
				doPlayVideo();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private String byte2kb(long kilobyte) {
		String[] unit = { "", "K", "M", "G", "T", "P", "E" };
		int counter = unit.length;
		String result = Long.toString(kilobyte);
		while (counter > 0) {
			if (kilobyte > Math.pow(1000, (counter))) {
				result = String.format("%3.2f %s",
						(kilobyte / Math.pow(1000, (counter))), unit[counter]);
				break;
			}
			counter--;
		}
		return result;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = 0;
		// params hold rectype, file name, target folder and video track, in that order.
		rectype = Short.valueOf(params[0]);
		filename = params[1];
		String sdcard = params[2];
		mVideoTrack = Integer.valueOf(params[3]);

		Socket socket = null;
		// the file being written: closed, and removed unless it arrived whole, in finally
		File fileWrite = null;
		BufferedOutputStream bos = null;
		try {
			List<byte[]> listByte = new ArrayList<byte[]>();

			listByte.add(TAG.short2byte(TAG.IDENTIFIER));
			listByte.add(TAG.short2byte(TAG.CMD_AVISTREAM_REQ));
			listByte.add(TAG.short2byte((short) 0x28));
			listByte.add(TAG.short2byte(rectype));

			// The name is zero-padded to TAG.STRING_SIZE bytes; a longer name makes arraycopy
			// throw, which ends in result 0.
			byte[] fileNameinBytes = new byte[TAG.STRING_SIZE];
			System.arraycopy(filename.getBytes(), 0, fileNameinBytes, 0,
					filename.getBytes().length);

			listByte.add(fileNameinBytes);

			byte[] send = TAG.appendByte(listByte);
			BHelper.db("Req: " + send.length + ", " + TAG.byte2hex(send));

			SocketAddress sockaddr = new InetSocketAddress(
					AppDataStatic.SOCKET_HOST, AppDataStatic.SOCKET_PORT);

			socket = new Socket();
			socket.connect(sockaddr, AppDataStatic.SOCKET_TIMEOUT);
			BHelper.db("Socket openning...");

			OutputStream os = socket.getOutputStream();
			os.write(send, 0, send.length);
			os.flush();

			InputStream is = socket.getInputStream();
			byte[] buffer = new byte[4096];

			// The name is checked against the folder before the file is created, so a name that
			// resolves outside it throws and ends in result 0.
			fileWrite = resolveInFolder(sdcard, filename);
			FileOutputStream fileOutputStream = new FileOutputStream(fileWrite);
			bos = new BufferedOutputStream(
					fileOutputStream);

			// packet_len stays RECEIVE_NOTHING until the current packet's header is parsed; it
			// counts header and data together.
			final short RECEIVE_NOTHING = -1;
			short packet_len = RECEIVE_NOTHING;// packet length
			short pNo = RECEIVE_NOTHING;// total packet
			short pIdx = RECEIVE_NOTHING;// packet index

			int read;
			// bytes of the next packet that came with the last read, handled before reading again
			int pending = 0;
			int total_read_len = 0;
			List<byte[]> listByteGet = new ArrayList<byte[]>();
			byte[] byteRead;
			byte[] byteTmp;

			// Reads from the socket only when no bytes of a following packet are already waiting
			// at the start of buffer.
			while ((read = pending > 0 ? pending : is.read(buffer)) != -1) {
				pending = 0;
				total_read_len = total_read_len + read;
				byteRead = new byte[read];
				System.arraycopy(buffer, 0, byteRead, 0, read);
				listByteGet.add(byteRead);

				// Once at least 10 bytes of a packet are held, the joined bytes are parsed as
				// big-endian shorts: identifier, command, packet length, packet count and packet
				// index.
				if (packet_len == RECEIVE_NOTHING && total_read_len >= 10) {
					byteRead = TAG.appendByte(listByteGet);
					short pIden = ByteBuffer.wrap(byteRead, 0, 2).getShort();

					if (pIden == TAG.IDENTIFIER) {
						short pCmd = ByteBuffer.wrap(byteRead, 2, 2)
								.getShort();

						switch (pCmd) {
						case TAG.CMD_AVISTREAM_DATA:
							packet_len = ByteBuffer.wrap(byteRead, 4, 2)
									.getShort();
							pNo = ByteBuffer.wrap(byteRead, 6, 2).getShort();
							pIdx = ByteBuffer.wrap(byteRead, 8, 2).getShort();
							break;
						// Any other command ends the loop with result -1, so the file is deleted
						// in finally.
						default:
							result = -1;
							break;
						}
						if (result == -1) {
							break;
						}
					}
				}

				if (total_read_len < packet_len || packet_len == RECEIVE_NOTHING) {
					continue;
				} else {
					// Example: packet_len 4106 after reads of 4096 and 100 bytes gives a total of
					// 4196, so 90 bytes belong to the next packet and the first 10 bytes of the
					// last read close this one.
					short next_packet_start_read = (short) (total_read_len - packet_len);
					total_read_len = next_packet_start_read;
					byte[] tail_current_packet_buff = new byte[read
							- next_packet_start_read];
					// the tail is the start of the last read, which ends byteRead
					System.arraycopy(byteRead, byteRead.length - read, tail_current_packet_buff, 0,
							tail_current_packet_buff.length);

					listByteGet.remove(listByteGet.size() - 1);
					listByteGet.add(tail_current_packet_buff);
					byteTmp = TAG.appendByte(listByteGet);

					// Offset 10 skips the header, so only packet data reaches the file.
					bos.write(byteTmp, 10, byteTmp.length - 10);
					bos.flush();

					// Packet index 4 of 10 shows 40%.
					publishProgress("Download: " + (pIdx * 100 / pNo) + "%");

					listByteGet.clear();
					// Leftover bytes move to the front of buffer and become pending, so the next
					// loop turn handles them as if just read; total_read_len is reset because that
					// turn adds them again.
					if (next_packet_start_read > 0) {
						System.arraycopy(byteRead,
								byteRead.length - read + tail_current_packet_buff.length,
								buffer, 0,
								next_packet_start_read);
						pending = next_packet_start_read;
						total_read_len = 0;
					}
					packet_len = RECEIVE_NOTHING;

					// only the last packet completes the download
					if (pIdx == (pNo - 1)) {
						result = 1;
						break;
					}
				}
			}// while

			bos.close();
			fileOutputStream.close();
			is.close();
			os.close();
		} catch (Exception e) {
			BHelper.ex(e);
			// a lost connection or a file not written whole is no download
			result = 0;
		} finally {
			Helper.closeQuietly(bos);
			// an error answer, a cut connection or nothing received leaves no file behind
			if (result != 1 && fileWrite != null) {
				fileWrite.delete();
			}
			if (socket != null) {
				try {
					socket.close();
					BHelper.db("Socket closed.");
				} catch (Exception e) {
					BHelper.ex(e);
				}
			}
		}
		return result;
	}

	/**
	 * Throws IOException when the target's canonical path does not start with the folder's
	 * canonical path plus a separator; the separator keeps a sibling such as CBX2 from passing as
	 * inside CBX.
	 */
	private static File resolveInFolder(String folder, String name)
			throws IOException {
		File target = new File(folder, name);
		String basePath = new File(folder, ".").getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!target.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * Plays only non-image records, and only when the file found through Helper.getFilePath
	 * exists, passing the track given in the request params.
	 */
	private void doPlayVideo() {
		if (rectype != 3) {
			String path = Helper.getFilePath(filename);
			DebugLog.log("Path:" + path);
			if (Helper.CheckFileExit(path)) {
				VideoActivity.startFile(mainActivity, "file://" + path,
						mVideoTrack);
			}
		}
	}
}
