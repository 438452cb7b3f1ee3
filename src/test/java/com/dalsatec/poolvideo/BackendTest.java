package com.dalsatec.poolvideo;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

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
