/*
 * Each constructor builds an Intent for the given activity class and starts it at once. NEW_TASK
 * lets a non-activity context launch it, and a null bundle adds no extras.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class startIntent {

	private Intent intent;
	
	public startIntent(Context context, Class<?> cls) {
		intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public startIntent(Context context, Class<?> cls, Bundle bundle) {
		intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
