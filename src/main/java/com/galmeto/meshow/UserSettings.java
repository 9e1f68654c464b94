/*
 * Holds the logged-in user's account data, profile and app flags as one process-wide object,
 * backed by the private "setting" SharedPreferences. init2 must run with a Context before
 * getInstance. The private constructor loads every stored value into fields and the profile, and
 * fills fixed defaults for missing keys. Many setters update the field and commit the matching key
 * at once, while values such as the token, money and ticket count stay only in memory and are gone
 * when the process ends. saveProfile merges a server profile in field by field, and logout wipes
 * the login keys and resets the in-memory state.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.util.MeshowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 保存用户所有的基本信息,
 * ***需要初始化，否则不能取出数据***
 * 
 */
public class UserSettings {

	final String TAG = UserSettings.class.getSimpleName();

	/**
	 * The single shared object; init2 builds it and release leaves it set.
	 */
	private static UserSettings instance = null;
	/**
	 * Set by init2 and cleared by release, so the next init2 builds a new instance; isInitialized
	 * does not read it.
	 */
	private static boolean initialized = false;
	/**
	 * Kept so that setAreaId can look up the area name later.
	 */
	private Context context = null;

	private SharedPreferences preferences;

	/**
	 * Login token, held only in memory: setToken never writes it, so after a restart it is null
	 * and isVisitor reports true until a new login sets it.
	 */
	private String token;

	private String account;

	private String password;

	private String up;

	/**
	 * -1 when no open-platform account is stored (constructor default and logout); isGuest
	 * branches on this value.
	 */
	private int openPlatform;

	private String uid;

	private String deviceInfo;

	/**
	 * Loaded with default 0 when the key is absent; logout sets it to 1.
	 */
	private int loginType;

	private boolean sendPhoneInfo;

	/**
	 * Recently entered room ids, newest first, joined with commas; addRoomHistory keeps at most 20
	 * entries.
	 */
	private String userRoomHistory;

	private String phoneNum;
	
	/**
	 * These start true, so each hint shows until its mark...Seen method stores false.
	 */
	private boolean cellPlayModeFirstHint = true;
	private boolean wifiPlayModeFirstHint = true;
	
	private boolean chatRoomGiftFirst = true;
	
	private boolean chatFirst = true;
	
	private String deviceUuid;
	

	
	private int familyId;

	/**
	 * Replaced by a fresh object on logout, so a reference taken from getProfile before logout
	 * still points at the old object.
	 */
	private UserProfile profile;

	/**
	 * Stored under "coupon_count_key" and zeroed by logout.
	 */
	private int couponCount = 0;
	
	/**
	 * Play-mode choices per network type, loaded with defaults 4 and 1 and saved by their setters.
	 */
	private int roomPlayMode2g;
	private int roomPlayModeWifi;

	/**
	 * Tests instance rather than the initialized flag, so it keeps returning true after release().
	 */
	public static boolean isInitialized() {
		if (instance != null)
			return true;
		return false;
	}

	/**
	 * Requires init2 to have run, since it dereferences instance. It drops the token and zeroes
	 * total time but leaves instance and the stored preferences in place; the next init2 replaces
	 * the object with one loaded fresh from preferences.
	 */
	public static void release() {
		instance.setToken(null);
		instance.setTotalTime(0);
		initialized = false;
	}

	/**
	 * Reward option labels and descriptions, each stored as one underscore-joined string; the
	 * constructor falls back to four resource strings per list when the key is missing.
	 */
	private String[] rewardListCount;
	private String[] rewardListDes;
	/**
	 * Loaded with default 10.
	 */
	private int rewardListCost;

	public boolean isSendPhoneInfo() {
		return sendPhoneInfo;
	}

	/**
	 * The field and the "room_play_mode_2g" key change together. commit writes synchronously on
	 * the calling thread, as every commit in this class does.
	 */
	public void setRoomPlayMode2g(int mode) {
		roomPlayMode2g = mode;
		Editor editor = preferences.edit();
		editor.putInt("room_play_mode_2g", mode);
		editor.commit();
	}
	
	public int getRoomPlayMode2g(){
		
		return roomPlayMode2g;
	}
	
	public int getRoomPlayModeWifi(){
		
		return roomPlayModeWifi;
	}

	public void setRoomPlayModeWifi(int mode){
		roomPlayModeWifi = mode;
		Editor editor = preferences.edit();
		editor.putInt("room_play_mode_wifi", mode);
		editor.commit();
	}
	
