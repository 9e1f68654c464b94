package com.galmeto.upload.exception;

/**
 * An upload that cannot be sent (code 10 to 13: a missing bucket, file, policy or signature) or
 * that the storage service refused (code 600, with the url, time and signature it answered).
 */
public class UploadException extends Exception {

	private static final long serialVersionUID = 1L;

	public int code;
	public boolean signed;
	public String url;
	public long time;
	public String sign;

	public UploadException(int code, String message) {
		super(message);
		this.code = code;
	}
}
