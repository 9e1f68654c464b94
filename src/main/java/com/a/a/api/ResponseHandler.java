package com.a.a.api;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands the messages an ApiHelper sends to itself back to its handleMessage on the thread that
 * created it.
 */
final class ResponseHandler extends Handler {

	private final WeakReference<ApiHelper> owner;

	ResponseHandler(ApiHelper owner) {
		this.owner = new WeakReference<ApiHelper>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ApiHelper helper = owner.get();
		if (helper != null) {
			helper.handleMessage(msg);
		}
	}
}
