/*
 * Click handler that finishes the Shop activity it was built with, closing that screen.
 */
package com.galmeto.meshow.shop;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private Shop activity;

	BackClickListener(Shop shop) {
		this.activity = shop;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
