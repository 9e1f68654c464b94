/*
 * Click handler that opens the login screen, found by class name, from the holder's context. It
 * then dismisses the holder's login dialog if there is one; a missing class only prints a stack
 * trace.
 */
package com.galmeto.meshow.room.mode;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class LoginClickListener implements OnClickListener {
	private PicTextAudioHolder owner;

	LoginClickListener(PicTextAudioHolder owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		try {
			Intent intent = new Intent(owner.context, Class.forName("com.galmeto.meshow.account.UserLogin"));
			owner.context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        if(owner.loginDialog != null) {
            owner.loginDialog.dismiss();
        }
	}
}
