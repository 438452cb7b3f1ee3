/*
 * Describes a recommended app in read-only form. Every field has only a getter, so the values
 * arrive as data and this class never changes them.
 */
package com.dalsatec.poolvideo.entity;

/**
 * A recommended app: package, start activity, download url and display data.
 */
public class RecommendAndroid {
	private String pack;
	private String startFlag;
	private String url;
	private String thumbnail;
	private String appName;
	private String description;

	public String getPack() {
		return pack;
	}
	public String getStartFlag() {
		return startFlag;
	}
	public String getUrl() {
		return url;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getAppName() {
		return appName;
	}
	public String getDescription() {
		return description;
	}
}
