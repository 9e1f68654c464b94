/*
 * Parses a response body as JSON and dispatches it by type: a JSON object or array goes to its
 * typed a overload. A body that does not parse on success, or one that parses to another type, is
 * reported as a failure with the raw text. Failure bodies are parsed in the same way and fall back
 * to a(Throwable, String).
 */
package com.a.a.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Response handler that parses the body as JSON: a(JSONObject) or a(JSONArray) on success, and
 * a(Throwable, JSONObject) or a(Throwable, JSONArray) on failure when the error body is JSON.
 */
public class j extends g {

	public j() {
		super();
	}

	public void a(JSONObject response) {
	}

	public void a(JSONArray response) {
	}

	public void a(Throwable error, JSONObject errorResponse) {
	}

	public void a(Throwable error, JSONArray errorResponse) {
	}

	@Override
	public void onSuccess(String content) {
		Object json;
		try {
			json = parse(content);
		} catch (JSONException e) {
			a(e, content);
			return;
		}
		if (json instanceof JSONObject) {
			a((JSONObject) json);
		} else if (json instanceof JSONArray) {
			a((JSONArray) json);
		} else {
			// An empty body or a bare value ends up here. For example, "42" parses to an Integer,
			// which gives "Unexpected type java.lang.Integer".
			a(new JSONException("Unexpected type " + (json == null ? "null" : json.getClass().getName())), content);
		}
	}

	@Override
	protected void handleFailureMessage(Throwable e, String responseBody) {
		Object json = null;
		try {
			json = parse(responseBody);
		} catch (JSONException ex) {
			json = null;
		}
		if (json instanceof JSONObject) {
			a(e, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			a(e, (JSONArray) json);
		} else {
			// Here an unparsable error body is not a second error; g forwards a(Throwable, String)
			// to a(Throwable).
			a(e, responseBody);
		}
	}

	/**
	 * Returns null for a null, empty or whitespace-only body; otherwise it returns the first value
	 * of the trimmed text, and any text after that value is ignored.
	 */
	private static Object parse(String body) throws JSONException {
		if (body == null) {
			return null;
		}
		body = body.trim();
		if (body.length() == 0) {
			return null;
		}
		return new JSONTokener(body).nextValue();
	}
}
