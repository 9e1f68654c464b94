package com.galmeto.meshow.fillmoney.payeco;

/**
 * A message of the payment plugin, written as the attributes and child elements of a "pomp" root
 * (see ApiHelper.toXml and parseXml): application and version are the root's attributes, every
 * other non-null field a child element of the same name.
 */
public class PaymentXmlBean {
	String application;
	String version;
	String merchantOrderTime;
	String merchantOrderAmt;
	String respCode;

	public final void setApplication(String application) {
		this.application = application;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public final void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public final String getRespCode() {
		return respCode;
	}
}
