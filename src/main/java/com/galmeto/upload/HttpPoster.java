package com.galmeto.upload;

import com.a.a.api.a;
import com.a.a.api.g;
import com.a.a.api.k;

/**
 * Sends the form parameters as a POST to the upload service and reports the reply to the handler.
 */
public final class HttpPoster {
	private static a client = new a();

	public static void post(String url, k params, g handler) {
		client.a(url, params, handler);
	}
}
