/*
 * Mutable bean for one rank or room entry, filled field by field through setters. Several values
 * are read back under names that differ from their setters, so a maintainer must pair them by
 * field rather than by name. It is Serializable in default form, and all its fields are primitives
 * or Strings.
 */
package com.galmeto.meshow.data;

/**
 * One user or room of a rank or room list (ApiHelper.parseRoomList). The lucky id comes from the
 * server's validId: id, idType (the lucky type) and isLight (1 while the id is valid).
 */
public final class RankUser implements java.io.Serializable {
	private int userId;
	private int roomId;
	private int luckyId;
	/**
	 * Read back through getLuckyType; setIdType and getLuckyType carry different names for this
	 * same value.
	 */
	private int idType;
	/**
	 * Read back through getLuckyIdValid as the raw int; no mapping to a boolean happens in this
	 * class.
	 */
	private int isLight;
	private int actorLevel;
	private int richLevel;
	private String portraitUrl;
	private int onlineCount;
	private String posterUrl;
	private String posterSmallUrl;
	private int maxCount;
	private long playTime;
	/**
	 * Written by setNickName but read by getNickname, whose n is lower-case; both touch this one
	 * field.
	 */
	private String nickName;
	private int gender;
	/**
	 * This is a long, so totals beyond the int range still fit, unlike the int counters here.
	 */
	private long contribution;
	private String signature;
	private int isRookie;
	private int isWeekly;

	public final int getUserId() {
		return userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public final int getLuckyId() {
		return luckyId;
	}

	public final void setLuckyId(int luckyId) {
		this.luckyId = luckyId;
	}

	/**
	 * Returns idType, the value that setIdType stored.
	 */
	public final int getLuckyType() {
		return idType;
	}

	public final void setIdType(int idType) {
		this.idType = idType;
	}

	/**
	 * Returns isLight unchanged, as setIsLight stored it, so callers compare the int themselves.
	 */
	public final int getLuckyIdValid() {
		return isLight;
	}

	public final void setIsLight(int isLight) {
		this.isLight = isLight;
	}

	public final void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public final int getRichLevel() {
		return richLevel;
	}

	public final void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public final String getPortraitUrl() {
		return portraitUrl;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public final void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public final void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public final void setPosterSmallUrl(String posterSmallUrl) {
		this.posterSmallUrl = posterSmallUrl;
	}

	public final void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public final void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	/**
	 * Reads nickName, the same field that setNickName fills.
	 */
	public final String getNickname() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final long getContribution() {
		return contribution;
	}

	public final void setContribution(long contribution) {
		this.contribution = contribution;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final void setIsRookie(int isRookie) {
		this.isRookie = isRookie;
	}

	public final void setIsWeekly(int isWeekly) {
		this.isWeekly = isWeekly;
	}
}
