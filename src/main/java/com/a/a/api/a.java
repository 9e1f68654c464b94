package com.a.a.api;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Async HTTP client: each POST runs on a pool thread and reports to its g handler (start, upload
 * progress, success or failure, finish).
 */
public class a {

	private final ExecutorService pool = Executors.newCachedThreadPool();

	public a() {
	}

	/** POSTs the entity to url; contentType, when given, replaces the entity's own. */
	public void a(Context context, String url, HttpEntity entity, String contentType, g handler) {
		post(url, entity, contentType, handler, null);
	}

	/** Same as the five-argument form; time marks the request in the name of its thread. */
	public void a(Context context, String url, HttpEntity entity, String contentType, g handler, long time) {
		post(url, entity, contentType, handler, String.valueOf(time));
	}

	/** POSTs the params as a urlencoded form. */
	public void a(String url, k params, g handler) {
		post(url, params == null ? null : params.entity(), null, handler, null);
	}

	private void post(final String url, final HttpEntity entity, final String contentType, final g handler,
			final String tag) {
		pool.execute(new PostRunnable(url, entity, contentType, handler, tag));
	}
}
