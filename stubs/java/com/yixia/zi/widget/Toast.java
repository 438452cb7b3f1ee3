/*
 * Stand-in for the Vitamio helper library's Toast: shows an Android Toast; any duration other
 * than android's LENGTH_LONG is short.
 */
package com.yixia.zi.widget;

import android.content.Context;

public class Toast {

	public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;

	public static void showText(Context context, String text, int duration) {
		android.widget.Toast.makeText(context, text,
				duration == android.widget.Toast.LENGTH_LONG ? android.widget.Toast.LENGTH_LONG
						: android.widget.Toast.LENGTH_SHORT).show();
	}
}
