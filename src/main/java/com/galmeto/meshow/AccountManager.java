package com.galmeto.meshow;

import android.text.TextUtils;

import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

/**
 * The logged-in account as the account, rank and follow screens see it: a view on UserSettings
 * (user id, token, password, login type, name and sex) plus the logged-in flag of this run,
 * and the rank list requests of the rank screen.
 */
public class AccountManager {

	private static AccountManager instance;

	private boolean loggedIn;
	private long joinedRoomId = -1;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	private static UserSettings settings() {
		return UserSettings.getInstance();
	}

	public int getUserId() {
		return settings().getProfile().getUserId();
	}

	/** The id comes as decimal text; text that is not a number is stored as 0. */
	public void setUserId(String id) {
		int userId = 0;
		if (!TextUtils.isEmpty(id)) {
			try {
				userId = Integer.parseInt(id.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		settings().setUserId(userId);
	}

	public String getToken() {
		return settings().getToken();
	}

	public void setToken(String token) {
		settings().setToken(token);
	}

	public void setPassword(String password) {
		settings().setPassword(password);
	}

	public void setLoginType(int loginType) {
		settings().setLoginType(loginType);
	}

	/** The stored account name, "" when there is none. */
	public String getAccountName() {
		String account = settings().getAccount();
		return account == null ? "" : account;
	}

	public String getNickName() {
		return settings().getNickName();
	}

	public int getSex() {
		return settings().getSex();
	}

	public boolean isLoggedIn() {
		return loggedIn && getToken() != null;
	}

	/** A register reply made the new account the logged-in one. */
	public void markLoggedIn() {
		loggedIn = true;
	}

	/** A login reply succeeded. */
	public void onLoginSuccess() {
		loggedIn = true;
	}

	/**
	 * Drops the login of this run: the token, the password and the logged-in flag. With
	 * clearAccount the stored account name goes as well.
	 */
	public void clearLogin(boolean clearAccount) {
		loggedIn = false;
		settings().setToken(null);
		settings().setPassword(null);
		if (clearAccount) {
			settings().setAccount(null);
		}
	}

	/** Records the room the account goes into after logging in. */
	public void joinRoom(long roomId) {
		joinedRoomId = roomId;
		if (roomId > 0) {
			settings().addRoomHistory(roomId);
		}
	}


	/**
	 * Rank list of type 0 (daily) or 1 (weekly) for the given period index: task 10002004,
	 * whose reply carries the rank type as text and the period as arg.
	 */
	public HttpTask requestRank(int rankType, int index) {
		return HttpTaskManager.getInstance().newRankListTask(rankType, index);
	}

	/**
	 * Star rank list of type 2 or 3: index 0 (this week) is task 10002009, 1 (last week) task
	 * 10002010; userType "0" lists stars, "1" rich users. The reply carries the rank type as text.
	 */
	public HttpTask requestRank(int rankType, int index, String userType) {
		return HttpTaskManager.getInstance().newGiftRankTask(index, rankType, userType);
	}
}
