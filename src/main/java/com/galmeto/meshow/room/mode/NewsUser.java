package com.galmeto.meshow.room.mode;

/**
 * The anchor whose news a RoomDynamicPanel shows; each news item carries it as its user.
 */
public class NewsUser {
	private int userId;
	private int roomId;
	private String nickname;
	private String portrait;
	private String hostName;
	private String backupUrl;
	private int vipType;
	private int vipLevel;
	private int giftPrice;

	public NewsUser() {
	}

	public NewsUser(int userId, String nickname, String portrait) {
		this.userId = userId;
		this.roomId = userId;
		this.nickname = nickname;
		this.portrait = portrait;
	}

	public final int getUserId() { return userId; }
	public final void setUserId(int userId) { this.userId = userId; }
	public final int getRoomId() { return roomId; }
	public final void setRoomId(int roomId) { this.roomId = roomId; }
	public final String getNickname() { return nickname; }
	public final void setNickname(String nickname) { this.nickname = nickname; }
	public final String getPortrait() { return portrait; }
	/** The avatar address: the portrait. */
	public final String getLogoUrl() { return portrait; }
	/** The poster's name, which the post detail shows from the slot its holders fill with this. */
	public final String getUrl() { return nickname; }
	public final String getHostName() { return hostName; }
	public final void setHostName(String hostName) { this.hostName = hostName; }
	public final String getBackupUrl() { return backupUrl; }
	public final void setBackupUrl(String backupUrl) { this.backupUrl = backupUrl; }
	public final int getVipType() { return vipType; }
	public final void setVipType(int vipType) { this.vipType = vipType; }
	public final int getVipLevel() { return vipLevel; }
	public final void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
	public final int getGiftPrice() { return giftPrice; }
	public final void setGiftPrice(int giftPrice) { this.giftPrice = giftPrice; }
}
