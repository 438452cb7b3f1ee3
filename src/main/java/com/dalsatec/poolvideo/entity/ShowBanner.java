package com.dalsatec.poolvideo.entity;

/**
 * The let-me-show banner page.
 */
public class ShowBanner {
	private String url;

	public String getUrl() {
		return url;
	}
}
