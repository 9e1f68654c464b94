/*
 * Dialog cancel handler with no effect; the holder passed to its constructor is not kept.
 */
package com.galmeto.meshow.room.mode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class EmptyCancelListener implements OnCancelListener{

	EmptyCancelListener(PicTextAudioHolder owner) {
	}
	
	public final void onCancel(DialogInterface dialog) {
		
	}

}
