package com.dalsatec.poolvideo.entity;

/**
 * A city of city_db and its code.
 */
public class City {
	private String city;
	private String code;

	public void setCity(String city) {
		this.city = city;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
