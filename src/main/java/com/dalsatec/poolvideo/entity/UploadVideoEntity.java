/*
 * Read-only record of a member's uploaded video. status is a String, so it must be compared as
 * text, for example with "1".equals(status).
 */
package com.dalsatec.poolvideo.entity;

/**
 * A video the member uploaded; status "1" = published.
 */
public class UploadVideoEntity {
	private Integer videoId;
	private String title;
	private String content;
	private String status;
	private String thumbnails;

	public Integer getVideoId() {
		return videoId;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getStatus() {
		return status;
	}
	public String getThumbnails() {
		return thumbnails;
	}
}
