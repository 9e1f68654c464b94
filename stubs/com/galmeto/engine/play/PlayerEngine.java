// Stand-in for the native player and credential engine (com.galmeto.engine.play.PlayerEngine,
// a JNI library that ships outside this project). Only the members the project calls: the two
// credential encoders and the engine teardown. The encoders here are plain Java: Base64 and MD5.
package com.galmeto.engine.play;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.util.Base64;

public class PlayerEngine {

	private boolean destroyed;

	public PlayerEngine() {
	}

	/** Releases the engine; later calls do nothing. */
	public void destoryEngine() {
		destroyed = true;
	}


	/** Encodes a "u=...&p=..." credential string (here: Base64 of its UTF-8 bytes, no wrap). */
	public static String EncodeUserNameAndPassword(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/** Signature of request parameters with a key: lower-case hex MD5 of params followed by key. */
	public static String EncodeMD5(String params, String key) {
		String text = (params == null ? "" : params) + (key == null ? "" : key);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
