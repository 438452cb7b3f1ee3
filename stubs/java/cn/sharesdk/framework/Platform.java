/*
 * Stand-in for ShareSDK's Platform: authorize signs in, on a worker thread as the real SDK does,
 * as the account the subclass names (from system properties or a test), else reports a cancel;
 * share records the params in lastShare / lastSharePlatform for the start and tests, then
 * completes.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** The last params handed to share, and the name of the platform they went to. */
	public static volatile ShareParams lastShare;
	public static volatile String lastSharePlatform;

	private final PlatformDb db;
	private PlatformActionListener listener;

	public Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	/** The account authorize completes as (PlatformDb keys), or null when none is set. */
	protected Map<String, String> account() {
		return null;
	}

	/** The stand-in has no client app, so single sign-on and web sign-in are the same. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> account = account();
				if (account == null) {
					if (listener != null) {
						listener.onCancel(Platform.this, ACTION_AUTHORIZING);
					}
					return;
				}
				db.putAll(account);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_AUTHORIZING,
							new HashMap<String, Object>(account));
				}
			}
		}.start();
	}

	public void share(ShareParams params) {
		lastSharePlatform = getName();
		lastShare = params;
		new Thread() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}.start();
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
