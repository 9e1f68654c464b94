package com.galmeto.meshow.shop;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "retry" link after a failed car list: back to the loading state and ask for the list again.
 */
final class RetryClickSpan extends ClickableSpan {
	private CarShop shop;

	RetryClickSpan(CarShop shop) {
		this.shop = shop;
	}

	@Override
	public final void onClick(View widget) {
		shop.requestCars();
	}
}
