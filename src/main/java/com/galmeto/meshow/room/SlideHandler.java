package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

/**
 * Drives PlaySurface's slideshow: message 1 draws one frame (drawFrame queues the next).
 */
final class SlideHandler extends Handler {
	private PlaySurface surface;

	SlideHandler(PlaySurface surface) {
		this.surface = surface;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && surface.isSurfaceReady()) {
			surface.drawFrame();
		}
	}
}
