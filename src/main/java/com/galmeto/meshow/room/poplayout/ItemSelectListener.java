package com.galmeto.meshow.room.poplayout;

/**
 * Told the position of the item tapped in a ChatToPopup.
 */
public interface ItemSelectListener {
	void onItemSelected(int position);
}
