package com.galmeto.meshow.data;

import java.io.Serializable;

/**
 * An open-platform login: the platform's user id (the open id) with its session, nickname,
 * gender and photo. The subclass names the login type in getRequestType, which is also the open
 * platform sent when registering.
 */
public abstract class BaseLoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private int loginType;
	private String userId;
	private String nickName;
	private String sessionId;
	private int gender = -1;
	private String photo;

	/** The login type this request stands for (21 for the chat room login). */
	public abstract int getRequestType();

	public final int getLoginType() {
		return loginType;
	}

	public final void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** Same as getNickName. */
	public final String getNickname() {
		return nickName;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** The session id is the session key the platform handed out. */
	public final String getSessionKey() {
		return sessionId;
	}

	/** The platform's user id. */
	public final String getOpenId() {
		return userId;
	}

	/** The uuid sent on register is the open id, the same value the type-21 login sends. */
	public final String getUuid() {
		return userId;
	}

	public final int getPlatform() {
		return getRequestType();
	}

	public final int getOpenPlatform() {
		return getRequestType();
	}

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final String getPhoto() {
		return photo;
	}


	@Override
	public String toString() {
		return "[type=" + getRequestType() + ", loginType=" + loginType + ", userId=" + userId + ", nickName="
				+ nickName + "]";
	}
}
