/*
 * Turns the result of an SMS send broadcast into event-bus message 10095, carrying the send time
 * from the intent extra. The second constructor argument is -1 when the result code is RESULT_OK
 * and 0 for any other code.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;

public class SendReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("meshow.action.send.sms".equals(intent.getAction())){
		// The result code is the one the sender attached to this broadcast, not a field of the
		// intent itself.
		int result = getResultCode();
		if(result == Activity.RESULT_OK){
			//成功
			Message2 message = new Message2(10095, -1, 
					0, intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time"), null, null);
			EventBus.getInstance().post(message);
		}else{
			Message2 message = new Message2(10095, 0, 
					0, intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time"), null, null);
			EventBus.getInstance().post(message);
		}
			
		}
		
	}

}
