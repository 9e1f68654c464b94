package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * What 1: upload state in arg1 (1 uploading: the sending icon spins; 2 failed: it stops and the
 * row takes the resend click). What 2: play state in arg1 (10 stopped, 11 paused: the play icon
 * shows).
 */
final class PicTextAudioHandler extends Handler {
	private PicTextAudioHolder owner;

	PicTextAudioHandler(PicTextAudioHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				owner.sendingIcon.setVisibility(View.VISIBLE);
				if (msg.arg1 == 1) {
					RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					spin.setInterpolator(new LinearInterpolator());
					spin.setDuration(1000);
					spin.setRepeatCount(Animation.INFINITE);
					owner.sendingIcon.startAnimation(spin);
				} else {
					owner.sendingIcon.clearAnimation();
					owner.onHide();
				}
				break;
			case 2:
				owner.playButton.setImageResource(msg.arg1 == 11 || msg.arg1 == 10
						? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
				break;
		}
	}
}
