/*
 * Holds a SpecialEntity array as items and a VideoEntity array as details, with plain accessors
 * that store arrays directly.
 */
package com.dalsatec.poolvideo.entity;

public class SpecialAndVideoEntity {
	private SpecialEntity[] items;

	private VideoEntity[] details;

	public SpecialEntity[] getItems() {
		return items;
	}

	public void setItems(SpecialEntity[] items) {
		this.items = items;
	}

	public VideoEntity[] getDetails() {
		return details;
	}

	public void setDetails(VideoEntity[] details) {
		this.details = details;
	}


}
