package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.view.View;

/**
 * A tap on a photo page closes the viewer.
 */
final class PhotoPageClickListener implements View.OnClickListener {
	private Activity host;

	PhotoPageClickListener(Activity host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host != null) {
			host.finish();
		}
	}
}
