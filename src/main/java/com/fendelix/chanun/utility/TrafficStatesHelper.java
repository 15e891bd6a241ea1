/*
 * Tracks bytes received between calls: calculateReceivedRate stores kilobits received since the
 * previous call, or since class load, for getReceivedRate to return.
 */
package com.fendelix.chanun.utility;

import android.net.TrafficStats;

public class TrafficStatesHelper {
	private static long mStartRX = TrafficStats.getTotalRxBytes();
	static int byte_long = 8;
	private static short receivedRate = 0;
	
	
	public static short getReceivedRate(){
		return receivedRate;
	}
	
	public static void calculateReceivedRate(){
		long tmpRx = TrafficStats.getTotalRxBytes();
		long rxBytes = tmpRx - mStartRX;
		mStartRX = tmpRx;
		// For example, 12,800 bytes gives 8*12800/1024 = 100.
		receivedRate =  (short) ((byte_long*rxBytes)/1024);
	}
}
