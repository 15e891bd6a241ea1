/*
 * Holds app-wide constants and static mutable state that other classes read and write directly:
 * the box socket address and connect timeout used by TAG_AVISTREAM, playback and list state such
 * as sURL, and a lazily built list of six LibVLCEntity stream settings.
 */
package com.fendelix.chanun.data;

import android.app.Application;

import com.fendelix.chanun.tag.TAG.TAG_PLAYLISTPARAMRES;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppDataStatic extends Application {
	// the system properties chanun.box.host and chanun.box.port move the box address
	public static final String SOCKET_HOST = System.getProperty("chanun.box.host", "192.168.0.1");
	/**
	 * Integer.getInteger falls back to 8401 when the property is unset or is not a valid integer.
	 */
	public static final int SOCKET_PORT = Integer.getInteger("chanun.box.port", 8401);
	public static final int SOCKET_TIMEOUT = 3000;//3 s
	public static final int FILE_CACHING = 1000;
	public static final int DBTDATA_DELAY = 1;
	public static final boolean DBTDATA_USE = true;
	public static final String SDCARD_FOLDER = "CBX";
	
	public static LinkedList<String> listFile;
	public static TAG_PLAYLISTPARAMRES playlist;
	public static int position = -1;
	public static int pageSelected = 0;
	/**
	 * TAG_AVISTREAM stores the downloaded file name here before showing ImageFragment for rectype
	 * 3.
	 */
	public static String sURL = "";
	public static int intRectype = 0;
	public static boolean getNewList = true;
	private static List<LibVLCEntity> listInstance;
	public static final String[] listChannel = {"rtsp://192.168.0.1:8551/ch1", "rtsp://192.168.0.1:8552/ch2", "rtsp://192.168.0.1:8553/ch3", "rtsp://192.168.0.1:8554/ch4", "rtsp://192.168.0.1:8555/ch5", "rtsp://192.168.0.1:8556/ch6"};

	/**
	 * Builds the list on the first call only, with caching 700 and listChannel[0] to [5] in order,
	 * then returns that same list, so setter changes are seen by every caller.
	 */
	public static List<LibVLCEntity> getListInstance() {
		if (listInstance == null) {
			listInstance = new ArrayList<LibVLCEntity>();
			int i = 0;
			listInstance.add(new LibVLCEntity(700, listChannel[i++]));
			listInstance.add(new LibVLCEntity(700, listChannel[i++]));
			listInstance.add(new LibVLCEntity(700, listChannel[i++]));
			listInstance.add(new LibVLCEntity(700, listChannel[i++]));
			listInstance.add(new LibVLCEntity(700, listChannel[i++]));
			listInstance.add(new LibVLCEntity(700, listChannel[i++]));
		}
		return listInstance;
	}
}
