/*
 * Shares a title, text, image url and link through ShareSDK and reports the outcome. show either
 * shares straight to the preset platform or opens a dialog listing Sina Weibo, WeChat and WeChat
 * Moments and shares to the one picked. share builds the ShareParams from the fields, lets the
 * customize callback change them, then starts the share. The result callback posts a toast and a
 * notification to the main thread. Setters belong before show, since share reads the fields only
 * when it runs.
 */
package com.dalsatec.poolvideo.onekeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalsatec.poolvideo.R;

import java.util.HashMap;

/**
 * One-key share: show() shares to the preset platform, or first lets the user pick one. The
 * customize callback may change the params before they are sent; the result is shown as a toast
 * and a notification with the icon and title of setNotification.
 */
public class OnekeyShare {
	/**
	 * The id is fixed, so each new result notification replaces the previous one instead of
	 * stacking.
	 */
	private static final int NOTIFICATION_ID = 0x5a5e;
	private int notifyIcon;
	private String notifyTitle;
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private String platform;
	private boolean silent;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** Silent shares go out without an edit page. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		// names and labels share positions, so the index of the tapped label picks the platform at
		// the same index.
		final String[] names = { SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME };
		String[] labels = { context.getString(R.string.sinaweibo), context.getString(R.string.wechat),
				context.getString(R.string.wechatmoments) };
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, names[which]);
					}
				}).show();
	}

	private void share(final Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		// The callback runs after the defaults are set and before sharing, so whatever it changes
		// in params is what gets sent.
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		// The listener keeps only the application context, so the result messages do not need the
		// calling activity to still exist.
		final Context appContext = context.getApplicationContext();
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				notify(R.string.share_completed);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				notify(R.string.share_failed);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				notify(R.string.share_canceled);
			}

			private void notify(final int resId) {
				// Posting to the main looper runs the toast and notification on the UI thread,
				// whichever thread calls the listener.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showNotification(appContext, appContext.getString(resId));
					}
				});
			}
		});
		// The listener is set before the share starts, so no result callback is missed.
		plat.share(params);
	}

	private void showNotification(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8.0 a notification needs a channel; creating the "share" channel again when
		// it already exists leaves it as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("share", notifyTitle,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "share");
		} else {
			builder = new Notification.Builder(context);
		}
		nm.notify(NOTIFICATION_ID, builder.setSmallIcon(notifyIcon).setContentTitle(notifyTitle)
				.setContentText(message).setAutoCancel(true).build());
	}
}
