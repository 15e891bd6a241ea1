package com.fendelix.chanun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import blackbox.BlackBoxServer;
import com.fendelix.chanun.BoxTestBase;

/**
 * J19: the service bound by its interface names, its callbacks and its DBT report.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest extends BoxTestBase {
	private RemoteService service;
	private final List<Integer> values = new ArrayList<Integer>();
	private final IRemoteServiceCallback callback = new IRemoteServiceCallback.Stub() {
		@Override
		public void valueChanged(int value) {
			values.add(value);
		}
	};

	/** Binds as a client does: Android creates the service, then hands on what onBind returns. */
	private android.os.IBinder bind(Class<?> type) {
		Intent intent = new Intent(type.getName());
		if (service == null) {
			service = Robolectric.buildService(RemoteService.class, intent).create().get();
		}
		return service.onBind(intent);
	}

	@After
	public void stopService() {
		RemoteService.stop = true;
		waitFor(() -> RemoteService.instanceCount == 0);
	}

	@Test
	public void callbacksGetARisingValueEverySecondUntilUnregistered() throws Exception {
		IRemoteService remote = IRemoteService.Stub.asInterface(bind(IRemoteService.class));
		remote.registerCallback(callback);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(3, values.size());
		assertEquals(values.get(0) + 1, (int) values.get(1));
		assertEquals(values.get(1) + 1, (int) values.get(2));
		remote.unregisterCallback(callback);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(3, values.size());
	}

	@Test
	public void secondaryGivesThePidAndAnUnknownActionNothing() throws Exception {
		assertEquals(Process.myPid(), ISecondary.Stub.asInterface(bind(ISecondary.class)).getPid());
		assertNull(service.onBind(new Intent("other")));
	}

	@Test
	public void theSixtiethTickSendsTheDbtReport() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		bind(IRemoteService.class);
		// 59 one-second ticks have passed
		RemoteService.counter = (int) RemoteService.msendPeriod - 1;
		waitFor(() -> box.getReports().size() == 1);
		assertEquals(8, box.getReports().get(0).length);
	}
}
