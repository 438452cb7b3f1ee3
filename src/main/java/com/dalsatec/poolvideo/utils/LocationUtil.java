/*
 * Resolves the current city once per instance. The constructor calls start, which takes the newest
 * last known fix from network or GPS, or else requests updates on the main looper. The first fix
 * goes to onLocation, which stops updates and geocodes on a new thread. It then looks up the city
 * code in the city_db SQLite file and posts the result to the main thread through result. The
 * listener is read only when that posted result runs, so it must be set before then.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位当前城市：取最近的位置（没有时等待一次定位），用Geocoder得到地址，城市编码查city_db。
 * 结果在UI线程回调，失败时城市为""
 */
public class LocationUtil {
	private static final String CITY_DB = "/data/data/com.dalsatec.poolvideo/databases/city_db";
	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };

	private Context context;
	private LocationManager locationManager;
	private LocationListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by the first fix, so any later update is ignored; both callers run on the constructing
	 * thread or the main looper.
	 */
	private boolean located;

	public interface LocationListener {
		void onLocationResult(String mAddr, String city, String cityCode, String province);
	}

	private android.location.LocationListener locationListener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			onLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationUtil(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		start();
	}

	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	private void start() {
		try {
			List<String> all = locationManager.getAllProviders();
			Location last = null;
			for (String provider : PROVIDERS) {
				Location location = all.contains(provider) ? locationManager.getLastKnownLocation(provider) : null;
				// Keeps the newest fix by timestamp, so a network fix newer than a GPS fix wins.
				if (location != null && (last == null || location.getTime() > last.getTime()))
					last = location;
			}
			if (last != null) {
				onLocation(last);
				return;
			}
			boolean requested = false;
			for (String provider : PROVIDERS) {
				if (all.contains(provider) && locationManager.isProviderEnabled(provider)) {
					// A time and distance of zero ask for the first fix as soon as possible;
					// callbacks arrive on the main looper.
					locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
					requested = true;
				}
			}
			// With no enabled provider, the listener gets the empty result at once instead of
			// waiting for a fix.
			if (!requested)
				result(null);
		} catch (SecurityException e) {
			e.printStackTrace();
			result(null);
		}
	}

	/**
	 * 只用第一次得到的位置，在后台线程中解析地址
	 */
	private void onLocation(final Location location) {
		if (located)
			return;
		located = true;
		// Updates stop after the first fix, so at most one geocoding thread runs per instance.
		locationManager.removeUpdates(locationListener);
		new Thread() {
			public void run() {
				String[] place = null;
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					// An address without a locality is treated as a failure.
					if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
						Address address = list.get(0);
						String city = address.getLocality();
						// The first address line is used as the full address, falling back to the
						// city when there is none; a missing province becomes "".
						place = new String[] { address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : city, city,
								getCityCode(city), address.getAdminArea() == null ? "" : address.getAdminArea() };
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				result(place);
			}
		}.start();
	}

	/**
	 * 按城市名查city_db中的编码（也按去掉"市"的名字查），没有时为""
	 */
	private String getCityCode(String city) {
		String code = "";
		// Queries both the full name and the name without a trailing 市, so a table storing either
		// form matches.
		String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(CITY_DB, null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("select code from city where city = ? or city = ?", new String[] { city, name });
			if (cursor.moveToFirst())
				code = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 在UI线程回调，place为null表示定位失败
	 */
	private void result(final String[] place) {
		handler.post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (place == null)
					listener.onLocationResult("", "", "", "");
				else
					listener.onLocationResult(place[0], place[1], place[2], place[3]);
			}
		});
	}

	public void onDestroy() {
		// Stops pending updates and clears the listener, so a geocoding result that arrives later
		// is dropped.
		locationManager.removeUpdates(locationListener);
		listener = null;
	}
}
