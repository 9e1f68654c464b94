package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.fillmoney.payeco.PaymentXmlBean;
import com.galmeto.pay.PaymentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recharge screen. It shows the amount it is given in the extra "PaymentMethods.amount" (empty
 * when there is none) and sends the amount as an order to the payment service, then shows the
 * service's answer.
 */
public class PaymentMethods extends Activity {

	private EditText amountEdit;
	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_payment_methods);
		amountEdit = (EditText) findViewById(R.id.payment_amount);
		stateText = (TextView) findViewById(R.id.payment_state);
		int amount = getIntent().getIntExtra("PaymentMethods.amount", 0);
		if (amount > 0) {
			amountEdit.setText(String.valueOf(amount));
		}
	}

	public void backClick(View v) {
		finish();
	}

	/** An amount that is missing, not a number or not above 0 is refused with a toast. */
	public void payClick(View v) {
		int amount = 0;
		String text = amountEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			try {
				amount = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				amount = 0;
			}
		}
		if (amount <= 0) {
			Toast.makeText(this, R.string.kk_payment_amount_invalid, Toast.LENGTH_SHORT).show();
			return;
		}

		PaymentXmlBean order = new PaymentXmlBean();
		order.setApplication("PayOrder");
		order.setVersion("1.0");
		order.setMerchantOrderAmt(String.valueOf(amount));
		order.setMerchantOrderTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		String answer = PaymentService.pay(ApiHelper.toXml(order));

		PaymentXmlBean result = (PaymentXmlBean) ApiHelper.parseXml(answer, PaymentXmlBean.class, 1);
		boolean paid = result != null && result.getRespCode() != null
				&& !PaymentService.UNPAID.equals(result.getRespCode());
		String state = getString(paid ? R.string.kk_payment_paid : R.string.kk_payment_unpaid, amount);
		stateText.setText(state);
		if (!paid) {
			Toast.makeText(this, R.string.kk_pay_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
