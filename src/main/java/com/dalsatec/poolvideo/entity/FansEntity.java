package com.dalsatec.poolvideo.entity;

/**
 * One fans-show album: name, id, rule page url and its videos.
 */
public class FansEntity {
	private int id;
	private String name;
	private String url;
	private VideoEntity[] videoItems;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	public VideoEntity[] getVideoItems() {
		return videoItems;
	}
}
