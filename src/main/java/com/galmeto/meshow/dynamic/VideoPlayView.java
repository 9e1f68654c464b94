package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.VideoView;

/**
 * The video of a post. setDisplay gives the screen the video is sized to (its full width, 4:3),
 * setDataSource starts loading the URL; pause, resume and release follow the screen's life.
 */
public class VideoPlayView extends VideoView {
	private int displayWidth;

	public VideoPlayView(Context context) {
		super(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setDisplay(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		displayWidth = metrics.widthPixels;
		requestLayout();
	}

	public final void setDataSource(String url) {
		if (url != null) {
			setVideoURI(Uri.parse(url));
			start();
		}
	}

	public final void release() {
		stopPlayback();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (displayWidth > 0) {
			setMeasuredDimension(displayWidth, displayWidth * 3 / 4);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
