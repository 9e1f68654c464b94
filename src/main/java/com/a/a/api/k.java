/*
 * Holds form fields in insertion order and turns them into a UTF-8 urlencoded entity for client a;
 * toString renders the same pairs without encoding.
 */
package com.a.a.api;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form parameters of a request: a(key, value) adds one; the client sends them as a UTF-8
 * urlencoded form body.
 */
public class k {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public k() {
	}

	public void a(String key, String value) {
		// A null key or value is silently dropped. A repeated key replaces its value but keeps its
		// first position.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * Builds a new entity on each call, so every request gets its own body.
	 */
	final HttpEntity entity() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		try {
			return new UrlEncodedFormEntity(pairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Values are not encoded: a("q", "a b") gives "q=a b", so this text is for display
			// rather than for sending.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
