/*
 * Click listener that ignores every click. Its constructor also ignores the controller it is
 * given.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

	EmptyClickListener(ChatBarController chatBar) {
	}

	@Override
	public final void onClick(View v) {
	}
}
