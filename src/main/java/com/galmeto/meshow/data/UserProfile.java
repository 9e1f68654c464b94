/*
 * Mutable, Java-serializable record of a user profile: identity, levels with start, current and
 * end values, balances and room fields, reached through plain accessors. Some accessors are second
 * names for other fields. The city id shares level, the lucky id shares rank, the lucky id type
 * shares followCount and the actor tag shares type, and the photo list is the same list as the
 * blocked users. message holds a comma-separated id list that hasUserId, addUserId and
 * removeUserId search and edit in place. The copy constructor gives the new profile its own
 * message buffer and lists, and clear() drops the name, avatar, id list and blocked/photo list.
 */
package com.galmeto.meshow.data;

import java.io.Serializable;
import java.util.ArrayList;

public final class UserProfile implements Serializable {
	
	/**
	 * Fixed, so instances written earlier still read back after fields are added, with new fields
	 * taking Java defaults. The message builder and both lists are serialized too, so elements put
	 * in them must be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private int userId;		//用户ID
	/**
	 * Boxed, so setLimit(null) makes getLimit return null despite the 0L start.
	 */
	private Long limit = 0L; //限制
	private String tag = "";
	//最新动态ID
	private int newsId;
	
	private String extra = "";
	private int count = 0;
	//增加礼物数量
	private int giftCount = 0;
	//头衔
	private String title = "";
	//个性签名
	private String subtitle = "";
	private int groupId = 0;
	private int groupType = 0;
	
	/**
	 * Also read and written as the actor tag.
	 */
	private int type;
	
	public final int getGiftCount() {
		return giftCount;
	}

	/**
	 * Comma-separated id list such as "12,34", with no leading or trailing comma. getMessage hands
	 * out the live builder, but setMessage and a first addUserId install a new one, and clear()
	 * sets it to null.
	 */
	private StringBuilder message;
	/**
	 * Null after the plain constructor until setHistory, which stores the caller's list itself;
	 * the copy constructor gives each copy its own list.
	 */
	private ArrayList history;
	/**
	 * The same list also backs getPhotoList, setPhotoList and addPhoto, so photos and blocked
	 * users are one collection.
	 */
	private ArrayList blockedUsers;
	
	private String avatarUrl;		//头像url
	private int vipFlag;
	private int reservedValue;	// 仅在复制构造中复制
	
	private String nickName;	//昵称
	
	//粉丝数和关注数
	private int followCount;  //关注数
	private int fansCount;    //粉丝数
	public final int getFansCount() {
		return fansCount;
	}

	public final void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public final void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public final int getFollowCount() {
		return followCount;
	}

	public final void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	private String remark;		// 对该人的备注
	
	/**
	 * Starts at 1; getGender returns the same value.
	 */
	private int sex = 1;
	/**
	 * Also holds the lucky id.
	 */
	private int rank;
	private int actorLevel; 	//主播等级
	private long actorLevelStart;
	private long actorLevelEnd;
	private long actorLevelCurrent;
	
	private int richeLv;		//土豪等级
	private long richeLvStart;
	private long richeLvEnd;
	private long richeLvCurrent;
	private int levelBadge;
	/**
	 * Also holds the city id through setCityId and getCityId.
	 */
	private int level;
	private int status;

	private String address;
	private String city;		// 所在地
	private long totalTime;
	private int liveTime;		//主播时长
	private long balance;		//余额（币）
	private long coins;
	private long exp;			//经验值
	private int seatIndex;		// 麦序
	private int permission;
	private String userUrl;
	private int memberLevel;
	private int vipLevel;
	private int richScore;
	private int score;			// 直播视频质量
	private long lastLoginTime;
	private String pushMessage = "";
	private int activityId;
	private String signature;
	private String extraInfo;
	private String posterUrl;	// 房间海报
	private int infoType;
	private String infoValue;
	private String roomId;
	
	public final int getRank() {
		return rank;
	}
	
	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int getLiveTime() {
		return liveTime;
	}

	public final void setLiveTime(int liveTime) {
		this.liveTime = liveTime;
	}

	public final long getBalance() {
		return balance;
	}

	public final void setBalance(long balance) {
		this.balance = balance;
	}

	public final void setCoins(long coins) {
		this.coins = coins;
	}

	public final long getCoins() {
		return coins;
	}

	public final void setExp(long exp) {
		this.exp = exp;
	}
	
	public final StringBuilder getMessage() {
		return this.message;
	}

	public final int getSeatIndex() {
		return seatIndex;
	}

	public final void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	/**
	 * Only blockedUsers and message are created here; history stays null.
	 */
	public UserProfile() {
		blockedUsers = new ArrayList();
		message = new StringBuilder();
	}
	
