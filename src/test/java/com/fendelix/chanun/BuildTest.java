/*
 * Robolectric smoke tests with no BlackBoxServer running. One checks that the start screen
 * inflates with its three labelled buttons. The other checks that the settings activity opens on
 * its menu fragment and puts the display screen in its place after the display button is clicked.
 */
package com.fendelix.chanun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void loadActivityShowsItsThreeButtons() {
		LoadActivity at = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals("Live", ((Button) at.findViewById(R.id.btnUcx)).getText().toString());
		assertEquals("Wi-Fi", ((Button) at.findViewById(R.id.btnWifi)).getText().toString());
		assertEquals("Device Wi-Fi", ((Button) at.findViewById(R.id.btnWifiset)).getText().toString());
	}

	@Test
	public void mainActivityMenuSwapsInTheChosenScreen() {
		MainActivity at = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(at.getFragmentManager().findFragmentById(R.id.content) instanceof MenuFragment);
		at.findViewById(R.id.btnDisplay).performClick();
		// The fragment transaction runs later on the main looper; idling it runs the transaction
		// before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(at.getFragmentManager().findFragmentById(R.id.content) instanceof DisplayFragment);
	}
}
