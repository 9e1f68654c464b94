package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galmeto.meshow.data.UserProfile;

import org.json.JSONObject;

/**
 * Draws the text of a post. A level-up notice is a JSON object with "actorLevel" or "richLevel";
 * it is shown as the poster's name with the new level, and the callers then show the level-up
 * picture. Other text is shown as it is.
 */
public class LevelBadgeHelper {
	private Context context;
	private DynamicCallback callback;
	private float textSize;
	private UserProfile profile;

	public LevelBadgeHelper(Context context, DynamicCallback callback, float textSize, UserProfile profile) {
		this.context = context;
		this.callback = callback;
		this.textSize = textSize;
		this.profile = profile;
	}

	/** The notice as JSON, or null when the text is not a level-up notice. */
	static JSONObject parseNotice(String text) {
		if (TextUtils.isEmpty(text) || !text.trim().startsWith("{"))
			return null;
		try {
			JSONObject json = new JSONObject(text);
			if (json.has("actorLevel") || json.has("richLevel"))
				return json;
		} catch (Exception e) {
			// plain text that only starts with a brace
		}
		return null;
	}

	/** True for a JSON post of type "text", which has no picture or media to show. */
	public static boolean isTextOnly(String text) {
		if (TextUtils.isEmpty(text) || !text.trim().startsWith("{"))
			return false;
		try {
			return "text".equals(new JSONObject(text).optString("type"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shows text in the view. Returns true when it was a level-up notice.
	 */
	public final boolean applyLevelContent(TextView view, String text) {
		if (view == null)
			return false;
		JSONObject notice = parseNotice(text);
		if (notice == null) {
			view.setText(text == null ? "" : text);
			return false;
		}
		String name = profile != null && profile.getNickName() != null ? profile.getNickName() : "";
		StringBuilder sb = new StringBuilder(name);
		if (notice.has("actorLevel"))
			sb.append(" Lv.").append(notice.optInt("actorLevel"));
		if (notice.has("richLevel"))
			sb.append(" Lv.").append(notice.optInt("richLevel"));
		view.setText(sb.toString().trim());
		return true;
	}

	public final boolean bindContent(TextView view, String text) {
		return applyLevelContent(view, text);
	}

	public final boolean showContent(TextView view, String text) {
		return applyLevelContent(view, text);
	}
}
