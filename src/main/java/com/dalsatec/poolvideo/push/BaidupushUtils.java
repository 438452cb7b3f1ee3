package com.dalsatec.poolvideo.push;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPush;
import com.dalsatec.poolvideo.db.DbConfig;

/**
 * Starts Baidu push. A pushed notice is stored in DbConfig; MainActivity shows it in a dialog on
 * its next resume and clears it.
 */
public class BaidupushUtils {
	private static final String API_KEY = "<BAIDU_PUSH_API_KEY>";

	public static void init(Context context) {
		FrontiaPush.startWork(context, API_KEY, new FrontiaPush.PushListener() {

			@Override
			public void onNotification(Context context, String title, String description) {
				DbConfig dbConfig = new DbConfig(context);
				dbConfig.setNotificationTitle(title);
				dbConfig.setNotificationString(description);
			}
		});
	}
}
