/*
 * Describes one channel with its sub-tags for Java serialization; only the click flag can change
 * after creation.
 */
package com.dalsatec.poolvideo.entity;

import java.io.Serializable;

/**
 * A channel (album) with its sub-tags; click is the popup's selection state.
 */
public class SpecialEntity implements Serializable {
	/**
	 * A fixed id keeps serialized forms compatible. The tags array serializes because
	 * SpecialPopWonderful is Serializable too.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String description;
	private String thumbnail;
	private SpecialPopWonderful[] tags;
	private boolean click;

	public int getId() {
		return id;
	}
	public String getDescription() {
		return description;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public SpecialPopWonderful[] getTags() {
		return tags;
	}
	public boolean isClick() {
		return click;
	}
	public void setClick(boolean click) {
		this.click = click;
	}
}
