/*
 * Dialog button handler that opens the payment screen, found by class name, from the holder's
 * context. The button index is ignored, and a missing class only prints a stack trace.
 */
package com.galmeto.meshow.room.mode;

import android.content.DialogInterface;
import android.content.Intent;

final class RechargeDialogListener implements DialogInterface.OnClickListener {

	private PicTextAudioHolder owner;


	RechargeDialogListener(PicTextAudioHolder owner) {
		 this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(owner.context, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
			owner.context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        	
	}
}
