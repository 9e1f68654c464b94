/*
 * Parses a photo list reply into photoUrls, taking the photo_path_1280 value of each photoList
 * entry when TagCode is 0.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhotoParser extends BaseParser {

	public ArrayList photoUrls;
	
	@Override
	public final int parse(String s) {
		int rc = -1;

		try {

			 json = new JSONObject(s);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					rc = Integer.parseInt(t);
				}

				if (rc == 0) {
					
					String photoStr = getString("photoList");
					if(!TextUtils.isEmpty(photoStr)){
						photoUrls = new ArrayList();
						try {
							JSONArray jyArray = new JSONArray(photoStr);
							
							int couponNum = jyArray.length();
							for (int i = 0; i < couponNum; i++) {
								JSONObject couponJa = (JSONObject) jyArray.get(i);

								if (couponJa.has("photo_path_1280")){
									
								}else{
									// One entry without photo_path_1280 returns -1 at once,
									// leaving the urls read so far in photoUrls.
									return -1;
								}

								String url = couponJa.getString("photo_path_1280");
								photoUrls.add(url);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else{
						// An empty or missing photoList returns -1, and photoUrls keeps its
						// previous value.
						rc = -1;
					}

				} else {
					return rc;
				}
			} else {
				// A reply with no TagCode counts as success here, and photoUrls is left as it was.
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}

}
