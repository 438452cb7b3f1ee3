/*
 * Holds one video for both the server lists and the local download list, and implements Parcelable
 * so it can travel with its member and comments. writeToParcel and createFromParcel move all
 * twenty fields in one fixed order. They use writeValue for the boxed numbers and the Boolean so
 * nulls survive, writeParcelable for the nested Member and a typed array for the comments.
 */
package com.dalsatec.poolvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video: content is the play url, tags are comma-separated; localContent, fileSize,
 * downloadedSize and state belong to the local download list.
 */
public class VideoEntity implements Parcelable {
	private Integer id;
	private String title;
	private String content;
	private String thumbnail;
	private String topPic;
	private String tags;
	private String classification;
	private String category;
	private String localContent;
	private String crtDate;
	private String otherInfo;
	private String description;
	/**
	 * These fields are boxed, so fileSize and downloadedSize are null until set. setFileSize and
	 * setDownloadedSize take an int and autobox it, and unboxing a null getter result throws
	 * NullPointerException.
	 */
	private Integer fileSize;
	private Integer downloadedSize;
	private Integer state;
	private Member member;
	/**
	 * valide is a Boolean that can be null, so the result of isValide() needs a null check before
	 * it is used as a condition.
	 */
	private Boolean valide;
	private Integer commentCount;
	private Comment[] tqsjComments;
	private Integer seriesVideoId;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getTopPic() {
		return topPic;
	}
	public void setTopPic(String topPic) {
		this.topPic = topPic;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getClassification() {
		return classification;
	}
	public void setClassification(String classification) {
		this.classification = classification;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getLocalContent() {
		return localContent;
	}
	public void setLocalContent(String localContent) {
		this.localContent = localContent;
	}
	public String getCrtDate() {
		return crtDate;
	}
	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}
	public String getOtherInfo() {
		return otherInfo;
	}
	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public Integer getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public Boolean isValide() {
		return valide;
	}
	public void setValide(Boolean valide) {
		this.valide = valide;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public Comment[] getTqsjComments() {
		return tqsjComments;
	}
	public void setTqsjComments(Comment[] tqsjComments) {
		this.tqsjComments = tqsjComments;
	}
	public Integer getSeriesVideoId() {
		return seriesVideoId;
	}
	public void setSeriesVideoId(Integer seriesVideoId) {
		this.seriesVideoId = seriesVideoId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue records a type tag before the value, so a null id is written as null and
		// readValue gives back null.
		dest.writeValue(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(thumbnail);
		dest.writeString(topPic);
		dest.writeString(tags);
		dest.writeString(classification);
		dest.writeString(category);
		dest.writeString(localContent);
		dest.writeString(crtDate);
		dest.writeString(otherInfo);
		dest.writeString(description);
		dest.writeValue(fileSize);
		dest.writeValue(downloadedSize);
		dest.writeValue(state);
		// Member is written with its class name, so createFromParcel needs Member's class loader
		// to rebuild it; a null member stays null.
		dest.writeParcelable(member, flags);
		dest.writeValue(valide);
		dest.writeValue(commentCount);
		// writeTypedArray writes a length and then each element without class names.
		// createTypedArray reads them back with Comment.CREATOR, and a null array comes back as
		// null.
		dest.writeTypedArray(tqsjComments, flags);
		dest.writeValue(seriesVideoId);
	}

	/**
	 * Android finds CREATOR by name when it unparcels a VideoEntity, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
		@Override
		public VideoEntity createFromParcel(Parcel in) {
			VideoEntity e = new VideoEntity();
			// Each read must follow the write order exactly, because the parcel holds only values;
			// for example, reading state before downloadedSize would swap their numbers.
			e.id = (Integer) in.readValue(null);
			e.title = in.readString();
			e.content = in.readString();
			e.thumbnail = in.readString();
			e.topPic = in.readString();
			e.tags = in.readString();
			e.classification = in.readString();
			e.category = in.readString();
			e.localContent = in.readString();
			e.crtDate = in.readString();
			e.otherInfo = in.readString();
			e.description = in.readString();
			e.fileSize = (Integer) in.readValue(null);
			e.downloadedSize = (Integer) in.readValue(null);
			e.state = (Integer) in.readValue(null);
			e.member = in.readParcelable(Member.class.getClassLoader());
			e.valide = (Boolean) in.readValue(null);
			e.commentCount = (Integer) in.readValue(null);
			e.tqsjComments = in.createTypedArray(Comment.CREATOR);
			e.seriesVideoId = (Integer) in.readValue(null);
			return e;
		}

		@Override
		public VideoEntity[] newArray(int size) {
			return new VideoEntity[size];
		}
	};
}
