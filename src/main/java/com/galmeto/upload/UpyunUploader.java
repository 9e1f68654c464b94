/*
 * Validates the bucket, source file, policy and signature, then builds a form with the policy, the
 * signature and the opened file stream, and sends it to the bucket's path on a fixed API host
 * through one shared static client. The two entry points differ only in the extra time argument
 * passed to the client. Null or empty inputs and unreadable files surface as UploadException codes
 * 10 to 13 before the client is called.
 */
package com.galmeto.upload;

import com.a.a.api.a;
import com.a.a.api.g;
import com.a.a.api.m;

import com.galmeto.upload.exception.UploadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class UpyunUploader {
	private static  a client = new a();	
	public static void upload(String policy, String signature, String bucket, String sourceFile, g handler)
			throws UploadException {
		// The checks run in this order, so when several inputs are empty the first failing one
		// decides the code: bucket 10, file 11, policy 12, signature 13.
		if (bucket == null || bucket.equals("")) {
			throw new UploadException(10, "bucket can not be empty.");
		}
		if (sourceFile == null || sourceFile.equals("")) {
			throw new UploadException(11, "source file can not be empty.");
		}
		if (policy == null || policy.equals("")) {
			throw new UploadException(12, "policy can not be empty.");
		}
		if (signature == null || signature.equals("")) {
			throw new UploadException(13, "signature can not be empty.");
		}
		m f = new m(handler);
		try {			
			FileInputStream ft = new FileInputStream(new java.io.File(sourceFile));
			f.a("policy", policy);
			f.a("signature", signature);
			f.a("file", sourceFile,ft);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file reuses code 11, the same code as an empty path.
			throw new UploadException(11, "source file can not be read.");
		} 		
		String url = buildUrl(bucket + "/");
		client.a(null, url, f, null,handler);
	}
	
	public static void uploadWithTime(String policy, String signature, String bucket, String sourceFile, long time, g handler)
			throws UploadException {
		if (bucket == null || bucket.equals("")) {
			throw new UploadException(10, "bucket can not be empty.");
		}
		if (sourceFile == null || sourceFile.equals("")) {
			throw new UploadException(11, "source file can not be empty.");
		}
		if (policy == null || policy.equals("")) {
			throw new UploadException(12, "policy can not be empty.");
		}
		if (signature == null || signature.equals("")) {
			throw new UploadException(13, "signature can not be empty.");
		}
		m f = new m(handler);
		try {
			FileInputStream ft = new FileInputStream(new java.io.File(sourceFile));
			f.a("policy", policy);
			f.a("signature", signature);
			f.a("file", sourceFile,ft);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw new UploadException(11, "source file can not be read.");
		}
		String url = buildUrl(bucket + "/");
		client.a(null, url, f, null, handler, time);
	}
	
	private static String buildUrl(String path) {
		// Appends path to the fixed API host, so bucket "pics" yields the host followed by
		// "pics/".
		StringBuilder sb = new StringBuilder();
		sb.append("http://v0.api.upyun.com/");
		sb.append(path);
		return sb.toString();
	}
}
