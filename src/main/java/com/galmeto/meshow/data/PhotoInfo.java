package com.galmeto.meshow.data;

import java.io.Serializable;

/**
 * One photo of a user: the full-size url, its thumbnail and the server's photo id. Sent to
 * PhotoViewer in an ArrayList extra, so it is Serializable. The setters named after the server
 * fields (photoUrl, imageUrl, thumbnailUrl, pictureId) fill the same values.
 */
public final class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int photoId;
	private int userId;
	private String url;
	private String thumbUrl;

	public PhotoInfo() {
	}

	public PhotoInfo(String url) {
		this.url = url;
	}

	public PhotoInfo(PhotoInfo other) {
		if (other != null) {
			photoId = other.photoId;
			userId = other.userId;
			url = other.url;
			thumbUrl = other.thumbUrl;
		}
	}

	public final int getPhotoId() {
		return photoId;
	}

	public final void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public final void setPictureId(int pictureId) {
		this.photoId = pictureId;
	}

	public final int getUserId() {
		return userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setPhotoUrl(String url) {
		this.url = url;
	}

	public final void setImageUrl(String url) {
		this.url = url;
	}

	public final String getThumbUrl() {
		return thumbUrl;
	}

	public final void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public final void setThumbnailUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/** Two entries are the same photo when both the photo id and the url match. */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhotoInfo)) {
			return false;
		}
		PhotoInfo other = (PhotoInfo) o;
		return photoId == other.photoId
				&& (url == null ? other.url == null : url.equals(other.url));
	}

	@Override
	public final int hashCode() {
		return 31 * photoId + (url == null ? 0 : url.hashCode());
	}
}
