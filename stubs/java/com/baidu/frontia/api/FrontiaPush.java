/*
 * Stand-in for Baidu Frontia push: startWork registers the app's listener, and deliver (called by
 * the start or a test in place of the push server) hands a notice to it on the calling thread.
 */
package com.baidu.frontia.api;

import android.content.Context;

public class FrontiaPush {

	public interface PushListener {
		void onNotification(Context context, String title, String description);
	}

	private static Context appContext;
	private static PushListener pushListener;

	public static void startWork(Context context, String apiKey, PushListener listener) {
		appContext = context.getApplicationContext();
		pushListener = listener;
	}

	/** Returns false when no app has started push work yet. A null context means the started one. */
	public static boolean deliver(Context context, String title, String text) {
		PushListener listener = pushListener;
		if (listener == null) {
			return false;
		}
		listener.onNotification(context != null ? context : appContext, title, text);
		return true;
	}
}
