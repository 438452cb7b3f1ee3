package com.dalsatec.poolvideo.entity;

/**
 * A search tag.
 */
public class TagEntity {
	private String name;

	public String getName() {
		return name;
	}
}
