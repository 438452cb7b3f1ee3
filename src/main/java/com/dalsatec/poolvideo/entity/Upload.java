/*
 * Groups what an avatar upload sends: the member's id, the source file and a title, each with a
 * getter and setter.
 */
package com.dalsatec.poolvideo.entity;

import java.io.File;

/**
 * Multipart body of an avatar upload.
 */
public class Upload {
	private Long memberId;
	private File source;
	private String title;

	public Long getMemberId() {
		return memberId;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public File getSource() {
		return source;
	}
	public void setSource(File source) {
		this.source = source;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
