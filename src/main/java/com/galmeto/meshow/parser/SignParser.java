/*
 * Reads a signing reply. TagCode is parsed in its own try, so an absent or non-numeric code leaves
 * -1 and parsing continues. A non-empty "signData" then sets the result to 0 whatever TagCode
 * said, and "maxamount" is read afterwards.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public final class SignParser extends BaseParser {

    public String	signData	= null;
    public int		maxAmount	= 0;

    @Override
    public final int parse(String jsonString) {
        int errTag = -1;
        try {
            this.json = new JSONObject(jsonString);

            try {
                errTag = Integer.parseInt(getString("TagCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.signData = getString("signData");
            if (!TextUtils.isEmpty(this.signData)) {
                errTag = 0;
            }
            this.maxAmount = getInt("maxamount");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errTag;
    }

    public final void clear() {
        this.json = null;
    }
}
