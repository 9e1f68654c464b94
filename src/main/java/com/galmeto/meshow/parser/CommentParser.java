/*
 * Handles the JSON reply to posting a comment and returns a status code, storing the comment and
 * reward counts in public fields and passing any "showMoney" balance to the UserSettings
 * singleton. A missing TagCode gives -1, and a nonzero TagCode is returned unchanged. Any failure
 * while reading gives 103.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.UserSettings;

import org.json.JSONObject;

public final class CommentParser extends BaseParser {
	public int	commentCount;
	public int	rewardCount;
	
	@Override
	public final int parse(String jsonString) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonString);
		    if (this.json.has("TagCode")){
		            
		            String tagcode =  this.json.getString("TagCode");
		            if (tagcode != null)
		            {
		                errTag = Integer.parseInt(tagcode);
		            }
		    }else{
		        return errTag;
		    }

		    if (errTag != 0)
		    {
		        return errTag;
		    }
		    
			// getInt throws when a key is absent or not numeric, so a reply lacking any of these
			// three keys goes to the catch and returns 103.
			int commentId = this.json.getInt("commentId");
			this.commentCount = this.json.getInt("commentCount");
			this.rewardCount = this.json.getInt("rewardCount");
			
			 if ( commentId > 0 ){
			        errTag = 0;
			 }
			 
			 if(this.json.has("showMoney")) {
			 	long showmoney = this.json.getLong("showMoney");
			 	UserSettings.getInstance().setShowMoney(showmoney);
			 }
			
		} catch (Exception e) {
			e.printStackTrace();
			errTag = 103;
			return errTag;
		}

		return errTag;
	}
}