	/**
	 * add room history
	 * @param roomId room id
	 */
	public synchronized void addRoomHistory(long roomId) {
		// The exclusion below reads the shared instance's profile, so init2 must have run; an id
		// equal to the logged-in user's id is never recorded.
		UserSettings settings = getInstance();

		// current user exclude
		if (roomId == (long) (settings.getProfile().getUserId())) {
			return;
		}
		// userRoomHistory is a string-room list,room id split by ","
		ArrayList<String> arrRoomHistory = new ArrayList<String>();
		// A zero or negative id leaves both the history and the preferences untouched.
		if (roomId > 0) {
			if (userRoomHistory == null || userRoomHistory == "") {
				// first add room id
				arrRoomHistory.add(Long.toString(roomId));
			} else {
				// A history without a comma is a single id and is kept as one entry.
				if (userRoomHistory.contains(",")) {
					String[] roomHistory = userRoomHistory.split(",");
					for (int i = 0; i < roomHistory.length; i++) {
						arrRoomHistory.add(roomHistory[i]);
					}
				} else {
					arrRoomHistory.add(userRoomHistory);
				}

				// room history len = 0
				if (arrRoomHistory.size() == 0)
					return;

				// sort room history
				for (int i = 0; i < arrRoomHistory.size(); i++) {
					long lroomId = Long.valueOf(arrRoomHistory.get(i));
					// the 20-room history list is full
					if (arrRoomHistory.size() == 20) {
						String tempRoomId;
						// room id exist,stick to the top
						if (roomId == lroomId) {
							// Already first, so nothing moves and the history is rewritten
							// unchanged.
							if (i == 0)
								break;

							tempRoomId = arrRoomHistory.get(i);
							// Shifts entries 0..i-1 down by one, then puts the found id at 0;
							// entries after i keep their positions.
							for (int j = i; j > 0; j--) {
								arrRoomHistory.set(j, arrRoomHistory.get(j - 1));
							}
							arrRoomHistory.set(0, tempRoomId);
							break;
						}

						// room id not exist,if the arrRoomHistory is full,then
						// remove the last one
						if (i == 19) {
							arrRoomHistory.set(i, Long.toString(roomId));
							tempRoomId = arrRoomHistory.get(19);
							for (int j = 19; j > 0; j--) {
								arrRoomHistory.set(j, arrRoomHistory.get(j - 1));
							}
							arrRoomHistory.set(0, tempRoomId);
							break;
						}
					} else if (arrRoomHistory.size() < 20) {
						String tempRoomId;
						// room id exist,stick to the top
						if (roomId == lroomId) {
							if (i == 0)
								break;
							tempRoomId = arrRoomHistory.get(i);
							for (int j = i; j > 0; j--) {
								arrRoomHistory.set(j, arrRoomHistory.get(j - 1));
							}
							arrRoomHistory.set(0, tempRoomId);
							break;
						}

						// room id not exist,add directly on the top
						if (i == arrRoomHistory.size() - 1) {
							arrRoomHistory.add(Long.toString(roomId));
							tempRoomId = arrRoomHistory
									.get(arrRoomHistory.size() - 1);
							for (int j = arrRoomHistory.size() - 1; j > 0; j--) {
								arrRoomHistory.set(j, arrRoomHistory.get(j - 1));
							}
							arrRoomHistory.set(0, tempRoomId);
							break;
						}
					} else {
						// exceed the 20-room history list
						arrRoomHistory = (ArrayList<String>) arrRoomHistory
								.subList(0, 20);
					}
				}
			}

			// room id not zero,set user room history
			if (arrRoomHistory.size() > 0) {
				StringBuilder stb = new StringBuilder();
				for (int i = 0; i < arrRoomHistory.size(); i++) {
					if (i < arrRoomHistory.size() - 1) {
						stb.append(arrRoomHistory.get(i) + ",");
					} else
						stb.append(arrRoomHistory.get(i));
				}
				userRoomHistory = stb.toString();
				Editor editor = preferences.edit();
				editor.putString("userRoomHistory", userRoomHistory);
				editor.commit();
			}
		}

	}

	
	/**
	 * Records whether the device-info request was sent; logout resets it to false.
	 */
	public void setSendPhoneInfo(boolean sendPhoneInfo) {
		this.sendPhoneInfo = sendPhoneInfo;
		Editor editor = preferences.edit();
		editor.putBoolean("sendPhoneInfo", this.sendPhoneInfo);
		editor.commit();
	}

	/**
	 * 获取用户Id
	 */
	public int getUserId() {

		// Reads the profile, which the constructor fills from the stored "UserId" (0 when none).
		return profile.getUserId();
	}

	/**
	 * 设置用户等级
	 */
	public void setUserLevel(int userLevel) {

		// Writes the profile's seat index, the same field saveProfile copies from a non-zero
		// server value.
		profile.setSeatIndex(userLevel);
	}

	/**
	 * 获取设备信息
	 */
	public String getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * 设置设备信息
	 */
	public void setDeviceInfo(String deviceInfo) {
		// Memory only; the constructor sets it from MeshowUtils.readApkSource, and getChannel
		// parses it.
		this.deviceInfo = deviceInfo;
	}

