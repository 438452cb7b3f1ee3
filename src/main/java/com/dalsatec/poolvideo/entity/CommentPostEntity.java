package com.dalsatec.poolvideo.entity;

/**
 * A comment to post on video id, as a member or as a visitor.
 */
public class CommentPostEntity {
	private Integer id;
	private String content;
	private String visitor;
	private Member member;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}
	public void setMember(Member member) {
		this.member = member;
	}
}