	public final void setMessage(String money) {
		// Replaces the id list with the given text unchecked; a null argument throws
		// NullPointerException from the StringBuilder constructor.
		message = null;
		message = new StringBuilder(money);
	}
	
	/**
	 * Returns the live list, or null after clear().
	 */
	public final ArrayList getBlockedUsers() {
		return this.blockedUsers;
	}
	
	public final void removeBlockedUser(PhotoInfo pi) {
		// Removes the first element equal to pi. The list must exist, so after clear() it has to
		// be recreated with setBlockedUsers or getPhotoList first.
		this.blockedUsers.remove(pi);
	}
	
	public final void setBlockedUsers(ArrayList users) {
		// Passing the current list returns early, since clear() would otherwise empty it before
		// addAll copies from it.
		if (users == this.blockedUsers) {
			return;
		}
		// The existing list object is reused and refilled, so references handed out by
		// getBlockedUsers see the new contents; a null argument leaves it empty.
		if (this.blockedUsers != null) {
			this.blockedUsers.clear();
		} else {
			this.blockedUsers = new ArrayList();
		}
		if (users == null) {
			return;
		}
		this.blockedUsers.addAll(users);
	}

	public final int getStatus() {
		return this.status;
	}

	public final long getActorLevelStart() {
		return this.actorLevelStart;
	}

	public final void setActorLevelStart(long actorLevelStart) {
		this.actorLevelStart = actorLevelStart;
	}

	public final long getActorLevelEnd() {
		return this.actorLevelEnd;
	}

	public final long getActorLevelCurrent() {
		return actorLevelCurrent;
	}

	public final void setActorLevelCurrent(long actorLevelCurrent) {
		this.actorLevelCurrent = actorLevelCurrent;
	}

	public final void setRicheLvStart(long richeLvStart) {
		this.richeLvStart = richeLvStart;
	}

	public final long getRicheLvCurrent() {
		return richeLvCurrent;
	}

	public final void setRicheLvCurrent(long richeLvCurrent) {
		this.richeLvCurrent = richeLvCurrent;
	}

	public final long getRicheLvEnd() {
		return richeLvEnd;
	}

	public final void setRicheLvEnd(long richeLvEnd) {
		this.richeLvEnd = richeLvEnd;
	}