	/**
	 * 用户登录后保存个人信息到本地并设置到UserProfile中
	 * 
	 * @param userProfile
	 */
	public void saveProfile(final UserProfile userProfile) {
		// One editor collects every stored change and is committed once at the end, so the saved
		// fields are written together. Zero numbers and null or empty strings in userProfile never
		// overwrite what is held. Total time, permission, user url, rich, member, actor, seat and
		// vip levels and photos change only the in-memory profile. userProfile, its push message
		// and its photo list must be non-null.
		Editor editor = preferences.edit();
		// Runs first; mergeProfile overwrites some fields unconditionally.
		mergeProfile(userProfile); // 直接返回的用户属性。
		// // 用户总共在线时长,如果不为0，直接存。
		if (userProfile.getTotalTime() != 0) {
			profile.setTotalTime(userProfile.getTotalTime());
		}
		// // 用户权限，如果不为0，直接存。
		if (userProfile.getPermission() != 0) {
			profile.setPermission(userProfile.getPermission());
		}
		// // 用户url
		String avatarUrl = (userProfile.getUserUrl() == null) ? null : userProfile
				.getUserUrl().toString();
		// The url is compared as text, and an equal value is not set again.
		if (avatarUrl != null && !"".equals(avatarUrl)
				&& !avatarUrl.equals(profile.getUserUrl())) {
			profile.setUserUrl(userProfile.getUserUrl().toString());
		}
		// // 用户等级,如果不为0，直接存。
		if (userProfile.getRichLevel() != 0) {
			profile.setRichLevel(userProfile.getRichLevel());
		}
		// //用户VIP等级
		if (userProfile.getMemberLevel() != 0){
			profile.setMemberLevel(userProfile.getMemberLevel());
		}
		// // 城市ID ,如果不为0，直接存。
		if (userProfile.getCityId() != 0) {
			profile.setCityId(userProfile.getCityId());
			editor.putInt("cityId", userProfile.getCityId());
			profile.setCityId(userProfile.getCityId());
		}

		String avatarPic = userProfile.getAvatarUrl();
		if (avatarPic != null && !"".equals(avatarPic)
				&& !userProfile.getAvatarUrl().equals(profile.getAvatarUrl())) {
			profile.setAvatarUrl(avatarPic);
			editor.putString("AvatarUrl", avatarPic);
		}

		String nickName = userProfile.getNickName();
		if (nickName != null && !"".equals(nickName)
				&& !nickName.equals(profile.getNickName())) {
			profile.setNickName(nickName);
			editor.putString("NickName", nickName);
		}
		// //主播等级
		if (userProfile.getActorLevel() != 0
				&& userProfile.getActorLevel() != profile.getActorLevel()) {
			profile.setActorLevel(userProfile.getActorLevel());
		}

		// //用户Sex
		if (userProfile.getSex() != profile.getSex()) {
			profile.setSex(userProfile.getSex());
			editor.putInt("Sex", userProfile.getSex());
		}
		// //用户ID ,如果不为0，直接存。
		if (userProfile.getUserId() != 0) {
			profile.setUserId(userProfile.getUserId());
			editor.putInt("UserId", userProfile.getUserId());
		}

		// //幸运ID号,如果不为0，直接存。
		if (userProfile.getLuckyId() != 0) {
			profile.setLuckyId(userProfile.getLuckyId());
			editor.putInt("UserLuckyId", userProfile.getLuckyId());
		}
		// //幸运ID类型,如果不为0，直接存。
		if (userProfile.getLuckyIdType() != 0) {
			profile.setLuckyIdType(userProfile.getLuckyIdType());
			editor.putInt("UserLuckyIdType", userProfile.getLuckyIdType());
		}

		// //照片列表
		if (userProfile.getPhotoList().size() != 0) {
			profile.setPhotoList(userProfile.getPhotoList());
		}

		// When the incoming tag is 0 the stored tag is reset to 0 while the in-memory profile
		// keeps its old tag, so the two can differ until the next load.
		if (userProfile.getActorTag() != 0) {
			profile.setActorTag(userProfile.getActorTag());
			editor.putInt("actorTag", userProfile.getActorTag());
		}else{
			editor.putInt("actorTag", 0);
		}

		// 主播经验值 不为0的话直接存。
		if (userProfile.getActorLevelCurrent() != 0) {
			profile.setActorLevelCurrent(userProfile.getActorLevelCurrent());
			editor.putLong("profile_actorcurrent",
					userProfile.getActorLevelCurrent());
		}

		// 主播经验值 不为0的话直接存。
		if (userProfile.getActorLevelEnd() != 0) {
			profile.setActorLevelEnd(userProfile.getActorLevelEnd());
			editor.putLong("profile_actorend",
					userProfile.getActorLevelEnd());
		}

		// 主播经验值 不为0的话直接存。
		if (userProfile.getActorLevelStart() != 0) {
			profile.setActorLevelStart(userProfile.getActorLevelStart());
			editor.putLong("profile_actorstart",
					userProfile.getActorLevelStart());
		}

		// 富豪经验值 不为0的话直接存。
		if (userProfile.getRicheLvCurrent() != 0) {
			profile.setRicheLvCurrent(userProfile.getRicheLvCurrent());
			editor.putLong("profile_richcurrent",
					userProfile.getRicheLvCurrent());
		}

		// 富豪经验值 不为0的话直接存。
		if (userProfile.getRicheLvEnd() != 0) {
			profile.setRicheLvEnd(userProfile.getRicheLvEnd());
			editor.putLong("profile_richend",
					userProfile.getRicheLvEnd());
		}

		// 富豪经验值 不为0的话直接存。
		if (userProfile.getRicheLvStart() != 0) {
			profile.setRicheLvStart(userProfile.getRicheLvStart());
			editor.putLong("profile_richstart",
					userProfile.getRicheLvStart());
		}

		if (userProfile.getSeatIndex() != 0) {
			profile.setSeatIndex(userProfile.getSeatIndex());
		}
		
		if(userProfile.getVipLevel() != 0){
			profile.setVipLevel(userProfile.getVipLevel());
		}

		editor.commit();
	}

	/**
	 * 获取Token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置Token
	 */
	public void setToken(String token) {
		// Memory only; nothing writes the token to preferences.
		this.token = token;
	}

	/**
	 * 获取当前用户手机账号名称
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 设置当前用户手机账号名称
	 */
	public void setAccount(String account) {
		this.account = account;
		Editor editor = preferences.edit();
		editor.putString("account", account);
		editor.commit();
	}

	/**
	 * 获取uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 设置uid
	 */
	public void setUid(String uid, int openPlatform) {
		// uid and platform go into one commit so they are stored together; isGuest treats platform
		// -1 as no open-platform login.
		this.uid = uid;
		this.openPlatform = openPlatform;
		Editor editor = preferences.edit();
		editor.putInt("openPlatform", openPlatform);
		editor.putString("uid", uid);
		editor.commit();
	}

	/**
	 * 获取openPlatform,未设置时为-1
	 */
	public int getOpenPlatform() {
		return openPlatform;
	}

	/**
	 * 获取当前用户密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置当前用户密码，密码只保存在内存中
	 */
	public void setPassword(String password) {
		// The value stays in memory and the stored "pwd" key is removed; the constructor still
		// loads "pwd" if a value remains from an earlier write.
		this.password = password;
		Editor editor = preferences.edit();
		editor.remove("pwd");
		editor.commit();
	}

	/**
	 * 获取登陆方式
	 */
	public int getLoginType() {
		return loginType;
	}

	/**
	 * 设置登陆方式
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
		Editor editor = preferences.edit();
		editor.putInt("loginType", loginType);
		editor.commit();
	}

	/**
	 * 获取 up
	 */
	public String getUp() {
		return up;
	}

