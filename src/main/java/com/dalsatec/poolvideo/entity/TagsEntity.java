package com.dalsatec.poolvideo.entity;

/**
 * A group of search tags.
 */
public class TagsEntity {
	private String name;
	private TagEntity[] tags;

	public String getName() {
		return name;
	}
	public TagEntity[] getTags() {
		return tags;
	}
}
