/*
 * Boots a device for the first time and expects the guide and a loaded province list, swipes
 * through the guide and enters, then checks the five-tab main screen. A second boot in the same
 * test must skip the guide, so the first-run state has to outlast the first boot.
 */
package com.dalsatec.poolvideo.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;

import com.dalsatec.poolvideo.BackendTest;
import com.dalsatec.poolvideo.activity.FansShowActivity;
import com.dalsatec.poolvideo.activity.GuideActivity;
import com.dalsatec.poolvideo.activity.MainActivity;
import com.dalsatec.poolvideo.activity.MainFragmentActivity;
import com.dalsatec.poolvideo.app.MainApplication;

import org.junit.Test;

import host.Device;

/** J1: the launcher opens the guide on the first run and MainActivity with its five tabs after. */
public class LaunchTest extends BackendTest {
	@Test
	public void guideOnFirstRunThenMainActivity() throws Exception {
		Device d = Device.boot();
		assertTrue(d.top() instanceof GuideActivity);
		assertTrue(MainApplication.getInstance().provinces.length > 0);

		d.run("swipe pageControl left");
		d.run("click imgEnter");
		// settle lets the guide's exit finish before top() is read.
		d.settle();
		assertTrue(d.top() instanceof MainActivity);
		TabActivity main = (TabActivity) d.top();
		assertEquals(5, main.getTabWidget().getTabCount());
		// top() stays the tab host while foreground() reports the activity shown inside the
		// current tab.
		assertTrue(d.foreground() instanceof MainFragmentActivity);
		d.run("tab 3");
		assertTrue(d.foreground() instanceof FansShowActivity);

		Device second = Device.boot();
		assertTrue(second.top() instanceof MainActivity);
	}
}