	/**
	 * 设置 up
	 */
	public void setUp(String up) {
		this.up = up;
		Editor editor = preferences.edit();
		editor.putString("up", up);
		editor.commit();
	}

	/**
	 * 有第三方登录信息或没有任何登录信息，且尚无Token时返回true
	 */
	public boolean isGuest() {
		
		// True when no token is held and either an open-platform uid is stored or nothing
		// identifies the user at all. Example: platform -1 with account, up and phone empty and a
		// null token gives true; a stored account with platform -1 gives false; any non-null token
		// gives false.
		boolean openLogin = openPlatform != -1 && !TextUtils.isEmpty(uid);
		boolean noLoginInfo = openPlatform == -1 && TextUtils.isEmpty(account)
				&& TextUtils.isEmpty(up) && TextUtils.isEmpty(phoneNum);

		// check token
		if ((!openLogin && !noLoginInfo) || token != null) {
			return false;
		}
		return true;
	}

	/**
	 * Runs once per init2 call while the object is not initialized. It loads every stored key into
	 * fields and the profile with fixed defaults (openPlatform -1, sex 1, reward cost 10, play
	 * modes 4 and 1, area id 7) and writes back the area name and id when no name was stored.
	 */
	private UserSettings(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(new SettingsListener(this));
		profile = new UserProfile();

		account = preferences.getString("account", null);
		up = preferences.getString("up", null);
		password = preferences.getString("pwd", null);
		loginType = preferences.getInt("loginType", 0);
		uid = preferences.getString("uid", null);
		openPlatform = preferences.getInt("openPlatform", -1);
		deviceUuid = preferences.getString("device_uuid", null);
		userRoomHistory = preferences.getString("userRoomHistory", null);

		profile.setAvatarUrl(preferences.getString("AvatarUrl", null));
		profile.setSex(preferences.getInt("Sex", 1));
		profile.setCityId(preferences.getInt("cityId", 0));
		profile.setUserId(preferences.getInt("UserId", 0));
		profile.setLuckyId(preferences.getInt("UserLuckyId", 0));
		profile.setLuckyIdType(preferences.getInt("UserLuckyIdType", 0));
		profile.setNickName(preferences.getString("NickName", null));

		profile.setActorTag(preferences.getInt("actorTag", 0));

		// 旧版本可能以int保存这些值
		try {
			profile.setActorLevelCurrent(preferences.getLong("profile_actorcurrent", (long) 0));
		} catch (ClassCastException e) {
			profile.setActorLevelCurrent((long) preferences.getInt("profile_actorcurrent",0));
		}
		try {
			profile.setActorLevelStart(preferences.getLong("profile_actorstart", (long) 0));
		} catch (ClassCastException e) {
			profile.setActorLevelStart((long) preferences.getInt("profile_actorstart", 0));
		}

		try {
			profile.setActorLevelEnd(preferences.getLong("profile_actorend", (long) 0));
		} catch (ClassCastException e) {
			profile.setActorLevelEnd((long) preferences.getInt("profile_actorend", 0));
		}

		try {
			profile.setRicheLvCurrent(preferences.getLong("profile_richcurrent", (long) 0));
		} catch (ClassCastException e) {
			profile.setRicheLvCurrent((long) preferences.getInt("profile_richcurrent", 0));
		}
		
		try {
			profile.setRicheLvEnd(preferences.getLong("profile_richend", (long) 0));
		} catch (ClassCastException e) {
			 profile.setRicheLvEnd((long) preferences.getInt("profile_richend", 0));
		}
		
		try {
			profile.setRicheLvStart(preferences.getLong("profile_richstart", (long) 0));
		} catch (ClassCastException e) {
			profile.setRicheLvStart((long) preferences.getInt("profile_richstart", 0));
		}
		
		sendPhoneInfo = preferences.getBoolean("sendPhoneInfo", false); // 获取设备信息的请求，标识是否发送过了
		
		cellPlayModeFirstHint = preferences.getBoolean("cell_playmode_first_hint", true);
		wifiPlayModeFirstHint = preferences.getBoolean("wifi_playmode_first_hint", true);
		
		chatRoomGiftFirst = preferences.getBoolean("chat_room_gift_first", true);
		
		chatFirst = preferences.getBoolean("chat_first", true);
		
		phoneNum = preferences.getString("phoneNum", null);
		familyId = preferences.getInt("family_id", 0);
		
		couponCount	=	preferences.getInt("coupon_count_key", 0);
		
		String tmp; 
		// The stored form is the labels joined with "_"; for example "a_b_c_d" splits into four
		// entries.
		if((tmp = preferences.getString("reward_list_count", null)) != null){
			
			rewardListCount = splitUnderscore(tmp);
		}else{
			
			rewardListCount = new String[]{
				context.getResources().getString(R.string.kk_reward_count_1),
				context.getResources().getString(R.string.kk_reward_count_10),
				context.getResources().getString(R.string.kk_reward_count_99),
				context.getResources().getString(R.string.kk_reward_count_888)
			};
		}
		
			if((tmp = preferences.getString("reward_list_des", null)) != null){
				
				rewardListDes = splitUnderscore(tmp);
			}else{
				
				rewardListDes = new String[]{
						context.getResources().getString(R.string.kk_reward_des_1),
						context.getResources().getString(R.string.kk_reward_des_10),
						context.getResources().getString(R.string.kk_reward_des_99),
						context.getResources().getString(R.string.kk_reward_des_888)
				};
		}
		
		rewardListCost = preferences.getInt("reward_list_cost", 10);
		
		roomPlayMode2g = preferences.getInt("room_play_mode_2g", 4);
		roomPlayModeWifi = 	preferences.getInt("room_play_mode_wifi", 1);	
		areaSelected = preferences.getBoolean("area_selected", false);
		areaId = preferences.getInt("area_id", 7);
		areaName = preferences.getString("area_name", null);
		// With no stored name, the name for areaId is looked up and both are saved, so later loads
		// read them directly.
		if(areaName == null){
			
			areaName = MeshowUtils.getCityName(context, areaId);
			Editor editor = preferences.edit();
			editor.putString("area_name", areaName);
			editor.putInt("area_id", areaId);
			editor.commit();
		}
		
		roomTipTime = preferences.getString("room_tip_time", null);
		
		preferences.getInt("camera_id", 1);
		preferences.getBoolean("publish_refresh", false);
		
		// getChannel parses this text as the channel number.
		deviceInfo = MeshowUtils.readApkSource(context)	;
	}

