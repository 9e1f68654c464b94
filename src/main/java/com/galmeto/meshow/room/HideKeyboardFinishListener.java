/*
 * Click handler that hides the soft keyboard, then finishes the activity. The keyboard is hidden
 * only when the input method is active and some view has focus, since the window token comes from
 * that focused view.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardFinishListener implements View.OnClickListener {

	private RoomActivities activity;

	HideKeyboardFinishListener(RoomActivities activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm.isActive() && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		activity.finish();
	}
}
