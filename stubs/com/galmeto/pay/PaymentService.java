/*
 * Stand-in for the outside payment provider (the recharge plugin and its billing server), which
 * this project cannot have. It takes an order as "pomp" XML and always answers that the order was
 * not paid (respCode "unpaid").
 */
package com.galmeto.pay;

public final class PaymentService {

	public static final String UNPAID = "unpaid";

	private PaymentService() {
	}

	/** Sends the order and returns the provider's answer as "pomp" XML. */
	public static String pay(String orderXml) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<pomp application=\"PayResult\"><respCode>" + UNPAID + "</respCode></pomp>";
	}
}