	/**
	 * 退出登陆，清空数据和UserProfile
	 * 
	 */
	public void logout() {
		// All cleared keys go into one commit. Device uuid, room history, reward lists, area, hint
		// flags, vip type and first-pay state stay stored; onLogout clears the last two.
		Editor editor = preferences.edit();

		editor.putString("account", null);
		editor.putString("pwd", null);
		editor.putString("up", null);
		editor.putString("uid", null);
		editor.putInt("openPlatform", -1);
		editor.putBoolean("sendPhoneInfo", false);
		
		editor.putInt("loginType", 1);

		editor.putString("AvatarUrl", null);
		editor.putString("NickName",null);
		editor.putString("cityId", null);

		editor.putInt("UserId", 0);
		editor.putInt("UserLuckyIdType", 0);
		editor.putString("UserLuckyId", null);
		editor.putInt("Sex", 1);
		editor.putInt("actorTag", 0);
		
		editor.putLong("profile_actorcurrent",0);
		editor.putLong("profile_actorend",0);
		editor.putLong("profile_actorstart",0);
		editor.putLong("profile_richcurrent", 0);
		editor.putLong("profile_richend", 0);
		editor.putLong("profile_richstart", 0);
		
		editor.putString("phoneNum", null);
		editor.putInt("intentType", 0);

		editor.putInt("coupon_count_key", 0);
		
		editor.commit();

		// The old profile is cleared and then replaced by an empty one.
		if(profile != null){
			
			profile.clear();
		}
		
		profile = new UserProfile();

		token = null;
		account = null;
		password = null;
		up = null;
		uid = null;
		openPlatform = -1;
		loginType = 1;
		sendPhoneInfo = false;
		phoneNum = null;
		// Also resets state held outside this class: the selected gift and the bag gifts.
		GiftScroller.clearSelectedGift();
		familyId = 0;
		
		couponCount = 0;	
		
		// Restores the value the field is declared with.
		firstFillMoney = 2;

		fillMoneyList = new ArrayList();
		
		GiftManager.getInstance().clearBagGifts();
	}

	/**
	 * 设置个人属性 profileInfo
	 */
	public void mergeProfile(UserProfile profileInfo) {

		// // lastLoginTime 用户上一次登陆时间,如果不为0，直接存。
		if (profileInfo.getLastLoginTime() != 0) {
			profile.setLastLoginTime(profileInfo.getLastLoginTime());
		}
		// // 通知 推送
		if (!profileInfo.getPushMessage().trim().equals("")) {
			profile.setPushMessage(profileInfo.getPushMessage());
		}

		// // 活动，如果不为0，直接存。
		if (profileInfo.getActivityId() != 0) {
			profile.setActivityId(profileInfo.getActivityId());
		}
		// //Sign
		profile.setSignature(profileInfo.getSignature());
		// //直接返回的用户属性。
		profile.setExtraInfo(profileInfo.getExtraInfo());
	}

	/**
	 * 获取用户照片List
	 * 
	 * @return
	 */
	public ArrayList<PhotoInfo> getActorList() {
		ArrayList<PhotoInfo> retList = profile.getPhotoList();
		return retList;
	}

	/**
	 * 上传照片后设置到UserProfile中去
	 * 
	 * @param newPhotoInfo
	 */
	public void setActorInfo(PhotoInfo newPhotoInfo) {
		// A null photo is ignored.
		if (newPhotoInfo != null) {
			profile.addPhoto(newPhotoInfo);
		}
	}

	/**
	 * 设置UserProfile的照片列表信息。
	 * @param actorList
	 */
	public void setActorList(ArrayList<PhotoInfo> actorList) {
		profile.setPhotoList(actorList);
	}

	/**
	 * 获取富豪等级
	 * 
	 * @return
	 */
	public int getRichScore() {
		return profile.getRichLevel();
	}

 	/**
 	 * 设置房间等级
 	 */
 	public void setRoomLevel(int roomLevel) {
 		profile.setRichLevel(roomLevel);
}

	/**
	 * 获取当前用户最后更新时间
	 * @return
	 */
	public long getLastUpdateTime() {
		return profile.getTotalTime();
	}

	/**
	 * 获取VIP等级
	 */
	public int getVipLevel() {
		return profile.getVipLevel();
	}

	/**
	 * 获取主播Id
	 */
	public int getActorId() {
		return profile.getUserId();
	}

	/**
	 * 获取用户的幸运ID
	 * 
	 * @return
	 */
	public int getUserLuckyId() {
		return profile.getLuckyId();
	}

	/**
	 * 返回保存的UserProfile
	 * 
	 * @return
	 */
	public UserProfile getProfile() {
		return profile;
	}

	/**
	 * 设置用户Id
	 * 
	 * @param userId
	 */
	public void setUserId(int userId) {
		// The in-memory profile and the stored "UserId" change together.
		profile.setUserId(userId);
		Editor editor = preferences.edit();
		editor.putInt("UserId", userId);
		editor.commit();
	}

	/**
	 * 设置用户的幸运ID
	 * 
	 * @param userLuckyId
	 */
	public void setUserLuckyId(int userLuckyId) {
		profile.setLuckyId(userLuckyId);
		Editor editor = preferences.edit();
		editor.putInt("UserLuckyId", userLuckyId);
		editor.commit();
	}

