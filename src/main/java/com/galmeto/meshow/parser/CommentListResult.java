package com.galmeto.meshow.parser;

import com.galmeto.meshow.data.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comments of a dynamic (10006007), and the reply to posting one (10006005): TagCode,
 * commentTotal and commentList. Each comment is a UserProfile holding the commenter (userId,
 * nickname, avatar) with the text as its message, the comment id as newsId and the time as
 * totalTime.
 */
public final class CommentListResult extends BaseParser {

	public int total;
	public ArrayList comments = new ArrayList();

	@Override
	public final int parse(String s) {
		int rc = -1;
		try {
			json = new JSONObject(s);
			if (!json.has("TagCode")) {
				return rc;
			}
			rc = Integer.parseInt(json.getString("TagCode"));
			if (rc != 0) {
				return rc;
			}
			total = json.has("commentTotal") ? getInt("commentTotal") : getInt("commentCount");
			String prefix = getString("pathPrefix");
			if (json.has("commentList")) {
				JSONArray list = new JSONArray(json.getString("commentList"));
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.optJSONObject(i);
					if (o == null) {
						continue;
					}
					UserProfile c = new UserProfile();
					c.setUserId(getInt(o, "userId"));
					c.setNickName(getString(o, "nickname"));
					String portrait = getString(o, "portrait_path_48");
					if (portrait != null) {
						c.setAvatarUrl(prefix != null ? prefix + portrait : portrait);
					}
					c.setMessage(getString(o, "content"));
					c.setNewsId(getInt(o, "commentId"));
					c.setTotalTime(getLong(o, "commentTime"));
					comments.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public final void release() {
		comments.clear();
		json = null;
	}
}
