/*
 * Reads a user's family membership (state, grade, family id and name) from a JSON reply into
 * public fields, copying each only when its key is present. A nonzero TagCode returns at once.
 * Without a TagCode the fields are still read, but the result stays -1.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public final class FamilyMemberParser extends BaseParser {
	public int	memberState;
	public int	memberGrade;
	public int	familyId;
	public String familyName;

	@Override
	public final int parse(final String jsonString) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonString);
			if (this.json.has("TagCode")) {
				String tagcode = this.json.getString("TagCode");
				if (tagcode != null) {
					errTag = Integer.parseInt(tagcode);
				}
				if (errTag != 0) {
					return errTag;
				}
			}

			if (this.json.has("memberState")) {
				this.memberState = getInt("memberState");
			}

			if (this.json.has("memberGrade")) {
				this.memberGrade = getInt("memberGrade");
			}

			if (this.json.has("familyId")) {
				this.familyId = getInt("familyId");
			}
			
			if (this.json.has("familyName")) {
				this.familyName = getString("familyName");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return errTag;
		}
		return errTag;
	}
	
	public final void clear() {
		this.json = null;
	}
}
