/*
 * Holds two RecommendAndroid arrays, android and iPhone; both share that element type, and the
 * getter for the second is spelled getiPhone.
 */
package com.dalsatec.poolvideo.entity;

public class RecommendApp {
	private RecommendAndroid[] android;
	private RecommendAndroid[] iPhone;

	public RecommendAndroid[] getAndroid() {
		return android;
	}

	public void setAndroid(RecommendAndroid[] android) {
		this.android = android;
	}

	public RecommendAndroid[] getiPhone() {
		return iPhone;
	}

	public void setiPhone(RecommendAndroid[] iPhone) {
		this.iPhone = iPhone;
	}
}
