package com.galmeto.meshow.http.message;

import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.room.gift.GiftCategory;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.GiftSelection;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The gift list (MsgTag 10010207), kept in GiftManager: giftVersion, the picture URL parts
 * (imageBase/imageSuffix, effect…, vip…, lottie…), categories [id, name, gifts [giftId, giftName,
 * price]] and, for a logged-in user, the bag [giftId, giftName, stock, remark] of category 256.
 */
public final class GiftListMessage {

	private GiftListMessage() {
	}

	public static void store(JSONObject json) {
		GiftManager manager = GiftManager.getInstance();
		if (json.has("categories")) {
			manager.release();
			manager.setVersion(json.optInt("giftVersion"));
			manager.setImageBaseUrl(json.optString("imageBase", null));
			manager.setImageSuffix(json.optString("imageSuffix", null));
			manager.setEffectBaseUrl(json.optString("effectBase", null));
			manager.setEffectSuffix(json.optString("effectSuffix", null));
			manager.setVipBaseUrl(json.optString("vipBase", null));
			manager.setVipSuffix(json.optString("vipSuffix", null));
			manager.setLottieBaseUrl(json.optString("lottieBase", null));
			manager.setLottieSuffix(json.optString("lottieSuffix", null));
			for (JSONObject c : MessageJson.objects(json, "categories")) {
				GiftCategory category = new GiftCategory();
				category.setId(c.optInt("id"));
				category.setName(c.optString("name", null));
				for (JSONObject g : MessageJson.objects(c, "gifts")) {
					Gift gift = new Gift();
					gift.setGiftId(g.optInt("giftId"));
					gift.setName(g.optString("giftName", null));
					gift.setPrice(g.optLong("price"));
					category.addGift(gift);
				}
				manager.addCategory(category);
			}
		}
		if (json.has("bag")) {
			ArrayList<GiftSelection> bag = new ArrayList<GiftSelection>();
			for (JSONObject o : MessageJson.objects(json, "bag")) {
				GiftSelection gift = new GiftSelection();
				gift.setGiftId(o.optInt("giftId"));
				gift.setName(o.optString("giftName", null));
				gift.setRemark(o.optString("remark", ""));
				bag.add(gift);
			}
			manager.setBagGifts(bag);
			for (JSONObject o : MessageJson.objects(json, "bag")) {
				manager.updateBagGift(o.optInt("giftId"), o.optLong("stock"), o.optString("remark", ""));
			}
		}
	}

	/**
	 * The bag gift [giftId, stock] the server offers instead of a send it refused, with its stock
	 * updated; null when the bag does not hold it.
	 */
	public static GiftSelection selection(JSONObject o) {
		GiftManager.getInstance().updateBagGift(o.optInt("giftId"), o.optLong("stock"), null);
		GiftCategory bag = GiftManager.getInstance().getBagCategory();
		if (bag == null || bag.getId() != 256) {
			return null;
		}
		for (Object gift : bag.getGifts()) {
			if (((Gift) gift).getGiftId() == o.optInt("giftId")) {
				return (GiftSelection) gift;
			}
		}
		return null;
	}
}
