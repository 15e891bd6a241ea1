/*
 * Binds RemoteService the way a client would: bind sets the intent action to an interface's class
 * name, creates the service on the first call only, and returns what onBind gives for that action.
 * unbind runs after every test and can also be called mid-test. It stands for the last client
 * leaving: the service is unbound, destroyed and forgotten, so the next bind creates a new one.
 * The tests move the main looper along to collect the once-a-second values in values, and set
 * RemoteService.counter to force the tick that sends a DBT report to the box server.
 */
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import blackbox.BlackBoxServer;
import com.fendelix.chanun.BoxTestBase;
import com.fendelix.chanun.R;
import com.fendelix.chanun.VideoActivity;

/**
 * The service bound by its interface names, its callbacks and its DBT report.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest extends BoxTestBase {
	private ServiceController<RemoteService> controller;
	private RemoteService service;
	private final List<Integer> values = new ArrayList<Integer>();
	/**
	 * Records each value the service pushes, so the tests can count the callbacks and compare the
	 * values.
	 */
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
			// A later bind reuses the service that exists, as Android does while a client is still
			// bound.
			controller = Robolectric.buildService(RemoteService.class, intent).create();
			service = controller.get();
		}
		return service.onBind(intent);
	}

	/** The last client unbinds: Android destroys the service. */
	@After
	public void unbind() {
		if (service != null) {
			controller.unbind().destroy();
			service = null;
		}
	}

	@Test
	public void aClientBindingAgainAfterTheLastUnbindGetsCallbacks() throws Exception {
		bind(IRemoteService.class);
		unbind();
		assertEquals(0, RemoteService.instanceCount);
		IRemoteService.Stub.asInterface(bind(IRemoteService.class)).registerCallback(callback);
		// Two seconds of looper time give two callbacks, one a second, from the service created by
		// the second bind.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, values.size());
	}

	@Test
	public void theLoggingTimerEndsWithTheService() throws Exception {
		bind(IRemoteService.class);
		unbind();
		int ticks = RemoteService.counter;
		// Real time passes here rather than looper time, and the counter must not move during it.
		Thread.sleep(1500);
		assertEquals(ticks, RemoteService.counter);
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
		// Robolectric runs the service in the test's own process, so getPid matches Process.myPid.
		// Any other action gets a null binder.
		assertEquals(Process.myPid(), ISecondary.Stub.asInterface(bind(ISecondary.class)).getPid());
		assertNull(service.onBind(new Intent("other")));
	}

	@Test
	public void theSixtiethTickSendsTheDbtReport() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		bind(IRemoteService.class);
		// 59 one-second ticks have passed
		RemoteService.counter = (int) RemoteService.msendPeriod - 1;
		// The next tick takes the counter to msendPeriod and sends one report to the box, with 8
		// 16-bit parameters.
		waitFor(() -> box.getReports().size() == 1);
		assertEquals(8, box.getReports().get(0).length);
	}

	@Test
	public void theReportCarriesTheChannelPickedInTheLiveView() throws Exception {
		startBox(BlackBoxServer.IDENTIFIER_2818, false);
		VideoActivity video = openLive();
		// The live view sends the first report. Picking the second layout menu entry, at index 1,
		// makes the forced tick's report start with channel 1.
		waitFor(() -> box.getReports().size() == 1);
		video.findViewById(R.id.btnLayout).performClick();
		menu().getChildAt(1).performClick();
		bind(IRemoteService.class);
		RemoteService.counter = (int) RemoteService.msendPeriod - 1;
		waitFor(() -> box.getReports().size() == 2);
		assertEquals(1, box.getReports().get(1)[0]);
	}
}
