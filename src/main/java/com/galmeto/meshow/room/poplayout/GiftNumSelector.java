/*
 * Applies a chosen gift count: it closes the owner's popup, shows the number in numView and stores
 * it in the static GiftPopup.giftNum.
 */
package com.galmeto.meshow.room.poplayout;

/**
 * 选择礼物数量的回调
 */
public class GiftNumSelector {
	final SendToClickListener owner;
	
	public void onNumSelected(int num){
		owner.popup.popupHelper.dismiss();
		owner.numView.setText(String.valueOf(num));
		GiftPopup.giftNum = num;
	}

	GiftNumSelector(SendToClickListener o){
		this.owner = o;
	}
	
}
