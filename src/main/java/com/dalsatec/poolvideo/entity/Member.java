/*
 * Holds one member account: the Long memberId, login fields, profile text, the qq, tqq and tsina
 * entries with their ids, and app. It implements Parcelable, so a member can be written into
 * Parcels, including those of Comment and VideoEntity. writeToParcel and CREATOR write and read
 * all seventeen fields in one fixed order.
 */
package com.dalsatec.poolvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member account (memberId, profile, weibo bindings); app names the client.
 */
public class Member implements Parcelable {
	/**
	 * The id is boxed so a missing id can be null; writeValue and readValue keep that null through
	 * a parcel.
	 */
	private Long memberId;
	private String email;
	private String password;
	private String name;
	private String nickName;
	private String avatar;
	private String sex;
	private String address;
	private String mobile;
	private String birth;
	private String introduce;
	private String qq;
	private String tqq;
	private String tqqId;
	private String tsina;
	private String tsinaId;
	private String app;

	public Long getMemberId() {
		return memberId;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getTqq() {
		return tqq;
	}
	public void setTqq(String tqq) {
		this.tqq = tqq;
	}
	public String getTqqId() {
		return tqqId;
	}
	public void setTqqId(String tqqId) {
		this.tqqId = tqqId;
	}
	public String getTsina() {
		return tsina;
	}
	public void setTsina(String tsina) {
		this.tsina = tsina;
	}
	public String getTsinaId() {
		return tsinaId;
	}
	public void setTsinaId(String tsinaId) {
		this.tsinaId = tsinaId;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the value with its type, so a null memberId round-trips as null, which
		// writeLong could not do.
		dest.writeValue(memberId);
		dest.writeString(email);
		// The String fields follow in declaration order. A new field must be added at the same
		// spot here and in createFromParcel, or every later field is read into the wrong slot.
		dest.writeString(password);
		dest.writeString(name);
		dest.writeString(nickName);
		dest.writeString(avatar);
		dest.writeString(sex);
		dest.writeString(address);
		dest.writeString(mobile);
		dest.writeString(birth);
		dest.writeString(introduce);
		dest.writeString(qq);
		dest.writeString(tqq);
		dest.writeString(tqqId);
		dest.writeString(tsina);
		dest.writeString(tsinaId);
		dest.writeString(app);
	}

	/**
	 * Android looks up CREATOR by name to rebuild a Member from a parcel, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
		@Override
		public Member createFromParcel(Parcel in) {
			Member e = new Member();
			// readValue returns Object; the cast to Long matches what writeValue stored, and the
			// null loader is enough for boxed types.
			e.memberId = (Long) in.readValue(null);
			e.email = in.readString();
			e.password = in.readString();
			e.name = in.readString();
			e.nickName = in.readString();
			e.avatar = in.readString();
			e.sex = in.readString();
			e.address = in.readString();
			e.mobile = in.readString();
			e.birth = in.readString();
			e.introduce = in.readString();
			e.qq = in.readString();
			e.tqq = in.readString();
			e.tqqId = in.readString();
			e.tsina = in.readString();
			e.tsinaId = in.readString();
			e.app = in.readString();
			return e;
		}

		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}
	};
}
