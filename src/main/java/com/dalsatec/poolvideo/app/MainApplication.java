/*
 * Holds app-wide state for the process: the last known location (city, city code, province,
 * address), two first-show flags, the logged-in member and a province-to-city tree. onCreate fills
 * these fields from the stored configuration, the member store and the city database. It also
 * attaches a location listener. The listener's results overwrite the location fields and, when a
 * city name is present, are saved to the "config" preferences. getInstance() returns the running
 * instance once onCreate has stored it.
 */
package com.dalsatec.poolvideo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.db.DatabaseHelper;
import com.dalsatec.poolvideo.db.DbConfig;
import com.dalsatec.poolvideo.db.DbMember;
import com.dalsatec.poolvideo.entity.City;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.entity.Province;
import com.dalsatec.poolvideo.utils.LocationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends FrontiaApplication {
	/**
	 * Set to the framework-created object in onCreate. The location listener reaches the location
	 * fields through it.
	 */
	private static MainApplication instance;
	// 当前城市

	public String city;
	public String cityCode;
	public String province;
	/** 是否已展示过的标识 */
	public boolean isFistshow;
	/** 是否第一次看主界面 */
	public boolean isFirstMain;

	private Member member;
	public static final String BROADCAST = "com.dalsatec.poolvideo.load";
	public static final String BROADCASTTAG = "com.dalsatec.poolvideo.fansshow";
	public static final String BROADCASTUpload = "com.dalsatec.poolvideo.upload";

	public LocationUtil locationUtil;

	public String mAddr;

	public static MainApplication getInstance() {
		if (instance == null) {
			instance = new MainApplication();
		}
		return instance;
	}

	public boolean isFistshow() {
		return isFistshow;
	}

	public void setFistshow(boolean isFistshow) {
		this.isFistshow = isFistshow;
	}

	public boolean isFirstMain() {
		return isFirstMain;
	}

	public void setFirstMain(boolean firstMain) {
		isFirstMain = firstMain;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so that getInstance() returns this object rather than building another.
		instance = this;
		MobclickAgent.onResume(this);

		// Opened writable once and closed at startup, so the database is in place before the
		// configuration, member and city reads below.
		DatabaseHelper myDbHelper = new DatabaseHelper(
				getApplicationContext(), getResources().getString(R.string.db_name));
		myDbHelper.getWritableDatabase();
        myDbHelper.close();

		DbConfig config =  new DbConfig(this.getApplicationContext());
		locationUtil = new LocationUtil(this);
		// The listener is attached before the stored values are loaded. A later location result
		// overwrites city, cityCode, province and mAddr as set just below.
		locationUtil.setListener(listener);
		this.city = config.getCity();
		this.cityCode = config.getCityCode();
		this.province = config.getProvince();
		this.isFistshow = config.getShow();
		this.isFirstMain = config.getMain();
		this.mAddr = config.getmAddr();
		DbMember dbMember = new DbMember(getApplicationContext());
		member = dbMember.getMember();
		// Runs last. The whole province and city tree is read into memory once, or is null when
		// the province table has no rows.
		provinces = getProvinces();
	}

	/**
	 * 将城市信息保存到配置中
	 */
	private void setCity(Context context, String mAddr, String city,
			String cityCode, String province) {
		// A null or empty city leaves the stored values untouched, so a failed location fix never
		// erases the last saved location.
		if (city != null && !"".equals(city)) {
			SharedPreferences prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedata = prefs.edit();
			sharedata.putString("city", city);
			sharedata.putString("cityCode", cityCode);
			sharedata.putString("province", province);
			sharedata.putString("mAddr", mAddr);
			// commit writes the four values together and blocks until they are stored.
			sharedata.commit();
		}
	}

	LocationUtil.LocationListener listener = new LocationUtil.LocationListener() {

		@Override
		public void onLocationResult(String mAddr, String city, String cityCode,
				String province) {
			// These fields are replaced even when city is empty. A failed fix therefore clears the
			// location in memory while the saved copy stays.
			MainApplication.getInstance().city = city;
			MainApplication.getInstance().cityCode = cityCode;
			MainApplication.getInstance().province = province;
			MainApplication.getInstance().mAddr = mAddr;
			// An empty city shows a short toast saying the current city cannot be located. A null
			// city skips the toast and is then dropped inside setCity.
			if ("".equals(city)) {
				Toast.makeText(MainApplication.this, "无法定位当前城市",
						Toast.LENGTH_SHORT).show();
			} else {
				setCity(MainApplication.this, mAddr, city, cityCode,
						province);
			}
		}
	};

	@Override
	public void onTerminate() {
		super.onTerminate();
		MobclickAgent.onPause(this);
		// Releases the location helper created in onCreate.
		locationUtil.onDestroy();
	}

	/**
	 * Filled once in onCreate. Each Province carries its cities, possibly as an empty array.
	 */
	public Province[] provinces;

	/**
	 * Reads the city database at a fixed path: one query for all provinces, then one city query
	 * per province keyed by its integer code. Example: 34 province rows give 35 queries and an
	 * array of 34 Province objects in cursor order.
	 */
	public Province[] getProvinces() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.dalsatec.poolvideo/databases/city_db", null);
		Cursor provincesCursor = db.rawQuery("select * from province", null);
		// An empty province table returns null rather than an empty array, so readers of provinces
		// need a null check.
		if (provincesCursor.getCount() > 0) {
			List<Province> pro = new ArrayList<Province>();
			while (provincesCursor.moveToNext()) {
				Province province = new Province();
				int province_code = provincesCursor.getInt(provincesCursor
						.getColumnIndex("code"));
				List<City> list = new ArrayList<City>();
				Cursor citysCursor = db.rawQuery(
						"select * from city where province_code = "
								+ province_code, null);
				if (citysCursor.getCount() > 0) {
					while (citysCursor.moveToNext()) {
						City city = new City();
						city.setCity(citysCursor.getString(citysCursor
								.getColumnIndex("city")));
						city.setCode(citysCursor.getString(citysCursor
								.getColumnIndex("code")));
						list.add(city);
					}
				}
				// Each city cursor is closed inside the loop, so at most one is open beside the
				// province cursor.
				citysCursor.close();
				City[] cities = new City[list.size()];
				list.toArray(cities);
				province.setProvince(provincesCursor.getString(provincesCursor
						.getColumnIndex("province")));
				province.setCities(cities);
				pro.add(province);
			}
			Province[] pros = new Province[pro.size()];
			pro.toArray(pros);
			provincesCursor.close();
			db.close();
			return pros;
		} else {
			provincesCursor.close();
			db.close();
			return null;
		}
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
