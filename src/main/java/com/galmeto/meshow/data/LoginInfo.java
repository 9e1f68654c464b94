package com.galmeto.meshow.data;

/**
 * Result object posted with a login message (type 10001013). loginEx posts it as it is made.
 */
public class LoginInfo {

	public LoginInfo() {
	}
}
