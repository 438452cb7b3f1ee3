/*
 * Holds one watched video for the history list: its id, the title in content, the url, a
 * thumbnail, date and the saved progress.
 */
package com.dalsatec.poolvideo.entity;

/**
 * A watch-history row; content holds the title.
 */
public class HistoryEntity {
	private int id;
	private String content;
	private String url;
	private String thumbnail;
	/**
	 * This is a boxed Long, so it stays null until set, and unboxing an unset date throws
	 * NullPointerException.
	 */
	private Long date;
	private int progress;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public Long getDate() {
		return date;
	}
	public void setDate(Long date) {
		this.date = date;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