	/**
	 * 设置用户的幸运ID类型
	 * 
	 * @param userLuckyId
	 */
	public void setUserLuckyIdType(int userLuckyId) {
		profile.setLuckyIdType(userLuckyId);
		Editor editor = preferences.edit();
		editor.putInt("UserLuckyIdType", userLuckyId);
		editor.commit();
	}

	/**
	 * 设置当前用户总共在线时长
	 * 
	 * @param time
	 */
	public void setTotalTime(long time) {
		// Memory only; release sets it to 0.
		profile.setTotalTime(time);
	}

	/**
	 * 获取用户头像URL
	 */
	public String getAvatarUrl() {
		return profile.getAvatarUrl();
	}

	/**
	 * 设置用户头像URL
	 * 
	 * @param url
	 */
	public void setAvatarUrl(String url) {
		profile.setAvatarUrl(url);
		Editor editor = preferences.edit();
		editor.putString("AvatarUrl", url);
		editor.commit();
	}

	/**
	 * 获取用户呢称
	 */
	public String getNickName() {
		return profile.getNickName();
	}

	/**
	 * 获取主播类型
	 */
	public int getActorTag() {
		return profile.getActorTag();
	}
	
	/**
	 * 设置用户呢称
	 * 
	 * @param nickName
	 */
	public void setNickName(String nickName) {
		profile.setNickName(nickName);
		Editor editor = preferences.edit();
		editor.putString("NickName", nickName);
		editor.commit();
	}

	/**
	 * 获取用户性别
	 */
	public int getSex() {
		return profile.getSex();
	}

	/**
	 * 设置用户性别
	 * 
	 * @param sex
	 */
	public void setSex(int sex) {
		profile.setSex(sex);
		Editor editor = preferences.edit();
		editor.putInt("Sex", sex);
		editor.commit();
	}

	/**
	 * 获取主播等级
	 */
	public int getActorLevel() {
		return profile.getActorLevel();
	}

	/**
	 * 设置主播等级
	 */
	public void setActorLevel(int actorLevel) {
		// Memory only, like setRichScore and setVipLevel below.
		profile.setActorLevel(actorLevel);
	}

	/**
	 * 设置用户的富豪积分
	 * @param vipScore 
	 */
	public void setRichScore(int vipScore) {
		profile.setRichScore(vipScore);
	}
	
	/**
	 * 设置VIP等级
	 * @param vipLevel 
	 */
	public void setVipLevel(int vipLevel) {
		profile.setVipLevel(vipLevel);
	}

	/**
	 * 获取用户城市Id
	 */
	public int getCityId() {
		return profile.getCityId();
	}

	/**
	 * 设置用户城市Id
	 */
	public void setCityId(int id) {
		profile.setCityId(id);
		Editor editor = preferences.edit();
		editor.putInt("cityId", id);
		editor.commit();
	}

	/**
	 * 判断是否设置过主播状态
	 * 
	 * @return
	 */
	public boolean isActorTagSet(int tag) {
		return profile.isActorTag(tag);
	}

	/**
	 * 关闭进入聊天室赠送礼物的第一次提示
	 * 
	 * @param isFirst
	 */
	public void markChatRoomGiftSeen(boolean isFirst) {
		// The isFirst argument is not read: the flag always becomes false and is saved, so the
		// hint stays off across restarts.
		this.chatRoomGiftFirst = false;
		Editor editor = preferences.edit();
		editor.putBoolean("chat_room_gift_first", this.chatRoomGiftFirst);
		editor.commit();
	}
	
	/**
	 * 关闭进入房间通讯不佳的第一次提示
	 * 
	 * @param isFirst
	 */
	public void markCellPlayModeHintSeen(boolean isFirst) {
		// Same pattern: the argument is ignored and false is stored.
		this.cellPlayModeFirstHint	=	false;
		Editor editor = preferences.edit();
		editor.putBoolean("cell_playmode_first_hint", this.cellPlayModeFirstHint);
		editor.commit();
	}
	
	/**
	 * 关闭进入房间切换到通讯不佳的第一次提示
	 * @param isFirst
	 */
	public void markWifiPlayModeHintSeen(boolean isFirst) {
		// Same pattern: the argument is ignored and false is stored.
		this.wifiPlayModeFirstHint = false;
		Editor editor = preferences.edit();
		editor.putBoolean("wifi_playmode_first_hint", this.wifiPlayModeFirstHint);
		editor.commit();
	}
	
	public boolean isCellPlayModeFirstHint(){
		
		return cellPlayModeFirstHint;
	}
	
	public boolean isWifiPlayModeFirstHint(){
		
		return wifiPlayModeFirstHint;
	}

	/**
	 * 是否为第一次进入聊天室
	 * 
	 * @return
	 */
	public boolean isChatRoomGiftFirst() {
		return chatRoomGiftFirst;
	}


	/**
	 * 是否为第一次打开聊天界面
	 */
	public boolean isChatFirst() {
		return chatFirst;
	}

	/**
	 * 标识已打开过聊天界面
	 */
	public void markChatHintSeen(boolean isFirst) {
		// Same pattern: the argument is ignored and false is stored.
		this.chatFirst = false;
		Editor editor = preferences.edit();
		editor.putBoolean("chat_first", this.chatFirst);
		editor.commit();
	}
	
	/**
	 * 获取设备Uuid
	 */
	public String getDeviceUuid() {
		return deviceUuid;
	}

