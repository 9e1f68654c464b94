/*
 * Callback for ChatRoom.onVideoEvent that opens the PaymentMethods activity from the room only
 * when it is given true; when given false nothing happens.
 */
package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.room.mode.BooleanCallback;

final class PaymentMethodsCallback implements BooleanCallback {

    private ChatRoom room;

    PaymentMethodsCallback(ChatRoom chatRoom) {
        this.room = chatRoom;
    }

    @Override 
    public void onResult(boolean conflict) {
        if(conflict){
            Intent intent = new Intent(room, PaymentMethods.class);
            room.startActivity(intent);
        }
    }
}
