package com.dalsatec.poolvideo.entity;

/**
 * Result of a server call (status "success"/"error", errorMessage, code); also carries local collect states.
 */
public class Status {
	private String status;
	private String errorMessage;
	private String code;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getCode() {
		return code;
	}
}
