/*
 * Write-only holder of a feedback's email, app name and text; no getter exposes these fields.
 */
package com.dalsatec.poolvideo.entity;

/**
 * A feedback message.
 */
public class FeedBackEntry {
	private String email;
	private String app;
	private String content;

	public void setEmail(String email) {
		this.email = email;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
