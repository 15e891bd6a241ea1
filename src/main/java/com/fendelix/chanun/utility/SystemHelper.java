package com.fendelix.chanun.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Phone figures for the box's DBT report: screen resolution, CPU clock and CPU load.
 */
public class SystemHelper {
	private static final String RESOLUTION_FILE = "screen_resolution.txt";
	private static final String TEXT_FILE = "channel.txt";
	private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	private static final String PROC_STAT = "/proc/stat";

	/** The app's files folder, known once writeScreenResolutionFile has run. */
	private static File sFolder;
	/**
	 * Counters from the previous getCPUUsage call. Both are 0 before it first runs, so the first
	 * result covers the time since boot.
	 */
	private static long sLastTotal;
	private static long sLastIdle;

	/**
	 * Writes the screen size as "WxH", the longer side first as in the box's resolution list.
	 */
	public static void writeScreenResolutionFile(Activity at) {
		sFolder = at.getFilesDir();
		DisplayMetrics metrics = new DisplayMetrics();
		at.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Longer side first, whatever the orientation: 1080 by 1920 in portrait writes 1920x1080.
		int w = Math.max(metrics.widthPixels, metrics.heightPixels);
		int h = Math.min(metrics.widthPixels, metrics.heightPixels);
		writeLine(new File(sFolder, RESOLUTION_FILE), w + "x" + h);
	}

	/**
	 * The resolution written by writeScreenResolutionFile, or "" when there is none.
	 */
	public static String readScreenResolution() {
		// Without a folder, nothing can have been written yet.
		String line = sFolder == null ? null : readLine(new File(sFolder, RESOLUTION_FILE));
		return line == null ? "" : line;
	}

	/**
	 * The int held in the app's text file, 0 when there is none.
	 */
	public static int readTextFile() {
		String line = sFolder == null ? null : readLine(new File(sFolder, TEXT_FILE));
		try {
			// Missing or non-numeric text reads as 0.
			return line == null ? 0 : Integer.parseInt(line);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * Writes the int that readTextFile reads; nothing before writeScreenResolutionFile has run.
	 */
	public static void writeTextFile(int value) {
		if (sFolder != null) {
			writeLine(new File(sFolder, TEXT_FILE), String.valueOf(value));
		}
	}

	/**
	 * Index into TAG_DBTDATA.cpu_clockStrings from the core count and cpu0's top clock; 10 ("None")
	 * when the clock can't be read.
	 */
	public static short getCPUClockCode() {
		String line = readLine(new File(CPU_MAX_FREQ));
		long khz;
		try {
			khz = line == null ? 0 : Long.parseLong(line);
		} catch (NumberFormatException ex) {
			khz = 0;
		}
		if (khz <= 0) {
			return 10;
		}
		// Two cores or fewer give 0, whatever the clock.
		if (Helper.getNumCores() <= 2) {
			return 0;
		}
		// Inclusive upper bounds in kHz: 1500000 gives 2, 2260000 gives 4, and anything above the
		// last gives 5.
		long[] limits = { 1400000, 1600000, 1700000, 2260000 };
		for (int i = 0; i < limits.length; i++) {
			if (khz <= limits[i]) {
				return (short) (i + 1);
			}
		}
		return 5;
	}

	/**
	 * Percent of CPU time not idle since the previous call (since boot on the first), from the
	 * "cpu" line of /proc/stat; 0 when it can't be read.
	 */
	public static short getCPUUsage() {
		String line = readLine(new File(PROC_STAT));
		if (line == null || !line.startsWith("cpu ")) {
			return 0;
		}
		// Fields after the "cpu" label in kernel order: user, nice, system, idle, iowait and the
		// rest. Every field counts toward the total.
		String[] fields = line.substring(4).trim().split("\\s+");
		long total = 0;
		long idle = 0;
		for (int i = 0; i < fields.length; i++) {
			long value = Long.parseLong(fields[i]);
			total += value;
			// idle and iowait
			if (i == 3 || i == 4) {
				idle += value;
			}
		}
		long dTotal = total - sLastTotal;
		long dIdle = idle - sLastIdle;
		sLastTotal = total;
		sLastIdle = idle;
		// Busy share of the interval: a total up by 400 with idle up by 100 gives 75. An unchanged
		// total gives 0 rather than a division by zero.
		return dTotal <= 0 ? 0 : (short) ((dTotal - dIdle) * 100 / dTotal);
	}

	private static void writeLine(File file, String line) {
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(line);
			writer.close();
		} catch (IOException ex) {
			BHelper.ex(ex);
		}
	}

	private static String readLine(File file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line = reader.readLine();
				// Only the first line, trimmed; an empty file gives null.
				return line == null ? null : line.trim();
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
			// A missing or unreadable file counts as having no line.
			return null;
		}
	}
}
