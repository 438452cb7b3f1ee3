/*
 * Carries one video comment, whose author is either a member or a visitor name, and can be written
 * to a Parcel. writeToParcel and createFromParcel handle the four fields in the same order:
 * member, visitor, content, crtDate.
 */
package com.dalsatec.poolvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a video, by a member or a visitor.
 */
public class Comment implements Parcelable {
	private Member member;
	private String visitor;
	private String content;
	private String crtDate;

	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public String getVisitor() {
		return visitor;
	}
	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCrtDate() {
		return crtDate;
	}
	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds no field names, so any change to this order must be mirrored in
		// createFromParcel.
		dest.writeParcelable(member, flags);
		dest.writeString(visitor);
		dest.writeString(content);
		dest.writeString(crtDate);
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			Comment e = new Comment();
			// Member's class loader lets the nested member be rebuilt; a null member comes back as
			// null.
			e.member = in.readParcelable(Member.class.getClassLoader());
			e.visitor = in.readString();
			e.content = in.readString();
			e.crtDate = in.readString();
			return e;
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
