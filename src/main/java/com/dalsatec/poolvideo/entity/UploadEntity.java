/*
 * Tracks one local video on its way to the server: its local path, who uploads it, the remote
 * path, both sizes and currentJd.
 */
package com.dalsatec.poolvideo.entity;

/**
 * A local video queued for upload (id = MediaStore id, title = file name, content = description).
 */
public class UploadEntity {
	private int id;
	private String title;
	private String content;
	private String path;
	private String userName;
	private String remotePath;
	/**
	 * fileSize and remoteSize have setters but no getters, so they can be stored but not read back
	 * through this class.
	 */
	private long fileSize;
	private long remoteSize;
	/**
	 * currentJd is a plain int, so it reads 0 until set.
	 */
	private int currentJd;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRemotePath() {
		return remotePath;
	}
	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setRemoteSize(long remoteSize) {
		this.remoteSize = remoteSize;
	}
	public int getCurrentJd() {
		return currentJd;
	}
	public void setCurrentJd(int currentJd) {
		this.currentJd = currentJd;
	}
}