	/**
	 * 设置设备Uuid
	 */
	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
		Editor editor = preferences.edit();
		editor.putString("device_uuid", deviceUuid);
		editor.commit();
	}

	/**
	 * 获取家族ID
	 */
	public int getFamilyId() {
		return familyId;
	}

	/**
	 * Throws IllegalStateException before the first init2; after release it still returns the old
	 * instance.
	 */
	public static UserSettings getInstance() {
		if (instance == null) {
			throw new IllegalStateException("call init() first.");
		}
		return instance;
	}

	/**
	 * A null context throws at once. While the object is initialized, later calls do nothing, so
	 * the first context wins; after release a call builds a new instance.
	 */
	public static void init2(Context context) {
		if (context == null)
			throw new NullPointerException();

		if (!initialized) {
			instance = new UserSettings(context);
			initialized = true;
		}
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		// Stored as well; a non-empty phone makes getPhoneVerifyState return 1 and isGuest return
		// false.
		this.phoneNum = phoneNum;
		Editor editor = preferences.edit();
		editor.putString("phoneNum", this.phoneNum);
		editor.commit();
	}

	

	public boolean isAreaSelected() {
		return areaSelected;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int id) {
		
		// For the same id there are no writes and the cached name is kept; otherwise the id and
		// the name looked up for it are committed in two separate writes.
		if(id == this.areaId)
			return;
		this.areaId = id;
		Editor editor = preferences.edit();
		editor.putInt("area_id", this.areaId);
		editor.commit();
		
		areaName = MeshowUtils.getCityName(context, id);
		editor = preferences.edit();
		editor.putString("area_name", areaName);
		editor.commit();
	}

	public String getRoomTipTime() {
		return roomTipTime;
	}

	public void setRoomTipTime(String tipTime) {
		this.roomTipTime = tipTime;
		Editor editor = preferences.edit();
		editor.putString("room_tip_time", this.roomTipTime);
		editor.commit();
	}

	public void setUnusedFlag(boolean flag){
		
	}
	
	public void setUnusedOption(boolean flag){
		
	}
	
	public int getCouponCount(){
		
		return couponCount;
	}
	
	public void setCouponCount(int count){
		couponCount	= count;
		Editor editor = preferences.edit();
		editor.putInt("coupon_count_key", couponCount);
		editor.commit();
	}

	private static String joinWithUnderscore(String[] str){
		// An empty array yields null, and putString with null removes the key, so the constructor
		// falls back to the default labels. Example: {"1","10"} gives "1_10". An element that
		// contains "_" comes back as several elements after splitUnderscore.
		String ret = str.length == 0 ? null : "", space = "_";
		for(int i = 0; i < str.length; i++)	{
			if(i == str.length - 1){
				
				ret += str[i];
			}else{

				ret += str[i] + space;
			}
		}
		
		return ret;
	}
	
	private static String[] splitUnderscore(String str){
		
		// String.split drops trailing empty strings, so "a_b__" gives two elements.
		return str.split("_");
	}
	
	public String[] getRewardListCount(){
		
		return rewardListCount;
	}

	public void setRewardListCount(String[] rewardListCount) {
		this.rewardListCount = rewardListCount;

		Editor editor = preferences.edit();
		editor.putString("reward_list_count", joinWithUnderscore(this.rewardListCount));
		editor.commit();
	}

	public String[] getRewardListDes() {
		return rewardListDes;
	}

	public void setRewardListDes(String[] rewardListDes) {
		this.rewardListDes = rewardListDes;
		Editor editor = preferences.edit();
		editor.putString("reward_list_des", joinWithUnderscore(this.rewardListDes));
		editor.commit();
	}

	public int getRewardListCost() {
		return rewardListCost;
	}

	public void setRewardListCost(int rewardListCost) {
		this.rewardListCost = rewardListCost;
		Editor editor = preferences.edit();
		editor.putInt("reward_list_cost", this.rewardListCost);
		editor.commit();
	}
	
	public void markPublishRefreshed(boolean flag){
		// The flag argument is not read; true is always stored.
		Editor editor = preferences.edit();
		editor.putBoolean("publish_refresh", true);
		editor.commit();
	}

	private String roomTipTime;

	private String areaName;

	private int areaId;

	private boolean areaSelected;
	
	private int firstFillMoney = 2;
	
	/**
	 * Raw list; setFillMoneyList refills it in place, and logout replaces it.
	 */
	private List fillMoneyList = new ArrayList();
	
	
	public final void setFirstFillMoney(int money){
		firstFillMoney = money;
	}
	
	public final int getFirstFillMoney(){
		return firstFillMoney;
	}
	
	public final void setFillMoneyList(List money){
		// Null or empty input keeps the current entries. Otherwise the existing list is emptied
		// and refilled, so a reference from getFillMoneyList sees the new entries until logout
		// swaps the list.
		if(money != null && money.size() > 0){
			if(fillMoneyList != null){
				fillMoneyList.clear();
				fillMoneyList.addAll(money);
			}
		}
		
	}
	
	public final List getFillMoneyList(){
		return fillMoneyList;
	}


	// ---- members the screens and parsers read and write ----

	private boolean followStateChanged;
	/**
	 * Memory only, 0 until set.
	 */
	private int ticketCount;

	/** No login token is held: the user browses as a visitor. */
	public boolean isVisitor() {
		// An empty token counts the same as a null one.
		return TextUtils.isEmpty(token);
	}

	/** The login type stored by the last login; 1 after logout, for a visitor account. */
	public int getAccountType() {
		return loginType;
	}

	/** 0 while the account has neither its own password nor a bound phone, else 1. */
	public int getAccountState() {
		// has_password defaults to true when never set, so the result is 1 unless
		// setHasPassword(false) was stored and no phone is held.
		boolean hasPassword = preferences.getBoolean("has_password", true);
		return hasPassword || !TextUtils.isEmpty(phoneNum) ? 1 : 0;
	}

	public void setHasPassword(boolean hasPassword) {
		preferences.edit().putBoolean("has_password", hasPassword).commit();
	}

	public void setUsesDefaultPassword(boolean usesDefault) {
		preferences.edit().putBoolean("default_password", usesDefault).commit();
	}

	public boolean usesDefaultPassword() {
		return preferences.getBoolean("default_password", false);
	}

	/** The release channel: the number held by the asset kktv/apksource.dat, 0 when none. */
	public int getChannel() {
		if (deviceInfo != null) {
			try {
				// The text is trimmed first, so " 12\n" gives 12; any text that is not a plain
				// integer gives 0.
				return Integer.parseInt(deviceInfo.trim());
			} catch (NumberFormatException e) {
				// not a plain number
			}
		}
		return 0;
	}

	/** The third-party account id of an open-platform login (see setUid), null when none. */
	public String getOpenToken() {
		return uid;
	}

	public void setPlatformAccount(String account, int platform) {
		// Same storage as setUid: uid and platform in one commit.
		setUid(account, platform);
	}

	/** Built login credentials for a later stored login. */
	public void setCredentials(String credentials) {
		setUp(credentials);
	}

	public void setUserInfo(UserProfile userProfile) {
		// Null is ignored. saveProfile runs before the message is copied, and a null message keeps
		// the held one.
		if (userProfile != null) {
			saveProfile(userProfile);
			if (userProfile.getMessage() != null) {
				profile.setMessage(userProfile.getMessage().toString());
			}
		}
	}

	public void setUserProfile(UserProfile userProfile) {
		setUserInfo(userProfile);
	}

	public void onLogout() {
		logout();
		// A second commit after logout's own, which also zeroes vip type and first-pay state.
		preferences.edit().putInt("vip_type", 0).putInt("first_pay_state", 0).commit();
	}

	public void setDeviceInfoSent(boolean sent) {
		setSendPhoneInfo(sent);
	}

	public void setPhone(String phone) {
		setPhoneNum(phone);
	}

	public String getPhoneNumber() {
		return getPhoneNum();
	}

	/** 1 once a phone number is bound to the account, else 0. */
	public int getPhoneVerifyState() {
		return TextUtils.isEmpty(phoneNum) ? 0 : 1;
	}

	/** The coins, where the login's profile keeps them (getLastUpdateTime reads the same). */
	public long getMoney() {
		return profile.getTotalTime();
	}

	public void setMoney(long money) {
		// Memory only; release zeroes it, and setShowMoney routes here.
		profile.setTotalTime(money);
	}

	/** The coins left after a reward: the one balance that getMoney reads. */
	public void setShowMoney(long showMoney) {
		setMoney(showMoney);
	}

	public int getVipType() {
		return preferences.getInt("vip_type", 0);
	}

	public void setVipType(int vipType) {
		preferences.edit().putInt("vip_type", vipType).commit();
	}

	/** 0: never paid (the first-payment offer applies), 1: offer shown, 2: has paid. */
	public int getFirstPayState() {
		return preferences.getInt("first_pay_state", 0);
	}

	public void setFirstPayState(int state) {
		preferences.edit().putInt("first_pay_state", state).commit();
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(int count) {
		ticketCount = count;
	}

	public long getLastRoomId() {
		return preferences.getLong("last_room_id", 0);
	}

	public void setLastRoomId(long roomId) {
		preferences.edit().putLong("last_room_id", roomId).commit();
	}

	public void setRewardCounts(String[] counts) {
		setRewardListCount(counts);
	}

	public void setRewardDescriptions(String[] descriptions) {
		setRewardListDes(descriptions);
	}

	public int getUserLuckyIdOrZero() {
		int id = getUserLuckyId();
		// Negative ids also map to 0; for example -5 gives 0 and 42 gives 42.
		return id > 0 ? id : 0;
	}

	public void setPhotoList(ArrayList<PhotoInfo> photos) {
		setActorList(photos);
	}

	public void removePhoto(PhotoInfo photo) {
		ArrayList<PhotoInfo> photos = getActorList();
		if (photos != null && photo != null) {
			// Removes by equals from the list the profile returns; a null list or a null photo
			// does nothing.
			photos.remove(photo);
		}
	}

	// follows of this account: the profile's id list that isActorTagSet reads; the callers move
	// the count

	public synchronized void addFollowId(int userId) {
		// The check and the add run under this object's lock, so two concurrent calls cannot both
		// add the same id; the count is left to setFollowCount.
		if (!profile.isActorTag(userId)) {
			profile.addUserId(userId);
		}
	}

	public synchronized void removeFollowId(int userId) {
		profile.removeUserId(userId);
	}

	public int getFollowCount() {
		// The count is kept in the profile's level badge field.
		return profile.getLevelBadge();
	}

	public void setFollowCount(int count) {
		profile.setLevelBadge(count);
	}

	public boolean isFollowStateChanged() {
		return followStateChanged;
	}

	public void setFollowStateChanged(boolean changed) {
		followStateChanged = changed;
	}

	// one-time hints of the room screen

	public boolean shouldShowGiftGuide() {
		// Same flag as isChatRoomGiftFirst, which markChatRoomGiftSeen clears.
		return isChatRoomGiftFirst();
	}

	public boolean shouldShowGuide2g() {
		// True until setShowGuide2g(false) is stored; the 3g guide works the same way.
		return preferences.getBoolean("guide_2g", true);
	}

	public void setShowGuide2g(boolean show) {
		preferences.edit().putBoolean("guide_2g", show).commit();
	}

	public boolean shouldShowGuide3g() {
		return preferences.getBoolean("guide_3g", true);
	}

	public void setShowGuide3g(boolean show) {
		preferences.edit().putBoolean("guide_3g", show).commit();
	}

	/** True only the first time it is asked: the own-room guide is shown once. */
	public boolean shouldShowOnboard() {
		boolean show = preferences.getBoolean("onboard", true);
		// Writes false on the first true read, so later calls and later runs of the app return
		// false.
		if (show) {
			preferences.edit().putBoolean("onboard", false).commit();
		}
		return show;
	}
}
