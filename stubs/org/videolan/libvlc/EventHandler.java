/*
 * Stand-in for libVLC's event dispatcher (libVLC is native and not served): it hands each player
 * event to the added Handlers as a message whose Bundle holds the event under "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
	public static final int MediaPlayerEndReached = 1;

	private final List<Handler> mHandlers = new ArrayList<Handler>();

	public void addHandler(Handler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		mHandlers.remove(handler);
	}

	void callback(int event) {
		for (Handler handler : new ArrayList<Handler>(mHandlers)) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("event", event);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
