/*
 * Stand-in for the car black box (a device, not to be had here). It answers the app's TAG
 * requests on 127.0.0.1 as the box does: one request a connection (identifier, command, length,
 * 16-bit parameters), answered with identifier, command + 1 (0x1111 for the device query), length
 * and payload, in the field order and sizes that the app's TAG classes read. Settings are kept in
 * memory from plausible starting values; recordings are the files of an SD folder, one subfolder a
 * record type (normal, event, parking, image, manual).
 *
 * Run: java -cp target/classes blackbox.BlackBoxServer PORT SD_FOLDER [--identifier 0x2848] [--24v] [--sample]
 * --sample writes a few small recordings of each type into SD_FOLDER first.
 */
package blackbox;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class BlackBoxServer {
	public static final short IDENTIFIER_2818 = 0x2818;
	public static final short IDENTIFIER_2848 = 0x2848;
	public static final String[] REC_FOLDERS = { "normal", "event", "parking", "image", "manual" };
	public static final short CMD_DBTDATA = 0x5001;

	static final short OK = 0x3001, UNCHANGED = 0x3002, INVALID = 0x3010;
	/** the AVI stream's data bytes a packet at the least: about one Wi-Fi segment */
	static final int STRING_SIZE = 32, PASSWORD_SIZE = 16, USER_SIZE = 12, BATCH = 100, PACKET_DATA = 1400;

	private final ServerSocket server;
	private final Thread thread;
	private final File sd;
	private final short identifier;
	private final boolean volt24;
	private volatile boolean running = true;

	// settings: display (brightness 1-5, screen timeout, mirroring), audio (mic, guide voice,
	// volume 1-5), camera brightness (front 1-5, rear 1-5), system (Wi-Fi, language), SD (format
	// interval), sensor (shock, motion, parking), operation (battery saving, temperature, voltage)
	private static final short[] DISPLAY = { 3, 1, 3 }, AUDIO = { 1, 1, 3 }, CAMBRIGHT = { 3, 3 },
			SYSTEM = { 1, 1 }, SD = { 0 }, SENSOR = { 2, 1, 0 }, OPERATE = { 2, 2, 3 }, QUALITY = { 0, 1 };
	private static final int[][] DISPLAY_RANGE = { { 1, 5 }, { 0, 3 }, { 0, 3 } },
			AUDIO_RANGE = { { 0, 1 }, { 0, 1 }, { 1, 5 } }, CAMBRIGHT_RANGE = { { 1, 5 }, { 1, 5 } },
			SYSTEM_RANGE = { { 0, 1 }, { 0, 1 } }, SD_RANGE = { { 0, 3 } },
			SENSOR_RANGE = { { 0, 4 }, { 0, 3 }, { 0, 3 } }, OPERATE_RANGE = { { 0, 5 }, { 0, 4 }, { 0, 7 } },
			QUALITY_RANGE = { { 0, 2 }, { 0, 3 } };
	private static final String SSID = "BLACKBOX", PASSWORD = "12345678";
	/** the account that user auth accepts: the app's default one */
	private static final String USER = "test", USER_PASSWORD = "test";

	private short[] display, audio, cambright, system, sdcard, sensor, operate;
	/** bitrate and frame rate of the driving mode (0) and the parking mode (1) */
	private short[][] quality;
	private long clockOffset;
	private String ssid, password;
	private final int[] batchStart = new int[REC_FOLDERS.length];
	private final List<short[]> reports = Collections.synchronizedList(new ArrayList<short[]>());

	public BlackBoxServer(int port, File sd, short identifier, boolean volt24) throws IOException {
		this.sd = sd;
		this.identifier = identifier;
		this.volt24 = volt24;
		for (String folder : REC_FOLDERS) {
			new File(sd, folder).mkdirs();
		}
		reset();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "black box");
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: BlackBoxServer PORT SD_FOLDER [--identifier 0x2848] [--24v] [--sample]");
			System.exit(2);
		}
		List<String> options = Arrays.asList(args);
		int i = options.indexOf("--identifier");
		short identifier = i < 0 ? IDENTIFIER_2818 : (short) Integer.decode(args[i + 1]).intValue();
		File sd = new File(args[1]);
		if (options.contains("--sample")) {
			writeSample(sd);
		}
		new BlackBoxServer(Integer.parseInt(args[0]), sd, identifier, options.contains("--24v"));
		System.out.println("black box stand-in on 127.0.0.1:" + args[0] + ", SD folder " + sd.getAbsolutePath());
		Thread.currentThread().join();
	}

	/** Stops listening; the port is free again when it returns. */
	public void close() throws IOException {
		running = false;
		server.close();
		try {
			thread.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/** The DBT reports received, each as its 16-bit parameters. */
	public List<short[]> getReports() {
		return reports;
	}

	/** The Wi-Fi name the box now has. */
	public String getSsid() {
		return ssid;
	}

	private synchronized void reset() {
		display = DISPLAY.clone();
		audio = AUDIO.clone();
		cambright = CAMBRIGHT.clone();
		system = SYSTEM.clone();
		sdcard = SD.clone();
		sensor = SENSOR.clone();
		operate = OPERATE.clone();
		quality = new short[][] { QUALITY.clone(), QUALITY.clone() };
		clockOffset = 0;
		ssid = SSID;
		password = PASSWORD;
	}

	private void serve() {
		while (running) {
			try {
				Socket socket = server.accept();
				try {
					answer(socket);
				} catch (java.io.EOFException ex) {
					// a connection check: connected, then closed with no request
				} catch (IOException | RuntimeException ex) {
					System.err.println("black box: " + ex);
				} finally {
					socket.close();
				}
			} catch (IOException ex) {
				if (running) {
					System.err.println("black box: " + ex);
				}
			}
		}
	}

	private void answer(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		in.readShort();
		short cmd = in.readShort();
		int len = in.readUnsignedShort();
		byte[] body = new byte[Math.max(0, len - 6)];
		in.readFully(body);
		ByteBuffer params = ByteBuffer.wrap(body);
		OutputStream out = socket.getOutputStream();
		if (cmd == 0x4001) {
			stream(out, params);
			return;
		}
		Reply reply = new Reply();
		synchronized (this) {
			switch (cmd) {
			case 0x0000: // device query
				reply.put(identifier);
				break;
			case 0x1001: // user key: status echoed, result 0 is success
				reply.put(params.getShort()).put((short) 0);
				break;
			case 0x1011: { // user auth: id and password lengths, 12-byte id and password; 0 accepts, 1 refuses
				params.getShort();
				params.getShort();
				boolean account = USER.equals(string(params, USER_SIZE)) & USER_PASSWORD.equals(string(params, USER_SIZE));
				reply.put((short) (account ? 0 : 1));
				break;
			}
			case 0x2001:
				playlist(reply, params.getShort(), params.getShort());
				break;
			case 0x2011:
				reply.put(display);
				break;
			case 0x3001:
				reply.put(set(display, params, DISPLAY_RANGE));
				break;
			case 0x2021:
				reply.put(audio);
				break;
			case 0x3011:
				reply.put(set(audio, params, AUDIO_RANGE));
				break;
			case 0x2031: {
				short mode = params.getShort();
				reply.put(mode).put(quality[mode == 1 ? 1 : 0]);
				break;
			}
			case 0x3021: { // quality: mode, then the result
				short mode = params.getShort();
				reply.put(mode).put(mode < 0 || mode > 1 ? INVALID : set(quality[mode], params, QUALITY_RANGE));
				break;
			}
			case 0x2033:
				reply.put(cambright);
				break;
			case 0x3023:
				reply.put(set(cambright, params, CAMBRIGHT_RANGE));
				break;
			case 0x2041:
				reply.put(system);
				break;
			case 0x3031:
				reply.put(setSystem(params));
				break;
			case 0x2051:
				reply.putString("HW 1.0", STRING_SIZE).putString("SW 1.0.0", STRING_SIZE)
						.putString("Black box stand-in", STRING_SIZE)
						.putString("BX-" + Integer.toHexString(identifier), STRING_SIZE)
						.putString(ssid, STRING_SIZE).putString(password, PASSWORD_SIZE);
				break;
			case 0x2061:
				reply.put(clock());
				break;
			case 0x3041:
				reply.put(setClock(params));
				break;
			case 0x2071:
				reply.put(sdcard);
				break;
			case 0x3051:
				reply.put(setSd(params));
				break;
			case 0x2081:
				reply.put(sensor);
				break;
			case 0x3061:
				reply.put(set(sensor, params, SENSOR_RANGE));
				break;
			case 0x2091:
				reply.put(operate[0]).put(operate[1]).put((short) (volt24 ? 1 : 0)).put(operate[2]);
				break;
			case 0x3071:
				reply.put(set(operate, params, OPERATE_RANGE));
				break;
			case 0x3081:
				ssid = string(params, STRING_SIZE);
				password = string(params, PASSWORD_SIZE);
				reply.put(OK);
				break;
			case CMD_DBTDATA: { // report: kept and printed, no answer
				short[] report = new short[body.length / 2];
				params.asShortBuffer().get(report);
				reports.add(report);
				System.out.println("black box: DBT report " + Arrays.toString(report));
				return;
			}
			default:
				System.err.println("black box: unknown command " + Integer.toHexString(cmd & 0xffff));
				return;
			}
		}
		out.write(reply.packet((short) (cmd == 0 ? 0x1111 : cmd + 1)));
		out.flush();
	}

	/**
	 * Stores the parameters when each is within its range: OK, UNCHANGED when they equal the
	 * current values, INVALID when one is out of range.
	 */
	private static short set(short[] target, ByteBuffer params, int[][] range) {
		short[] values = new short[target.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = params.getShort();
			if (values[i] < range[i][0] || values[i] > range[i][1]) {
				return INVALID;
			}
		}
		if (Arrays.equals(values, target)) {
			return UNCHANGED;
		}
		System.arraycopy(values, 0, target, 0, values.length);
		return OK;
	}

	private short setSystem(ByteBuffer params) {
		short fwupdate = params.getShort(), initial = params.getShort();
		if (fwupdate < 0 || fwupdate > 1 || initial < 0 || initial > 1) {
			return INVALID;
		}
		short result = set(system, params, SYSTEM_RANGE);
		if (result == INVALID) {
			return result;
		}
		if (fwupdate == 1) {
			System.out.println("black box: firmware update requested");
			result = OK;
		}
		if (initial == 1) {
			reset();
			result = OK;
		}
		return result;
	}

	private short setSd(ByteBuffer params) {
		short format = params.getShort();
		if (format < 0 || format > 1) {
			return INVALID;
		}
		short result = set(sdcard, params, SD_RANGE);
		if (result != INVALID && format == 1) {
			for (String folder : REC_FOLDERS) {
				for (File file : files(folder)) {
					file.delete();
				}
			}
			Arrays.fill(batchStart, 0);
			result = OK;
		}
		return result;
	}

	private short[] clock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return new short[] { (short) c.get(Calendar.YEAR), (short) (c.get(Calendar.MONTH) + 1),
				(short) c.get(Calendar.DAY_OF_MONTH), (short) c.get(Calendar.HOUR_OF_DAY),
				(short) c.get(Calendar.MINUTE), (short) c.get(Calendar.SECOND) };
	}

	private short setClock(ByteBuffer params) {
		short[] v = new short[6];
		for (int i = 0; i < v.length; i++) {
			v[i] = params.getShort();
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(v[0], v[1] - 1, 1);
		if (v[0] < 1970 || v[0] > 2038 || v[1] < 1 || v[1] > 12 || v[2] < 1
				|| v[2] > c.getActualMaximum(Calendar.DAY_OF_MONTH) || v[3] < 0 || v[3] > 23 || v[4] < 0
				|| v[4] > 59 || v[5] < 0 || v[5] > 59) {
			return INVALID;
		}
		c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
		clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
		return OK;
	}

	/**
	 * Result (0 files, 1 no next files), record type, total, count and 32-byte names of the batch:
	 * option 0 starts at the first file, option 1 goes on after the last batch.
	 */
	private void playlist(Reply reply, short recType, short option) {
		if (recType < 0 || recType >= REC_FOLDERS.length) {
			reply.put((short) 1).put(recType).put((short) 0).put((short) 0);
			return;
		}
		List<File> files = files(REC_FOLDERS[recType]);
		int start = option == 1 ? Math.min(batchStart[recType] + BATCH, files.size()) : 0;
		batchStart[recType] = start;
		List<File> batch = files.subList(start, Math.min(start + BATCH, files.size()));
		reply.put((short) (batch.isEmpty() ? 1 : 0)).put(recType).put((short) files.size()).put((short) batch.size());
		for (File file : batch) {
			reply.putString(file.getName(), STRING_SIZE);
		}
	}

	private List<File> files(String folder) {
		File[] list = new File(sd, folder).listFiles();
		List<File> files = new ArrayList<File>();
		if (list != null) {
			for (File file : list) {
				if (file.isFile()) {
					files.add(file);
				}
			}
		}
		Collections.sort(files);
		return files;
	}

	/**
	 * Sends the named file in data packets (identifier, command, packet length, packet count,
	 * packet index, data), or an error packet when the box has no such file.
	 */
	private void stream(OutputStream out, ByteBuffer params) throws IOException {
		short recType = params.getShort();
		String name = string(params, STRING_SIZE);
		File file = recType < 0 || recType >= REC_FOLDERS.length || name.contains("/") ? null
				: new File(new File(sd, REC_FOLDERS[recType]), name);
		if (file == null || !file.isFile()) {
			out.write(new Reply().packet((short) 0x4040));
			out.flush();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		// a large file takes larger packets, so that the count fits the 16-bit signed count and index
		int size = Math.max(PACKET_DATA, (data.length + Short.MAX_VALUE - 1) / Short.MAX_VALUE);
		int count = Math.max(1, (data.length + size - 1) / size);
		for (int i = 0; i < count; i++) {
			int from = i * size, to = Math.min(data.length, from + size);
			ByteBuffer packet = ByteBuffer.allocate(10 + to - from);
			packet.putShort(identifier).putShort((short) 0x4002).putShort((short) packet.capacity())
					.putShort((short) count).putShort((short) i).put(data, from, to - from);
			out.write(packet.array());
		}
		out.flush();
	}

	private static String string(ByteBuffer params, int size) {
		byte[] b = new byte[size];
		params.get(b);
		int end = 0;
		while (end < size && b[end] != 0) {
			end++;
		}
		return new String(b, 0, end, StandardCharsets.UTF_8);
	}

	private class Reply {
		private final ByteBuffer payload = ByteBuffer.allocate(8192);

		Reply put(short... values) {
			for (short value : values) {
				payload.putShort(value);
			}
			return this;
		}

		Reply putString(String value, int size) {
			byte[] b = Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), size);
			payload.put(b);
			return this;
		}

		byte[] packet(short cmd) {
			ByteBuffer packet = ByteBuffer.allocate(6 + payload.position());
			packet.putShort(identifier).putShort(cmd).putShort((short) packet.capacity());
			packet.put(payload.array(), 0, payload.position());
			return packet.array();
		}
	}

	/**
	 * A few small recordings a type: AVI files with two video streams, and JPEG images.
	 */
	public static void writeSample(File sd) throws IOException {
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int type = 0; type < REC_FOLDERS.length; type++) {
			File folder = new File(sd, REC_FOLDERS[type]);
			folder.mkdirs();
			for (int i = 0; i < 3; i++) {
				String name = String.format("20261212_07%02d00_%s", 10 + i, REC_FOLDERS[type].substring(0, 1).toUpperCase());
				if (type == 3) {
					BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = image.createGraphics();
					g.setColor(colors[i]);
					g.fillRect(0, 0, 64, 48);
					g.dispose();
					ImageIO.write(image, "jpg", new File(folder, name + ".jpg"));
				} else {
					Files.write(new File(folder, name + ".avi").toPath(), avi(250 * (i + 1), 2, 9000));
				}
			}
		}
	}

	/**
	 * An AVI file of the given frames at 25 a second with the given video streams, padded with
	 * movie data to the given size.
	 */
	public static byte[] avi(int frames, int streams, int size) {
		ByteBuffer b = ByteBuffer.allocate(Math.max(size, 512)).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("AVI ".getBytes());
		b.put("LIST".getBytes()).putInt(4 + 64 + streams * 76).put("hdrl".getBytes());
		b.put("avih".getBytes()).putInt(56).putInt(40000).putInt(0).putInt(0).putInt(0).putInt(frames).putInt(0)
				.putInt(streams).putInt(0).putInt(320).putInt(240).putInt(0).putInt(0).putInt(0).putInt(0);
		for (int i = 0; i < streams; i++) {
			b.put("LIST".getBytes()).putInt(4 + 64).put("strl".getBytes());
			b.put("strh".getBytes()).putInt(56).put("vids".getBytes()).put("MJPG".getBytes());
			b.position(b.position() + 48);
		}
		b.put("LIST".getBytes()).putInt(b.remaining() - 4).put("movi".getBytes());
		return b.array();
	}
}
