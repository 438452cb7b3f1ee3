package com.dalsatec.poolvideo;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

import android.widget.TextView;

import host.Device;

import host.DeviceRunner;
import standin.Backend;

/** Tests against the backend stand-in on loopback, run on the device that the start plays. */
@RunWith(DeviceRunner.class)
public abstract class BackendTest {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("poolvideo.server", backend.baseUrl());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** A first start: the guide's Enter, then the home tab with its feed. */
	protected static Device home() {
		Device d = Device.boot();
		d.run("swipe pageControl left");
		d.run("click imgEnter");
		d.settle();
		return d;
	}

	/** A first start on the home tab with the update offer put off. */
	protected static Device homeUpdateLater() {
		Device d = home();
		d.run("click 以后再说");
		return d;
	}

	protected static String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (background work posts its results there). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
