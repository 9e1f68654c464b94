/*
 * Mutable holder of ten string fields for one payment order, filled one setter at a time. Every
 * value is kept exactly as the text given, amounts and times included, with no parsing or
 * checking. Any field not set stays null.
 */
package com.galmeto.meshow.data;

/**
 * Merchant and order data of a Payeco payment, as sent by the server.
 */
public final class MerchantInfo {
	private String merchantName;
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	/**
	 * The amount stays text, so its format and any decimal places are whatever the caller passed
	 * in.
	 */
	private String merchantOrderAmt;
	private String merchantOrderDesc;
	/**
	 * Like the other fields, the timeout is stored as text, and no unit is fixed or converted
	 * here.
	 */
	private String transTimeout;
	private String callback;
	/**
	 * The sign and the certificate are stored as given; nothing in this class computes or compares
	 * them.
	 */
	private String sign;
	private String merchantPublicCert;

	public final void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public final void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public final void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public final void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public final void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public final void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	public final void setCallback(String callback) {
		this.callback = callback;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

	public final void setMerchantPublicCert(String merchantPublicCert) {
		this.merchantPublicCert = merchantPublicCert;
	}
}
