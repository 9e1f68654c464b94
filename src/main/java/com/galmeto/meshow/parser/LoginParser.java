/*
 * Reads a login reply. After the TagCode check it stores the token, notice flag and rich counters,
 * and parses the same text again with a nested UserProfileParser. It then writes phone number,
 * account, password flags, area, medals and coupon count into the UserSettings singleton. The
 * steps run in order, so an exception partway leaves earlier fields and settings written and later
 * ones untouched. The exception is printed, and the method returns errTag as it stood: -1 if the
 * text or TagCode could not be read, 0 once the check passed.
 */
package com.galmeto.meshow.parser;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;

import org.json.JSONObject;

public final class LoginParser extends BaseParser {
	
	public UserProfileParser 	profile;
	
	public boolean				areaChanged;
	public String				token;
	public int					richCount;
	public int					richGiftTotal;
	/** The reply asks the app to show its notice. */
	public boolean				showNotice;

	public final void clear() {
		this.token = null;
		if (this.profile != null) {
			this.profile.clear();
		}
		this.profile = null;
		this.json = null;
	}

	@Override
	public final int parse(String jsonString) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonString);
			if (this.json.has("TagCode")) {				
				String rc = this.json.getString("TagCode");
				if (rc != null) {
					errTag = Integer.parseInt(rc);
				}
			} else {
				return errTag;
			}

			if (errTag != 0) {
				return errTag;
			}
			
			this.token = getString("token");
			this.showNotice = getBoolean("showNotice");
			
			// get the RICount and richGiftTotal
			this.richCount = getInt("RICount");
			this.richGiftTotal = getInt("RIGiftTotal");
			
			// the login response also carries the user profile
			this.profile = new UserProfileParser();
			// The whole reply text is handed over, so the profile parser repeats the JSON parse
			// and its own TagCode check.
			this.profile.parse(jsonString);

			UserSettings.getInstance().setPhoneNum(this.getString("phoneNum"));
			UserSettings.getInstance().setAccount(this.getString("username"));
			// noPwd true means no password, so hasPassword is its negation. defPwd counts as a
			// default password only when it equals 1.
			UserSettings.getInstance().setHasPassword(!this.getBoolean("noPwd"));
			UserSettings.getInstance().setUsesDefaultPassword((this.getInt("defPwd") == 1));
			
			if (this.json.has("area")) {
				int area = this.getInt("area");
				// The reply's area replaces the stored one only when the user has not picked an
				// area and the ids differ. areaChanged then stays true, because neither parse nor
				// clear resets it.
				if (!UserSettings.getInstance().isAreaSelected()
						&& area != UserSettings.getInstance().getAreaId()) {
					UserSettings.getInstance().setAreaId(area);			
					areaChanged = true;
				}	
			}
			
			if (this.json.has("userMedal")) {
				String userMedal = this.json
						.getString("userMedal");
				if (userMedal != null) {
					ApiHelper.parseMedalList(userMedal);
				}
			}
			
			UserSettings.getInstance().setCouponCount(getInt("couponCount"));
						
		} catch (Exception e) {
			e.printStackTrace();

		}

		return errTag;
	}
}
