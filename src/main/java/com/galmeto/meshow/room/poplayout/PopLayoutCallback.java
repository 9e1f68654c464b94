/*
 * Callback with two events: an index was selected, or the layout was dismissed.
 */
package com.galmeto.meshow.room.poplayout;

public interface PopLayoutCallback {
	void onSelected(int index);

	void onDismissed();
}
