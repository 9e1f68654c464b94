package com.a.a.api;

import com.galmeto.meshow.parser.BaseParser;

import java.io.InputStream;

/**
 * Response handler of the async HTTP client: a(String) on success, a(int, int) for upload
 * progress, a(Throwable, String) and a(Throwable) on failure. Callbacks run on the thread that
 * created the handler when it has a Looper.
 */
public class g extends ApiHelper {

	public g() {
		super();
	}

	/** Reads the whole stream into the parser and returns its result code (see parseResponse). */
	public static int a(InputStream in, BaseParser parser) {
		return ApiHelper.parseResponse(in, parser);
	}

	/** Success with the response body. */
	public void a(String content) {
	}

	/** Bytes written so far of the total. */
	public void a(int position, int length) {
	}

	/** Failure without a usable body. */
	public void a(Throwable error) {
	}

	/** Failure with the response body, which may be null. */
	public void a(Throwable error, String content) {
		a(error);
	}

	@Override
	public void onSuccess(String content) {
		a(content);
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		a(bytesWritten, totalSize);
	}

	@Override
	public void onFailureWithMessage(Throwable error, String content) {
		a(error, content);
	}

	final void progress(int bytesWritten, int totalSize) {
		sendProgressMessage(bytesWritten, totalSize);
	}

	final void success(int statusCode, String body) {
		sendSuccessMessage(statusCode, null, body);
	}

	final void failure(Throwable error, String body) {
		sendFailureMessage(error, body);
	}
}
