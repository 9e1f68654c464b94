/*
 * Reads a balance reply. TagCode 0 stores "showmoney" as a long, any other code stores
 * "maxamount", and a missing TagCode returns -1 without reading either. Exceptions are printed,
 * and the code already read is returned.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public final class ShowMoneyParser extends BaseParser {

    public long		showMoney	= 0;
    public int		maxAmount	= 0;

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
            } else {
                return errTag;
            }
            
            if (errTag == 0)
            {
				this.showMoney = getLong("showmoney");
            } else {
				this.maxAmount = getInt("maxamount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errTag;
    }

    public final void clear() {
        this.json = null;
    }
}
