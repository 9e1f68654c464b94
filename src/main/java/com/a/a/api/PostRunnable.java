/*
 * Sends one HTTP POST on the calling thread and reports it to the handler: a start message, then
 * either handleResponse with the response or failure for any exception, and a finish message in
 * every case. Each run builds its own DefaultHttpClient with 30-second connect and read timeouts
 * and shuts its connection manager down afterwards.
 */
package com.a.a.api;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One POST of client a, run on its pool: start, send, then success or failure, then finish,
 * each reported to the handler.
 */
final class PostRunnable implements Runnable {

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private final String url;
	private final HttpEntity entity;
	private final String contentType;
	private final g handler;
	private final String tag;

	PostRunnable(String url, HttpEntity entity, String contentType, g handler, String tag) {
		this.url = url;
		this.entity = entity;
		this.contentType = contentType;
		this.handler = handler;
		this.tag = tag;
	}

	@Override
	public void run() {
		if (tag != null) {
			// Pool threads are reused, so the name stays until a later tagged run renames the
			// thread.
			Thread.currentThread().setName("upload-" + tag);
		}
		handler.sendStartMessage();
		DefaultHttpClient client = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			client = new DefaultHttpClient(params);
			HttpPost post = new HttpPost(url);
			if (entity != null) {
				post.setEntity(entity);
			}
			if (contentType != null) {
				post.setHeader("Content-Type", contentType);
			}
			HttpResponse response = client.execute(post);
			handler.handleResponse(response);
		} catch (Exception e) {
			// Consuming the entity on failure lets an m body close its file streams, which writeTo
			// would otherwise have closed.
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (IOException ignored) {
				}
			}
			handler.failure(e, null);
		} finally {
			// client is still null only when building the params or the client threw.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			handler.sendFinishMessage();
		}
	}
}
