/*
 * Describes one home-page group with its videos. id, description and the video array can be set,
 * while markId can only be read.
 */
package com.dalsatec.poolvideo.entity;

/**
 * One group of the home page: id, description, markId and its videos.
 */
public class MainSpecial {
	private int id;
	private String description;
	private VideoEntity[] videoItems;
	/**
	 * There is no setter, so an instance filled only through its setters keeps markId at 0.
	 */
	private int markId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public VideoEntity[] getVideoItems() {
		return videoItems;
	}
	public void setVideoItems(VideoEntity[] videoItems) {
		this.videoItems = videoItems;
	}
	public int getMarkId() {
		return markId;
	}
}
