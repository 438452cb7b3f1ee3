package com.dalsatec.poolvideo.entity;

/**
 * Download state of one url: total size and bytes already downloaded.
 */
public class LoadInfo {
	private int fileSize;
	private int complete;
	private String urlstring;

	public int getFileSize() {
		return fileSize;
	}
	public int getComplete() {
		return complete;
	}
	public String getUrlstring() {
		return urlstring;
	}

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}
}
