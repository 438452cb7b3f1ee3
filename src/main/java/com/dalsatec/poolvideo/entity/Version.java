package com.dalsatec.poolvideo.entity;

/**
 * The newest version: verCode, verName and the download url.
 */
public class Version {
	private int verCode;
	private String verName;
	private String url;

	public int getVerCode() {
		return verCode;
	}
	public String getVerName() {
		return verName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
