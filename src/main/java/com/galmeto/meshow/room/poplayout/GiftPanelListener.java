package com.galmeto.meshow.room.poplayout;

/**
 * The room behind a GiftPopup: told when the panel goes away, which ends any gift sending state.
 */
public interface GiftPanelListener {
	void onGiftSendEnd();
}