	public final void setActorLevelEnd(long actorLevelEnd) {
		this.actorLevelEnd = actorLevelEnd;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getLevelBadge() {
		return this.levelBadge;
	}

	public final void setLevelBadge(int badge) {
		this.levelBadge = badge;
	}

	public final long getTotalTime() {
		return this.totalTime;
	}

	public final void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public final int getUserId() {
		return userId;
	}
	
	public final void setUserId(int userId) {
		this.userId = userId;
	}
	
	public final void setLimit(Long limit) {
		this.limit = limit;
	}
	
	public final void setTag(String tag) {
		this.tag = tag;
	}
	
	public final Long getLimit() {
		return this.limit;
	}
	
	public final void setExtra(String extra) {
		this.extra = extra;
	}
	
	public final String getExtra() {
		return this.extra;
	}
	
	public final int getCount() {
		return this.count;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}
	
	public final int getType() {
		return this.type;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final int getLevel() {
		return this.level;
	}
	
	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final long getRicheLvStart() {
		return richeLvStart;
	}
	
	public final int getActorLevel() {
		return this.actorLevel;
	}
	
	public final void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}
	
	/** A room's level is its owner's actor level. */
	public final int getRoomLevel() {
		return this.actorLevel;
	}
	
	public final int getRicheLv() {
		return this.richeLv;
	}
	
	public final void setRicheLv(int richeLv) {
		this.richeLv = richeLv;
	}
	
	public final int getNewsId() {
		return this.newsId;
	}
	
	public final void setNewsId(int newsId) {
		this.newsId = newsId;
	}
	
	public final String getTag() {
		return this.tag;
	}
	
	public final String getSubtitle() {
		return this.subtitle;
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public final int getGroupId() {
		return this.groupId;
	}
	
	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public final int getGroupType() {
		return this.groupType;
	}
	
	public final void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	public final int getSex() {
		return sex;
	}
	
	public final void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Looks for the id as a whole entry of message. For example, with message "12,34" id 34 is
	 * found and id 4 is not.
	 */
	public final boolean hasUserId(int id) {
		// A null message returns false, and an empty one pads to ",", which no id matches.
		if (message != null) {
			int idx = ("," + message + ",").indexOf("," + id + ",");
			if ( idx != -1) {
				return true;
			}
		}
		return false;
	}

	public final void addUserId(int id) {
		// An empty or null list starts fresh without a comma; otherwise the id is appended after
		// one. Example: "" then 7 then 9 gives "7,9". Duplicates are not checked, so adding 7
		// again gives "7,9,7".
		if ( message == null || "".equals(message.toString()) ) {
			message = null;
			message = new StringBuilder();
			message.append(id);
			return;
		}
		message.append("," + id);
	}
	
	// message 为逗号分隔的 id 列表
	public final void removeUserId(int id) {
		if ( message == null || "".equals(message.toString()) ) {
			return;
		}
		String strId = "" + id;
		// Searched as a whole entry, so removing 4 from "12,34" leaves it unchanged.
		int idx = ("," + message + ",").indexOf("," + strId + ",");
		if ( idx != -1) {
			// idx is the comma's position in the padded text, which is also where the id starts in
			// message. At the start the id and its trailing comma go: removing 12 from "12,34"
			// gives idx 0, and replace(0, 3) leaves "34".
			if (idx == 0) {
				message = message.replace(idx, idx + strId.length() + 1, "");
			}
			else {
				// Elsewhere the leading comma and the id go: removing 34 from "12,34" gives idx 3,
				// and replace(2, 5) leaves "12". A lone "7" takes the idx 0 branch, where replace
				// clamps the end and leaves "". Only the first match is removed.
				message = message.replace(idx - 1, idx + strId.length(), "");
			}
		}
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress( String address ) {
		this.address = address;
	}
	
	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final void clear() {
		// Only the name, avatar, id list and blocked/photo list are reset; every other field keeps
		// its value.
		avatarUrl = null;
		nickName = null;
		message = null;
		// Emptying before nulling also empties the list for anyone still holding it from
		// getBlockedUsers or getPhotoList.
		if (blockedUsers != null) {
			this.blockedUsers.clear();
		}
		blockedUsers = null;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getRemark() {
		return remark;
	}

	public final int getVipFlag() {
		return vipFlag;
	}
	
	public final void setVipFlag(int vipFlag) {
		this.vipFlag = vipFlag;
	}
	
	public final String getNickName() {
		return nickName;
	}
	
	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public final String getAvatarUrl() {
		return avatarUrl;
	}
	
	public final void setCity(String city) {
		this.city = city;
	}
	
	public final void setHistory(ArrayList history) {
		this.history = history;
	}
	
	public final ArrayList getHistory() {
		return history;
	}
	
	/**
	 * Copies every field. Strings and list elements are shared, while message, blockedUsers and
	 * history get fresh containers.
	 */
	public UserProfile(UserProfile other) {
		this.limit = other.limit;
		this.tag = other.tag;
		this.newsId = other.newsId;
		this.extra = other.extra;
		this.avatarUrl = other.avatarUrl;
		this.nickName = other.nickName;
		this.userId = other.userId;
		this.rank = other.rank;
		this.followCount = other.followCount;
		this.fansCount = other.fansCount;
		this.sex = other.sex;
		this.actorLevel = other.actorLevel;
		this.actorLevelCurrent = other.actorLevelCurrent;
		this.actorLevelStart = other.actorLevelStart;
		this.actorLevelEnd = other.actorLevelEnd;
		this.richeLv = other.richeLv;
		this.richeLvCurrent = other.richeLvCurrent;
		this.richeLvStart = other.richeLvStart;
		this.exp = other.exp;
		this.liveTime = other.liveTime;
		this.balance = other.balance;
		this.coins = other.coins;
		this.richeLvEnd = other.richeLvEnd;
		this.totalTime = other.totalTime;
		this.status = other.status;
		this.levelBadge = other.levelBadge;
		this.level = other.level;
		this.remark = other.remark;
		this.address = other.address;
		this.city = other.city;
		this.reservedValue = other.reservedValue;
		this.vipFlag = other.vipFlag;
		this.seatIndex = other.seatIndex;
		this.count = other.count;
		this.giftCount = other.giftCount;
		this.title = other.title;
		this.subtitle = other.subtitle;
		this.groupId = other.groupId;
		this.groupType = other.groupType;
		// The copy gets its own buffer, so id edits on either profile stay separate; a null source
		// message becomes an empty one.
		message = null;
		if (other.message != null) {
			message = new StringBuilder(other.message);
		} else {
			message  = new StringBuilder();
		}
		this.type = other.type;
		this.permission = other.permission;
		this.userUrl = other.userUrl;
		this.memberLevel = other.memberLevel;
		this.vipLevel = other.vipLevel;
		this.richScore = other.richScore;
		this.score = other.score;
		this.lastLoginTime = other.lastLoginTime;
		this.pushMessage = other.pushMessage;
		this.activityId = other.activityId;
		this.signature = other.signature;
		this.extraInfo = other.extraInfo;
		this.posterUrl = other.posterUrl;
		this.infoType = other.infoType;
		this.infoValue = other.infoValue;
		this.roomId = other.roomId;
		
		// Both lists are non-null in the copy even when the source's are null.
		blockedUsers = new ArrayList();
		if (other.blockedUsers != null) {
			blockedUsers.addAll(other.blockedUsers);
		}
		
		this.history = new ArrayList();
		if (other.history != null) {
			history.addAll(other.history);
		}
	}

	/** The city id is kept in level, as the parser and the name-card editor store it. */
	public final int getCityId() {
		return level;
	}

	public final void setCityId(int cityId) {
		// Overwrites level, so getLevel returns the city id afterwards.
		this.level = cityId;
	}

	public final int getGender() {
		// Same value as getSex.
		return sex;
	}

	/** The avatar url to send with a profile update. */
	public final String getPhoto() {
		return avatarUrl;
	}

	public final String getNickname() {
		// Same value as getNickName.
		return nickName;
	}

	/** The lucky id is kept in rank, as the parser and the name card store it. */
	public final int getLuckyId() {
		return rank;
	}

	public final void setLuckyId(int luckyId) {
		// Overwrites rank, so getRank changes too.
		this.rank = luckyId;
	}

	/** The lucky id type is kept in followCount, as the parser and the name card store it. */
	public final int getLuckyIdType() {
		return followCount;
	}

	public final void setLuckyIdType(int luckyIdType) {
		// Overwrites followCount, so getFollowCount returns this type afterwards.
		this.followCount = luckyIdType;
	}

	public final int getRichLevel() {
		// Same field as getRicheLv.
		return richeLv;
	}

	public final void setRichLevel(int richLevel) {
		this.richeLv = richLevel;
	}

	/** The actor tag is kept in type, as the parser stores it. */
	public final int getActorTag() {
		return type;
	}

	public final void setActorTag(int actorTag) {
		// Overwrites type, so getType changes too.
		this.type = actorTag;
	}

	/** Whether the id is in the followed-id list. */
	public final boolean isActorTag(int id) {
		// Checks the comma-separated message list, not the type field that getActorTag reads.
		return hasUserId(id);
	}

	/** The photos are kept in blockedUsers, as the parser stores them. */
	public final ArrayList getPhotoList() {
		// Recreates the list if clear() dropped it, so this never returns null.
		if (blockedUsers == null) {
			blockedUsers = new ArrayList();
		}
		return blockedUsers;
	}

	public final void setPhotoList(ArrayList photos) {
		// Same guard and refill as setBlockedUsers, but it goes through getPhotoList, so a list
		// dropped by clear() is recreated.
		if (photos == blockedUsers) {
			return;
		}
		getPhotoList().clear();
		if (photos != null) {
			blockedUsers.addAll(photos);
		}
	}

	public final void addPhoto(PhotoInfo photo) {
		// Appends to the shared list, so the photo also shows in getBlockedUsers.
		getPhotoList().add(photo);
	}

	public final int getPermission() {
		return permission;
	}

	public final void setPermission(int permission) {
		this.permission = permission;
	}

	public final String getUserUrl() {
		return userUrl;
	}

	public final void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public final int getMemberLevel() {
		return memberLevel;
	}

	public final void setMemberLevel(int memberLevel) {
		this.memberLevel = memberLevel;
	}

	public final int getVipLevel() {
		return vipLevel;
	}

	public final void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public final void setRichScore(int richScore) {
		this.richScore = richScore;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final long getLastLoginTime() {
		return lastLoginTime;
	}

	public final void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/** Never null: a null message is kept as "". */
	public final String getPushMessage() {
		return pushMessage;
	}

	public final void setPushMessage(String pushMessage) {
		this.pushMessage = pushMessage == null ? "" : pushMessage;
	}

	public final int getActivityId() {
		return activityId;
	}

	public final void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getExtraInfo() {
		return extraInfo;
	}

	public final void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public final String getPosterUrl() {
		return posterUrl;
	}

	public final void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public final void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public final void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	}

	public final void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public final String toString() {
		// Lists only the name, user id, avatar, sex, actor and riche levels with their start,
		// current and end values, and newsId; message, lists and balances are left out.
		StringBuilder  str = new StringBuilder("[");
		str.append("nickName=").append(this.nickName);
		str.append(",richeLvCurrent=").append(this.richeLvCurrent);
		str.append(",richeLvEnd=").append(this.richeLvEnd);
		str.append(",richeLvStart=").append(this.richeLvStart);
		str.append(",userId=").append(this.userId);
		str.append(",avatarUrl=").append(this.avatarUrl);
		str.append(",actorLevelStart=").append(this.actorLevelStart);
		str.append(",actorLevelCurrent=").append(this.actorLevelCurrent);
		str.append(",actorLevelEnd=").append(this.actorLevelEnd);
		str.append(",sex=").append(this.sex);
		str.append(",actorLevel=").append(this.actorLevel);
		str.append(",richeLv=").append(this.richeLv);
		str.append(",newsId = ").append(this.newsId);
		str.append("]");
		return str.toString();
	}
}
