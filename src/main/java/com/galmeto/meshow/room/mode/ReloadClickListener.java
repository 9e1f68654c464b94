/*
 * Click handler that calls MeshowUtils.doNothing and then dismisses the holder's login dialog when
 * one exists.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.util.MeshowUtils;

final class ReloadClickListener implements OnClickListener {

	private PicTextAudioHolder owner;
	
	ReloadClickListener(PicTextAudioHolder owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		MeshowUtils.doNothing();
		if(owner.loginDialog != null) {
            owner.loginDialog.dismiss();
        }
	}

}
