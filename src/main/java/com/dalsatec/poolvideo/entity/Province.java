package com.dalsatec.poolvideo.entity;

/**
 * A province of city_db and its cities.
 */
public class Province {
	private String province;
	private City[] cities;

	public void setProvince(String province) {
		this.province = province;
	}
	public void setCities(City[] cities) {
		this.cities = cities;
	}
}
