package com.galmeto.meshow.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An open 200 response from executeGet: the body stream and its connection, both closed by
 * closeResponse.
 */
final class HttpResponse2 {

	final HttpTaskManager manager;
	final InputStream inputStream;
	final HttpURLConnection connection;

	HttpResponse2(HttpTaskManager manager, InputStream inputStream, HttpURLConnection connection) {
		this.manager = manager;
		this.inputStream = inputStream;
		this.connection = connection;
	}
}
